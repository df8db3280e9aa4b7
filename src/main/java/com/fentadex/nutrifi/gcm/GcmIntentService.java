/*
 * Turns incoming push message intents into system notifications. Work enters through enqueueWork
 * and onHandleWork, and both lead to onHandleIntent. That method creates the notification channel
 * on Android O and later and reads the message type. For data messages it picks a branch by which
 * extras key is present and, for JSON payloads, by the event type string. Each branch builds a
 * target Intent and hands it to a send method, and every send method posts through the
 * NotificationManager field set at the start of onHandleIntent. Promotional messages may first
 * fetch an image on a Volley queue and post from its callback.
 */
package com.fentadex.nutrifi.gcm;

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
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.fentadex.nutrifi.AnimationActivity;
import com.fentadex.nutrifi.AppointmentListActivity;
import com.fentadex.nutrifi.AskExpertActivity;
import com.fentadex.nutrifi.ChatActivity;
import com.fentadex.nutrifi.MainActivity;
import com.fentadex.nutrifi.MyUploadReportsActivity;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.GCMGroupChallangeMessageVO;
import com.fentadex.nutrifi.vo.GcmMessageVO;
import com.fentadex.pavankumark.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * JobIntentService runs the enqueued intents one after another on a background thread, so
 * onHandleIntent never runs twice at once within one service instance.
 */
public class GcmIntentService extends JobIntentService {

