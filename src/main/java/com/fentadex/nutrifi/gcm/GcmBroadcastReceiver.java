/*
 * Forwards every intent it receives straight to GcmIntentService.enqueueWork and returns, keeping
 * no state and doing no filtering or parsing of its own.
 */
package com.fentadex.nutrifi.gcm;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receives com.google.android.c2dm.intent.RECEIVE and hands the intent, unchanged, to
 * GcmIntentService, which reads the message type from it. The work runs as a JobIntentService job,
 * which holds its own wake lock.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GcmIntentService.enqueueWork(context, intent);
    }
}
