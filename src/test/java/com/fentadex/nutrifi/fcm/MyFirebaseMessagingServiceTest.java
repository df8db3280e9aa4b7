/*
 * Drives MyFirebaseMessagingService.onMessageReceived under Robolectric with RemoteMessage objects
 * built by message(), then reads the result back from the shadow NotificationManager under id 123.
 * Each test sends one or more messages to the same service instance and checks the channel, texts,
 * small icon and the intent a tap would send. message() adds a notification block only when a
 * title is given, so a null title makes a data-only message. The picture test also needs Backend
 * up, because the image is named by a URL on the records host.
 */
package com.fentadex.nutrifi.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.fentadex.nutrifi.Backend;
import com.fentadex.nutrifi.MainActivity;
import com.fentadex.nutrifi.MyUploadReportsActivity;
import com.fentadex.pavankumark.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MyFirebaseMessagingService with the messages Firebase hands it, built from the Bundle that
 * carries an FCM message ("gcm.n.*" keys form the notification block, the rest is data).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * JUnit builds a new test instance for each test and Robolectric gives each test its own
     * Application, so the manager and service below never hold notifications from another test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * create() runs the service's onCreate before any message is delivered, as the system would.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    @Test
    public void notificationOpensItsScreenAndDataOnlyPostsNothing() throws Exception {
        // A data-only message must post nothing, even though its data carries a goTo and a title
        // key.
        service.onMessageReceived(message(null, "goTo", "RECORD_COMMENT", "title", "New comment"));
        assertEquals(0, shadowOf(manager).size());

        // With a title, message() sets the body to the title plus " body", which is what
        // EXTRA_TEXT is checked against below; textLong is expected as the big text.
        service.onMessageReceived(message("New comment", "goTo", "RECORD_COMMENT", "textLong", "Dr. Rao commented on your report"));
        // The tests expect every notification under id 123, whatever its goTo.
        Notification n = shadowOf(manager).getNotification(123);
        assertEquals("fentadex", n.getChannelId());
        assertEquals("New comment", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New comment body", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Dr. Rao commented on your report", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.notification_nutrifi_logo_small, n.getSmallIcon().getResId());

        // Sending the content intent and taking the next started activity shows what a tap
        // launches; that intent is then handed to MainActivity, which is expected to forward a
        // RECORD_COMMENT goTo to MyUploadReportsActivity.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(MainActivity.class, tap).create().get();
        assertEquals(MyUploadReportsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goToChoosesIconAndTapTarget() {
        String url = "https://www.clinic-app.example/qa/7";
        // Expected tap targets are written in Intent.toUri(0) form; main is the shared prefix up
        // to the class package, and each case ends it with a class name, any extras (S.goTo=QA is
        // a string extra) and ";end".
        String main = "#Intent;component=com.fentadex.pavankumark/com.fentadex.nutrifi.";
        // goTo, onClickUrl; small icon; the intent the tap opens
        Object[][] cases = {
                {"CHALLENGES", null, R.drawable.challenge_notification, main + "MainActivity;end"},
                {null, url, R.drawable.notification_nutrifi_logo_small, main + "MainActivity;end"},
                {"QA", null, R.drawable.notification_nutrifi_logo_small, main + "MainActivity;S.goTo=QA;end"},
                {"QA", url, R.drawable.notification_nutrifi_logo_small, url}, // a VIEW intent of the url
                {"com.fentadex.nutrifi.ChatActivity", null, R.drawable.notification_nutrifi_logo_small, main + "ChatActivity;end"}};
        // One service and one manager serve every case, so each case's notification is read at id
        // 123 straight after its message.
        for (Object[] c : cases) {
            service.onMessageReceived(message("Hello", "goTo", (String) c[0], "onClickUrl", (String) c[1]));
            Notification n = shadowOf(manager).getNotification(123);
            // The goTo value is the assertion message, so a failure names its case ("null" for the
            // case that has only an onClickUrl).
            assertEquals(c[0] + "", c[2], n.getSmallIcon().getResId());
            // None of these messages carries an imageUrl, so no style template is expected.
            assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));
            Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
            // setFlags(0) clears the launch flags before toUri, which would otherwise write them
            // into the string, so the expected URIs need not spell them out.
            assertEquals(c[3], opened[opened.length - 1].setFlags(0).toUri(0));
        }
    }

    @Test
    public void pictureIsShownOnceItArrives() throws Exception {
        Backend.awaitUp();
        service.onMessageReceived(message("Offer", "imageUrl",
                "https://www.records-portal.example/patientWebservices/getImageThumbnail?id=9101"));
        // The test does not assert at once; it waits through Backend.until for the notification at
        // id 123 to carry the BigPictureStyle template.
        Backend.until(() -> Notification.BigPictureStyle.class.getName()
                .equals(shadowOf(manager).getNotification(123).extras.getString(Notification.EXTRA_TEMPLATE)));
    }

    /**
     * The Bundle uses FCM's keys: gcm.n.e set to 1 marks a notification message, and gcm.n.title
     * and gcm.n.body fill it. data holds key/value pairs and must have an even length; a pair
     * whose value is null is skipped, so a case can leave a field out, as the null goTo and
     * onClickUrl cases do.
     */
    private static RemoteMessage message(String title, String... data) {
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", title + " body");
        }
        for (int i = 0; i < data.length; i += 2)
            if (data[i + 1] != null)
                bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }
}
