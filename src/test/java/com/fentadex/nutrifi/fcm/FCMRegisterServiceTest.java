/*
 * Robolectric tests of FCMRegisterService past the token step. run starts the service and waits
 * for Firebase's failed token request, then tokenArrives hands the service's own completion
 * listener a token so the later steps run. Progress is watched through log lines counted by logs,
 * the GCM shared preferences, the fcm_topics table and the subscriptions the backend reports as
 * saved. Each wait compares a log count against the count taken before the step.
 */
package com.fentadex.nutrifi.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.fentadex.nutrifi.Backend;
import com.fentadex.nutrifi.MainActivity;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.signin.SignInStub;
import com.fentadex.nutrifi.util.AppUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.InstanceIdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Scanner;

/**
 * FCMRegisterService as MainActivity starts it. Google's servers can't be reached here, so
 * Firebase fails the token request; the steps after the token run by completing the service's
 * own listener with a token, as Firebase does once the servers answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FCMRegisterServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences where the service keeps the token under registration_id and the
     * FCM_TOKEN_SENT_TO_SERVER flag.
     */
    private final SharedPreferences gcm = AppUtil.getGcmPreferences(app);

    @Test
    public void tokenIsPostedOnceAndTopicsAreStoredWithTheirStatus() throws Exception {
        Backend.awaitUp();
        SignInStub.signIn(app, 750001, "Asha", "Rao", "9800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity starts the service, and its intent is taken from the application
        // and run here.
        FCMRegisterService service = run(shadowOf(app).getNextStartedService());
        assertEquals(1, logs("getInstanceId failed"));
        assertFalse(gcm.getBoolean("FCM_TOKEN_SENT_TO_SERVER", false));

        tokenArrives(service, "tok-1");
        // Waits for the three topics loaded for this patient, of which only 11 has status 1
        // stored.
        Backend.until(() -> topics().equals("11:1 12:0 13:0"));
        assertEquals("tok-1", gcm.getString("registration_id", null));
        // The mandatory topics were the ones sent for saving.
        assertEquals("{\"11\":1,\"13\":1}", new Scanner(new URL(
                "https://www.clinic-portal.example/stub/subscriptions?patientId=750001").openStream()).nextLine());

        // A second run with the same token loads the topics again, giving a second TOPICS log,
        // while "registration requested" stays at 1.
        tokenArrives(run(new Intent(app, FCMRegisterService.class)), "tok-1");
        Backend.until(() -> logs("TOPICS==>") == 2);
        assertEquals(1, logs("registration requested"));
    }

    @Test
    public void withoutAPatientTheTokenIsPostedButNoTopicsAreLoaded() throws Exception {
        Backend.awaitUp();
        // A reply with a failure code (the stand-in refuses an empty token) leaves it unsent.
        tokenArrives(run(new Intent(app, FCMRegisterService.class)), "");
        // "login response" is logged once the reply to the empty token arrives, and the sent flag
        // stays false.
        Backend.until(() -> logs("login response") == 1);
        assertFalse(gcm.getBoolean("FCM_TOKEN_SENT_TO_SERVER", false));
        tokenArrives(run(new Intent(app, FCMRegisterService.class)), "tok-1");
        Backend.until(() -> gcm.getBoolean("FCM_TOKEN_SENT_TO_SERVER", false));
        // getTopicList ran in the same callback that stored the flag.
        assertEquals(0, logs("firebaseTopics"));
        // No patient is signed in, so the table holds no topics.
        assertEquals("", topics());
    }

    /** Starts the service and waits for Firebase's answer to its token request: the failure. */
    private static FCMRegisterService run(Intent intent) throws InterruptedException {
        // Counting earlier failures first makes the wait look for this run's own failure.
        int failures = logs("getInstanceId failed");
        FCMRegisterService service = Robolectric.buildService(FCMRegisterService.class, intent)
                .create().startCommand(0, 1).get();
        Backend.until(() -> logs("getInstanceId failed") > failures);
        return service;
    }

    /** Firebase's part: the token task completes and calls the listener registerFcmToken added. */
    @SuppressWarnings("unchecked")
    private static void tokenArrives(FCMRegisterService service, String token) throws Exception {
        // Reflection reaches the service's anonymous OnCompleteListener, whose constructor takes
        // the enclosing service. Calling onComplete with a successful task runs the service's own
        // token-handling code.
        Constructor<?> listener = Class.forName(FCMRegisterService.class.getName() + "$1")
                .getDeclaredConstructor(FCMRegisterService.class);
        listener.setAccessible(true);
        // getId returns a fixed value. The token is the one each test passes in.
        InstanceIdResult result = new InstanceIdResult() {
            public String getId() {
                return "id-1";
            }

            public String getToken() {
                return token;
            }
        };
        ((OnCompleteListener<InstanceIdResult>) listener.newInstance(service)).onComplete(Tasks.forResult(result));
    }

    /**
     * Counts messages that contain the text anywhere, under any tag.
     */
    private static int logs(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.contains(text))
                n++;
        return n;
    }

    /**
     * Topics as id:status pairs separated by spaces, ordered by id. An empty table gives an empty
     * string.
     */
    private String topics() {
        StringBuilder s = new StringBuilder();
        try (Cursor c = DatabaseHandler.dbInit(app).getReadableDatabase()
                .rawQuery("SELECT id, status FROM fcm_topics ORDER BY id", null)) {
            while (c.moveToNext())
                s.append(s.length() == 0 ? "" : " ").append(c.getInt(0)).append(':').append(c.getInt(1));
        }
        return s.toString();
    }
}