    /**
     * Assigned at the start of every onHandleIntent call, before any send method runs. The Volley
     * callbacks also read it, after onHandleIntent has already returned.
     */
    private NotificationManager mNotificationManager;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Every intent, whatever its source, is processed by onHandleIntent.
        onHandleIntent(intent);
    }

    /**
     * Job id 50 is the fixed id for this service class. JobIntentService expects the same id on
     * every enqueue for one class, so callers go through this helper instead of choosing an id.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GcmIntentService.class, 50, intent);
    }

    /**
     * Only MESSAGE_TYPE_MESSAGE intents with a non-empty bundle lead to a notification. Send-error
     * and deleted types fall through empty branches straight to the wake-lock release.
     */
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Calling createNotificationChannel again
        // with the same id does not add a second channel, so it can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel=new NotificationChannel(Constants.CHANNEL_ID, Constants.CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Values are milliseconds, alternating off and on, starting with a delay: wait 100,
            // vibrate 200, pause 300, vibrate 400, and so on.
            notificationChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
            notificationChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        String messageType = gcm.getMessageType(intent);

        Log.i("GCM Demo", "Received: " + messageType);
        // An empty bundle skips all parsing but still reaches the wake-lock release at the end.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; message types that are not handled are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Only Gson parse failures are caught here. A malformed GCMmessage or
                // GCMGroupChallangeMessage payload is logged, and the method then goes on to the
                // completion log.
                try {
                    Log.i("GCM Demo", "Received: " + extras.toString());


                    // The keys are checked in a fixed order: Alert plus title first, then
                    // GCMmessage, then GCMGroupChallangeMessage. A bundle holding more than one is
                    // handled by the first match only.
                    if (extras.containsKey("Alert") && extras.containsKey("title")) {

                        String alertText = extras.getString("Alert");
                        String title = extras.getString("title");

                        sendBKNotification(getApplicationContext(), alertText, title, extras);

                    } else if (extras.containsKey("GCMmessage")) {
                        String jsonGcmMessageVO = extras.getString("GCMmessage");

                        // A null or empty string skips parsing. Gson can also return null, for
                        // example on blank input, which is why the result is checked below.
                        if (!TextUtils.isEmpty(jsonGcmMessageVO)) {
                            // The anonymous TypeToken supplies GcmMessageVO as the target type.
                            // For a non-generic class this is the same as passing the class
                            // itself.
                            GcmMessageVO gcmMessageVO = AppUtil.getGson().fromJson(jsonGcmMessageVO, new TypeToken<GcmMessageVO>() {
                            }.getType());

                            if (null != gcmMessageVO) {

                                Log.d("GCM Demo", "GCM event type : " + gcmMessageVO.getEventType());

                                // Event types are matched against string resources, so the
                                // server's values must equal those strings exactly.
                                // TextUtils.equals counts a null event type as unequal to every
                                // resource string, so such a message, or any unmatched type, posts
                                // nothing.
                                if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_promotion))) {

                                    Log.d("GCM Demo", "GCM event  : A");
                                    sendPromotionalNotification(gcmMessageVO);

                                } else if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_emergency))) {
                                    // Emergencies open AskExpertActivity, as QA messages do, but
                                    // they use the short text and notification id 2.
                                    Intent targetIntent = new Intent(this, AskExpertActivity.class);
                                    sendEmergencyNotification(gcmMessageVO, targetIntent);
                                    Log.d("GCM Demo", "GCM event  : B");
                                } else if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_appointment))) {
                                    Log.d("GCM Demo", "GCM event  : C");
                                    // Appointment, QA, record-comment, chat and e-prescription
                                    // messages all go through sendNormalNotification. They share
                                    // notification id 1, so each one replaces whichever of them is
                                    // showing.
                                    Intent targetIntent = new Intent(this, AppointmentListActivity.class);
                                    sendNormalNotification(gcmMessageVO, targetIntent);
                                } else if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_invitation))) {
                                    // TODO : yet to implement.
                                    Log.d("GCM Demo", "GCM event  : D");
                                } else if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_QA))) {
                                    Intent targetIntent = new Intent(this, AskExpertActivity.class);
                                    sendNormalNotification(gcmMessageVO, targetIntent);
                                    Log.d("GCM Demo", "GCM event  : E");
                                }
                                else if(TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_record_comment))){

                                    Intent targetIntent = new Intent(this, MyUploadReportsActivity.class);

                                    sendNormalNotification(gcmMessageVO,targetIntent);
                                    Log.d("GCM Demo", "GCM event  : F");
                                }
                                else if(TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_doctor_chat))){

                                    Intent targetIntent = new Intent(this, ChatActivity.class);

                                    sendNormalNotification(gcmMessageVO,targetIntent);
                                    Log.d("GCM Demo", "GCM event  : G");
                                }
                                else if(TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_e_prescription))){

                                    Intent targetIntent = new Intent(this, MyUploadReportsActivity.class);

                                    sendNormalNotification(gcmMessageVO,targetIntent);
                                    Log.d("GCM Demo", "GCM event  : H");
                                }
                            }

                        }


                    }else if(extras.containsKey("GCMGroupChallangeMessage")){
                        String jsonGCMGroupChallangeMessageVO = extras.getString("GCMGroupChallangeMessage");

                        if (!TextUtils.isEmpty(jsonGCMGroupChallangeMessageVO)) {
                            GCMGroupChallangeMessageVO gcmGroupChallangeMessageVO = AppUtil.getGson().fromJson(jsonGCMGroupChallangeMessageVO, new TypeToken<GCMGroupChallangeMessageVO>() {
                            }.getType());

                            if (null !=gcmGroupChallangeMessageVO) {

                                // Only the challenges event type is acted on. The nested
                                // GcmMessageVO is dereferenced here, so a payload without it
                                // cannot reach the send call.
                                if (TextUtils.equals(gcmGroupChallangeMessageVO.getGcmMessageVO().getEventType(), getString(R.string.nt_event_type_challenges))) {
                                    Intent targetIntent = new Intent(this, AnimationActivity.class);


                                    // The parsed object is serialized again and stored under the
                                    // same key it arrived with, so AnimationActivity can rebuild
                                    // it from the launch intent.
                                    targetIntent.putExtra("GCMGroupChallangeMessage",AppUtil.convertToJsonString(gcmGroupChallangeMessageVO));

                                    sendChallengesNotification(gcmGroupChallangeMessageVO, targetIntent);
                                    Log.d("GCM Demo", "GCM event  : E");


                                    // A sync runs only after a challenge notification has been
                                    // posted. From Android O a background process must start the
                                    // service with startForegroundService, and the service must
                                    // then call startForeground within a few seconds or the system
                                    // stops it.
                                    Intent syncIntent = new Intent(getApplicationContext(), NutrifiSyncService.class);
                                    syncIntent.setAction("com.fentadex.nutrifi.services.action.app");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
                                        startForegroundService(syncIntent);
                                    else startService(syncIntent);
                                }

                            }

                        }

                    }
                } catch (JsonParseException e) {
                    Log.e("GCM Demo", "Exception Parsing Response VO : " + e.getMessage());
                }

                // Uses time since boot, not wall-clock time. The line is reached after any handled
                // message and after a caught parse failure.
                Log.i("GCM Demo", "Completed work @ " + SystemClock.elapsedRealtime());
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Shows the title and long text and opens the given activity through the shared request-code-0
     * PendingIntent.
     */
    private void sendNormalNotification(GcmMessageVO gcmMessageVO, Intent intent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        builder.setChannelId(Constants.CHANNEL_ID);

        builder.setSmallIcon(R.drawable.notification_nutrifi_logo_small);
        builder.setAutoCancel(true);
        builder.setContentTitle(gcmMessageVO.getTitle());
        builder.setContentText(gcmMessageVO.getTextLong());
        // The launcher bitmap is decoded again on every call; nothing caches it between
        // notifications.
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.launcher_icon);
        builder.setLargeIcon(largeIcon);
        builder.setContentIntent(buildPendingIntent(intent));
        // The fixed id means a newer normal notification replaces the older one instead of
        // stacking.
        mNotificationManager.notify(1, builder.build());
    }

    /**
     * The org id serves as both the notification id and the request code. For example, orgId 7
     * posts as id 7, a later message for org 7 replaces it, and org 8 shows alongside it. Because
     * ids 1 to 3 are also used by the other send methods, an org id in that range shares their
     * slot. The cast to int keeps only the low 32 bits of the long.
     */
    private void sendChallengesNotification(GCMGroupChallangeMessageVO gcmGroupChallangeMessageVO, Intent intent) {


        GcmMessageVO gcmMessageVO=gcmGroupChallangeMessageVO.getGcmMessageVO();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        builder.setChannelId(Constants.CHANNEL_ID);

        builder.setSmallIcon(R.drawable.challenge_notification);
        builder.setAutoCancel(true);
        builder.setContentTitle(gcmMessageVO.getTitle());
        builder.setContentText(gcmMessageVO.getTextLong());
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.launcher_icon);
        builder.setLargeIcon(largeIcon);
        // The org id is also the request code, so each organisation's notification keeps its own
        // PendingIntent and opens its own challenge.
        builder.setContentIntent(PendingIntent.getActivity(this, (int) gcmGroupChallangeMessageVO.getOrgId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Posting with the org id keeps one visible challenge notification per organisation.
        mNotificationManager.notify((int)gcmGroupChallangeMessageVO.getOrgId(), builder.build());
    }




    /**
     * Unlike sendNormalNotification, this uses the short text and its own id 2, so an emergency
     * neither replaces nor is replaced by normal notifications.
     */
    private void sendEmergencyNotification(GcmMessageVO gcmMessageVO, Intent intent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        builder.setChannelId(Constants.CHANNEL_ID);

        builder.setSmallIcon(R.drawable.notification_nutrifi_logo_small);

        builder.setAutoCancel(true);
        builder.setContentTitle(gcmMessageVO.getTitle());
        builder.setContentText(gcmMessageVO.getTextShort());
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.launcher_icon);
        builder.setLargeIcon(largeIcon);
        builder.setContentIntent(buildPendingIntent(intent));
        mNotificationManager.notify(2, builder.build());
    }

    /**
     * As an example, record-comment and e-prescription intents both target
     * MyUploadReportsActivity, so the later one's PendingIntent replaces the earlier one's.
     * Intents for different activities, or the ACTION_VIEW intent, stay distinct.
     */
    private PendingIntent buildPendingIntent(Intent intent) {
        // Request code 0 is shared by every notification that uses this. Intents to the same
        // activity resolve to one PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The image is fetched only when a URL is present and AppUtil.isOnline reports true. Otherwise
     * the notification is posted at once without a picture.
     */
    private void sendPromotionalNotification(GcmMessageVO gcmMessageVO) {

        if (!TextUtils.isEmpty(gcmMessageVO.getImageUrl()) &&
                AppUtil.isOnline(getApplicationContext())) {
            downloadImageAndShowNotification(gcmMessageVO);
        } else {
            sendPromotionalNotification(gcmMessageVO, null);
        }

    }

    /**
     * With a bitmap, the expanded view shows the picture. Without one, it shows the long text when
     * there is any, and otherwise a plain collapsed notification.
     */
    private void sendPromotionalNotification(GcmMessageVO gcmMessageVO, Bitmap bitmap) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        builder.setChannelId(Constants.CHANNEL_ID);
        builder.setSmallIcon(R.drawable.notification_nutrifi_logo_small);
        builder.setAutoCancel(true);
        builder.setContentTitle(gcmMessageVO.getTitle());
        builder.setContentText(gcmMessageVO.getTextShort());
        Bitmap largeIcon = BitmapFactory.decodeResource( this.getResources(), R.mipmap.launcher_icon);


        builder.setLargeIcon(largeIcon);

        // When collapsed, the notification shows the short text. When expanded, the picture
        // appears with the long text as its summary.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigLargeIcon(largeIcon);
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(gcmMessageVO.getTitle());
            bigPictureStyle.setSummaryText(gcmMessageVO.getTextLong());

            builder.setStyle(bigPictureStyle);
        } else if (!TextUtils.isEmpty(gcmMessageVO.getTextLong())) {
            // The roles are reversed from the picture case: here the short text is the summary and
            // the long text is the expanded body.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(gcmMessageVO.getTitle());
            bigTextStyle.setSummaryText(gcmMessageVO.getTextShort());
            bigTextStyle.bigText(gcmMessageVO.getTextLong());
            bigTextStyle.setBuilder(builder);
            builder.setStyle(bigTextStyle);
        }
        Intent resultIntent = null;
        // Both checks must pass. A value with no recognised scheme, such as plain "promo", fails
        // isValidUrl, and the click opens MainActivity instead.
        if (!TextUtils.isEmpty(gcmMessageVO.getOnClickUrl()) && URLUtil.isValidUrl(gcmMessageVO.getOnClickUrl())) {
            // This is an implicit intent, so whichever installed app handles the URI scheme opens
            // the link.
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gcmMessageVO.getOnClickUrl()));
        } else {
            resultIntent = new Intent(this, MainActivity.class);
        }
        builder.setContentIntent(buildPendingIntent(resultIntent));
        Log.d("GCM Demo", "GCM event  : A2");
        // Promotions use id 3, so a newer promotion replaces the previous one.
        mNotificationManager.notify(3, builder.build());

    }

    /**
     * The download is asynchronous. onHandleIntent returns and releases the wake lock before the
     * image arrives, and the notification is posted later from a Volley callback.
     */
    private void downloadImageAndShowNotification(final GcmMessageVO gcmMessageVO) {
        String promotionImageUrl = gcmMessageVO.getImageUrl();
        // Sent on the app's shared queue.
        RequestQueue queue = AppVolley.getRequestQueue();
        // The bitmap is scaled down to fit 512 by 256 while keeping its aspect ratio, so a 2048 by
        // 1024 image arrives as 512 by 256. The null argument leaves the decode config at its
        // default.
        ImageRequest imageRequest = new ImageRequest(promotionImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                // The gcmMessageVO parameter is final so these anonymous listeners can capture it
                // for use after the method has returned.
                sendPromotionalNotification(gcmMessageVO, bitmap);
            }
        }, 512, 256, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On download failure the text-only version is posted.
                Log.d("GCM Demo", "GCM event  : failed to download image");
                sendPromotionalNotification(gcmMessageVO, null);
            }
        });

        // Adding the request to the queue starts it, and one of the two listeners then posts the
        // notification.
        queue.add(imageRequest);
    }

    private void sendBKNotification(Context context,String alertText,String title,  Bundle extras) {

    }

}
