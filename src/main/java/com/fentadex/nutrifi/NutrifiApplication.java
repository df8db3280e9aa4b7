/*
 * Performs process-wide set-up once, in Application.onCreate, which runs before any activity,
 * service or receiver of the app is created.
 */
package com.fentadex.nutrifi;

import android.app.Application;

import com.fentadex.nutrifi.database.AppDatabase;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.util.AppVolley;
import com.google.firebase.FirebaseApp;

/**
 * Runs the set-up the screens and services assume before their first use: the Volley queue,
 * Firebase with its analytics, and the local database.
 */
public class NutrifiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppVolley.init(this);
        FirebaseApp.initializeApp(this);
        // Comes after FirebaseApp is initialised, because it asks FirebaseAnalytics for its
        // instance.
        BaseLogAnalyticsEvents.init(this);
        AppDatabase.init(this);
    }
}
