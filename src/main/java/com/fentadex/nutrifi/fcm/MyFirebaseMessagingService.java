/*
 * Turns incoming Firebase messages that have a notification part into a system notification on a
 * high-importance channel. onMessageReceived marks the app as opened from FCM and passes the
 * notification and data map to showNotification. That method builds the tap target with
 * getActivityIntent, picks a style and icon from data keys, and posts under id 123. When the data
 * has an imageUrl and the device is online, downloadImageAndShow later posts id 123 again from the
 * same builder, so the picture version replaces the text one. onNewToken does nothing.
 */
package com.fentadex.nutrifi.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.fentadex.nutrifi.MainActivity;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.pavankumark.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Set before any check, so it is set even when no notification ends up shown.
        AppUtil.setFromFCMValue(getApplicationContext(), true);
        Log.e(TAG, "RemoteMessage==>" + remoteMessage.toString());
        Log.e(TAG, "DATA==>" + remoteMessage.getData());
        Log.e(TAG, "DATA_PAYLOAD==>" + remoteMessage.getData().toString());
        if (!TextUtils.isEmpty(remoteMessage.getData().toString())) {
            // Only messages with a notification part are shown; data-only messages stop here.
            if (remoteMessage.getNotification() != null) {
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                Map<String, String> dataPayload = remoteMessage.getData();
                showNotification(notification, dataPayload);
            }
        }
    }

    /**
     * Every message posts under the fixed id 123, so a new message replaces the previous
     * notification instead of adding another.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showNotification(RemoteMessage.Notification notification, final Map<String, String> dataPayload) {

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), Constants.CHANNEL_ID);
            // Create the NotificationChannel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Created again on every message; for an existing channel id the platform keeps
                // the settings the user has changed.
                NotificationChannel channel = new NotificationChannel(Constants.CHANNEL_ID, Constants.CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }

            Log.e(TAG, "DATA_PAYLOAD_SIZE==>" + dataPayload.size());
            // Built before the image request, so the tap target is the same whether or not a
            // picture follows.
            Intent mainActivityIntent = getActivityIntent(dataPayload);

            if (!TextUtils.isEmpty(dataPayload.get("imageUrl"))) {
                // When offline, no download is started and the text notification is the only post.
                if (AppUtil.isOnline(getApplicationContext()))
                    downloadImageAndShow(dataPayload, builder);
            }
            // If the image download finishes later, its BigPictureStyle replaces this text style
            // on the builder and the notification is posted again with it.
            if (!TextUtils.isEmpty(dataPayload.get("textLong"))) {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.setBigContentTitle(dataPayload.get("title"));
                style.setSummaryText(dataPayload.get("textShort"));
                style.bigText(dataPayload.get("textLong"));
                style.setBuilder(builder);
                builder.setStyle(style);
            }

            TaskStackBuilder stack = TaskStackBuilder.create(this);
            stack.addNextIntentWithParentStack(mainActivityIntent);
            // Request code 123 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
            // are overwritten by the latest message's intent.
            PendingIntent pIntent = stack.getPendingIntent(123, PendingIntent
                    .FLAG_UPDATE_CURRENT);

            builder.setContentTitle(notification.getTitle());
            builder.setContentText(notification.getBody());

            // The empty check comes before equals, so a missing goTo falls through to the default
            // icon.
            if (!TextUtils.isEmpty(dataPayload.get("goTo")) && dataPayload.get("goTo").equals(getString(R.string.nt_event_type_challenges))) {
                builder.setSmallIcon(R.drawable.challenge_notification);
            } else
                builder.setSmallIcon(R.drawable.notification_nutrifi_logo_small);

            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon));
            builder.setGroup("com.fentadex.nutrifi");
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            builder.setAutoCancel(false);
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            builder.setContentIntent(pIntent);
            // This later true replaces the earlier false, so a tap dismisses the notification.
            builder.setAutoCancel(true);
            notificationManager.notify(123, builder.build());
        }
    }

    /**
     * Returns a plain MainActivity intent unless the data map has a non-empty goTo. A non-empty
     * onClickUrl wins and opens a VIEW intent on that URI. The five known event names open
     * MainActivity with goTo as an extra, and any other goTo is tried as a full class name. An
     * unknown name such as "a.b.Missing" falls back to MainActivity, without the extra.
     */
    private Intent getActivityIntent(Map<String, String> dataPayload) {
        Class cls;
        Intent intent = new Intent(this, MainActivity.class);
        if (dataPayload.size() > 0) {
            String activityName = dataPayload.get("goTo");
            Log.e("goTo==>", "" + activityName);
            if (!TextUtils.isEmpty(activityName)) {
                if (!TextUtils.isEmpty(dataPayload.get("onClickUrl"))) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataPayload.get("onClickUrl")));
                } else if (TextUtils.equals(activityName, getString(R.string.nt_event_type_appointment))) {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("goTo", activityName);
                } else if (TextUtils.equals(activityName, getString(R.string.nt_event_type_QA))) {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("goTo", activityName);
                } else if (TextUtils.equals(activityName, getString(R.string.nt_event_record_comment))) {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("goTo", activityName);
                } else if (activityName.equals(getString(R.string.nt_event_doctor_chat))) {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("goTo", activityName);
                }else if (TextUtils.equals(activityName, getString(R.string.nt_event_e_prescription))) {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("goTo", activityName);
                }else {
                    try {
                        // Loads the class named by goTo; a ClassNotFoundException falls back to
                        // MainActivity.
                        cls = Class.forName(activityName);
                    } catch (ClassNotFoundException e) {
                        cls = MainActivity.class;
                    }
                    intent = new Intent(this, cls);
                }
            }
        }
        return intent;
    }

    /**
     * Sent on the app's shared queue. Errors are ignored, so the notification keeps its text-only
     * content.
     */
    private void downloadImageAndShow(final Map<String, String> dataPayload, final NotificationCompat.Builder builder) {
        RequestQueue queue = AppVolley.getRequestQueue();

        // Request a image response from the provided URL.
        ImageRequest imageRequest = new ImageRequest(dataPayload.get("imageUrl"),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.
                                    BigPictureStyle();
                            // The same bitmap serves as the expanded large icon and as the
                            // picture. The request decodes it to fit within 512 by 256 pixels,
                            // with the default bitmap config.
                            notiStyle.bigLargeIcon(response);
                            notiStyle.bigPicture(response);
                            notiStyle.setBigContentTitle(dataPayload.get("title"));
                            notiStyle.setSummaryText(dataPayload.get("textLong"));
                            // Replaces any BigTextStyle set earlier, then posts again under id 123
                            // so that the picture version replaces the text one.
                            builder.setStyle(notiStyle);
                            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(123, builder.build());

                        }
                    }
                }, 512, 256, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Add the request to the RequestQueue.
        queue.add(imageRequest);
    }

    /**
     * A refreshed token is ignored here.
     */
    @Override
    public void onNewToken(String token) {
    }
}
