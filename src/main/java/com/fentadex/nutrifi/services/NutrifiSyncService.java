/*
 * Each onStartCommand runs one start-and-stop cycle: build a notification on the app channel, go
 * foreground with it, remove it, then stop.
 */
package com.fentadex.nutrifi.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.fentadex.nutrifi.util.Constants;
import com.fentadex.pavankumark.R;

/**
 * Started (as a foreground service on O+) after a group-challenge message. It has nothing to sync
 * yet: each start posts its foreground notification, as a foreground start requires, and then
 * stops the service.
 */
public class NutrifiSyncService extends Service {
    // Kept apart from the ids 1-3 that GcmIntentService posts with; stopForeground removes this one.
    private static final int NOTIFICATION_ID = 9001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel is the one GcmIntentService creates before it starts this service.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constants.CHANNEL_ID);
        builder.setSmallIcon(R.drawable.notification_nutrifi_logo_small);
        builder.setContentTitle(getString(R.string.app_name));
        startForeground(NOTIFICATION_ID, builder.build());

        // STOP_FOREGROUND_REMOVE exists from API 24; older releases take the boolean form, where
        // true also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        // Passing startId stops the service only if no later start has arrived; a later start runs
        // this same cycle itself.
        stopSelf(startId);
        // The system does not recreate the service after killing it, since no work is left
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
