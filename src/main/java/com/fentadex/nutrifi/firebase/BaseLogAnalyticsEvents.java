/*
 * Holds the process's FirebaseAnalytics handle in a static field. init sets it, and
 * createCustomEvent reads it on every call from any component; no per-event state is kept.
 */
package com.fentadex.nutrifi.firebase;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the app's analytics events through Firebase Analytics. init runs once at app start (in the
 * Application); before that, events are dropped.
 */
public class BaseLogAnalyticsEvents {
    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /** Logs an event without parameters; eventName is one of FireBaseEvents. */
    public static void createCustomEvent(String eventName) {
        if (analytics != null)
            analytics.logEvent(eventName, null);
    }
}
