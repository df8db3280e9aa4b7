/*
 * Tests the GCM path end to end: receive() wraps key/value extras in a RECEIVE broadcast, lets the
 * app's receiver enqueue the work, checks that job 50 names GcmIntentService, then calls
 * onHandleWork itself with the same intent. Notifications are read back from the shadow
 * NotificationManager by id, and the id and tap target follow the event type; challenges use the
 * organisation id. Each receive() clears the JobScheduler and JobIntentService's static enqueuer
 * map first, so repeated calls within a test, and across tests, start from nothing.
 */
package com.fentadex.nutrifi.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.fentadex.nutrifi.AnimationActivity;
import com.fentadex.nutrifi.Backend;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.fentadex.pavankumark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A GCM message arrives as a com.google.android.c2dm.intent.RECEIVE broadcast; the app's receiver
 * enqueues it for GcmIntentService, whose job the test then runs as JobScheduler would.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Test
    public void eachEventTypePostsItsNotificationOpeningItsScreen() throws Exception {
        // event type; notification id; the screen its tap opens; the text shown
        String[][] cases = {
                {"PROMOTION", "3", "MainActivity", "short"},
                {"EMERGENCY", "2", "AskExpertActivity", "short"},
                {"APPOINTMENT", "1", "AppointmentListActivity", "long"},
                {"QA", "1", "AskExpertActivity", "long"},
                {"RECORD_COMMENT", "1", "MyUploadReportsActivity", "long"},
                {"DOCTOR_CHAT", "1", "ChatActivity", "long"},
                {"E_PRESCRIPTION", "1", "MyUploadReportsActivity", "long"}};
        // Cases run in order against one manager and several share id 1, so each case's
        // notification is read straight after its own receive.
        for (String[] c : cases) {
            // The payload is lenient JSON with unquoted keys and values, carried in the GCMmessage
            // extra; textShort and textLong differ, so the check on EXTRA_TEXT shows which one the
            // service chose.
            receive("GCMmessage", "{eventType:" + c[0] + ",title:'" + c[0] + " title',textShort:short,textLong:long}");
            Notification n = shadowOf(manager).getNotification(Integer.parseInt(c[1]));
            assertEquals(c[0], "fentadex", n.getChannelId());
            assertEquals(c[0] + " title", n.extras.getString(Notification.EXTRA_TITLE));
            // c[3] names the expected text: PROMOTION and EMERGENCY show textShort, every other
            // type textLong.
            assertEquals(c[3], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(R.drawable.notification_nutrifi_logo_small, n.getSmallIcon().getResId());
            // Only the component class of the intent inside the PendingIntent is compared,
            // prefixed with the nutrifi class package.
            assertEquals("com.fentadex.nutrifi." + c[2], shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // A promotion without a picture shows its long text in the big-text style.
        assertEquals("long", shadowOf(manager).getNotification(3).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void promotionShowsItsPictureAndOpensItsLinkAndItsTextWhenThePictureFails() throws Exception {
        // The picture is named by an id on the records host, so the backend must be up before the
        // message arrives.
        Backend.awaitUp();
        // offer is left open so each receive closes it with a different file id;
        // BackendServer.image serves only image/ content types on the thumbnail path, so 9101
        // yields a picture and 9102 does not.
        String offer = "{eventType:PROMOTION,title:Offer,textShort:s,textLong:l,onClickUrl:'https://www.clinic-app.example/offers',"
                + "imageUrl:'https://www.records-portal.example/patientWebservices/getImageThumbnail?id=";
        receive("GCMmessage", offer + "9101'}");
        // The test waits through Backend.until for id 3 to appear rather than reading it at once.
        Backend.until(() -> shadowOf(manager).getNotification(3) != null);
        Notification n = shadowOf(manager).getNotification(3);
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // With onClickUrl set, the tap is expected to be an ACTION_VIEW of that URL rather than an
        // activity of the app.
        assertEquals(Intent.ACTION_VIEW + " https://www.clinic-app.example/offers", tap.getAction() + " " + tap.getData());

        // cancelAll empties the manager, so the wait below can only be ended by the second
        // promotion and not by the first one still sitting at id 3.
        manager.cancelAll();
        receive("GCMmessage", offer + "9102'}"); // a PDF: the stand-in has no picture for it
        Backend.until(() -> shadowOf(manager).getNotification(3) != null);
        // When no picture can be had, the long text is expected in the big-text style instead.
        assertEquals("l", shadowOf(manager).getNotification(3).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void challengePostsItsNotificationAndStartsTheSyncService() throws Exception {
        // A challenge comes in its own extra, GCMGroupChallangeMessage, with the message nested in
        // gcmMessageVO beside orgId.
        receive("GCMGroupChallangeMessage", "{orgId:3101,gcmMessageVO:{eventType:CHALLENGES,title:'Walk 5 km',textLong:'Join today'}}");
        // Challenge notifications are posted under their orgId, 3101 here, rather than one of the
        // fixed ids.
        Notification n = shadowOf(manager).getNotification(3101);
        assertEquals("Walk 5 km", n.extras.getString(Notification.EXTRA_TITLE));
        // The payload has no textShort, so EXTRA_TEXT is checked against textLong.
        assertEquals("Join today", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.challenge_notification, n.getSmallIcon().getResId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AnimationActivity.class.getName(), tap.getComponent().getClassName());
        // The tap carries the whole challenge payload as a string extra written as strict JSON,
        // which is why the check looks for the quoted key "orgId":3101.
        assertTrue(tap.getStringExtra("GCMGroupChallangeMessage").contains("\"orgId\":3101"));

        // A challenge also starts NutrifiSyncService with the action checked below; the test then
        // runs that service by hand through startCommand(0, 1).
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals("com.fentadex.nutrifi.services.action.app", sync.getAction());
        ShadowService syncService = shadowOf(Robolectric.buildService(NutrifiSyncService.class, sync).create().startCommand(0, 1).get());
        assertTrue(syncService.getLastForegroundNotificationId() != 0); // it ran in the foreground
        // By the time startCommand returns, the service is expected to have left the foreground
        // and stopped itself.
        assertTrue(syncService.isForegroundStopped());
        assertTrue(syncService.isStoppedBySelf());

        // Another organisation's challenge leaves this one opening its own.
        receive("GCMGroupChallangeMessage", "{orgId:3102,gcmMessageVO:{eventType:CHALLENGES,title:'Swim',textLong:'Join'}}");
        assertTrue(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("GCMGroupChallangeMessage").contains("\"orgId\":3101"));
    }

    @Test
    public void messagesTheCodeDoesNotHandlePostNothing() throws Exception {
        // appointment is a payload that would post a notification, so the calls below that still
        // post nothing with it show that the other extras are what stop it.
        String appointment = "{eventType:APPOINTMENT,title:t,textLong:l}";
        // INVITATION is a type the service does not handle, and the next payload has no eventType
        // at all.
        receive("GCMmessage", "{eventType:INVITATION,title:t}");
        receive("GCMmessage", "{title:'no event type'}");
        // A group challenge whose inner eventType is not CHALLENGES posts nothing.
        receive("GCMGroupChallangeMessage", "{orgId:3101,gcmMessageVO:{eventType:QA,title:t}}");
        // An Alert extra beside a valid GCMmessage, and a message_type of send_error, are each
        // expected to stop handling.
        receive("Alert", "a", "title", "t", "GCMmessage", appointment);
        receive("message_type", "send_error", "GCMmessage", appointment);
        // All five calls leave the manager empty and start no service.
        assertEquals(0, shadowOf(manager).size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Broadcasts the message as GCM does, then runs the job the receiver enqueued. */
    private void receive(String... extras) throws Exception {
        // GCM addresses its broadcast to the app by a category holding the package name, and this
        // intent copies that form.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // extras come in name/value pairs, so they must have an even length.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // cancelAll drops the job a previous receive() enqueued, so getPendingJob below can only
        // find this call's.
        jobs.cancelAll();
        // JobIntentService keeps the JobScheduler of the first Application it served in a static
        // map; each test has its own Application.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The map is private and static, so it is read by reflection with a null receiver;
        // clearing it makes the next enqueue take this test's JobScheduler, which
        // getPendingJob(50) then queries.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, and the receiver enqueues the work while
        // it runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GcmIntentService.class.getName(), jobs.getPendingJob(50).getService().getClassName());
        // The job is not run from the scheduler; onHandleWork is called directly with the
        // broadcast intent, as the job would hand it over.
        Robolectric.buildService(GcmIntentService.class).create().get().onHandleWork(intent);
    }
}
