/*
 * Robolectric tests of DatabaseHandler's local store. Storing appointments replaces the previous
 * list, FCM topics keep their subscription status when stored again, and the logged-in user id
 * comes from the signed-in session. Lists are built from JSON with the app's Gson, and topics are
 * checked by reading the fcm_topics table directly.
 */
package com.fentadex.nutrifi.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;

import com.fentadex.nutrifi.signin.SignInStub;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.FirebaseTopics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHandler db = DatabaseHandler.dbInit(context);

    private static List<AppointmentQueueVO> appointments(String json) {
        return Arrays.asList(AppUtil.getGson().fromJson(json, AppointmentQueueVO[].class));
    }

    private static ArrayList<FirebaseTopics> topics(String json) {
        return new ArrayList<>(Arrays.asList(AppUtil.getGson().fromJson(json, FirebaseTopics[].class)));
    }

    private List<Long> cachedIds() {
        List<Long> ids = new ArrayList<>();
        for (AppointmentQueueVO appointment : db.getAppointmentDetails())
            ids.add(appointment.getAppointmentId());
        return ids;
    }

    @Test
    public void appointmentsAreReplacedListedInOrderAndRemoved() {
        db.insertAppointmentDetails(appointments("[{\"appointmentId\":7,\"status\":1,"
                + "\"timeOfAppointment\":\"2027-01-05T10:30:00Z\"},{\"appointmentId\":3}]"));
        // Insertion order is kept, 7 then 3, not sorted by id.
        assertEquals(List.of(7L, 3L), cachedIds());
        AppointmentQueueVO first = db.getAppointmentDetails().get(0);
        assertEquals(1, first.getStatus());
        // The timestamp ending in Z is read as UTC, giving exactly these epoch milliseconds.
        assertEquals(1799145000000L, first.getTimeOfAppointment().getTime());

        db.removeAppointment(7);
        assertEquals(List.of(3L), cachedIds());
        // A second insert replaces the whole list, so 3 is gone and only 5 remains.
        db.insertAppointmentDetails(appointments("[{\"appointmentId\":5}]"));
        assertEquals(List.of(5L), cachedIds());
    }

    @Test
    public void topicsKeepTheirStatusWhenTheListIsStoredAgain() {
        String json = "[{\"id\":1,\"topicName\":\"news\",\"mandatory\":true},{\"id\":2,\"topicName\":\"tips\"}]";
        db.insertFCMTopics(topics(json));
        db.updateFCMTopicSubscriptionStatus(1, 1);
        // The reinsert renames topic 2 from tips to offers.
        db.insertFCMTopics(topics(json.replace("tips", "offers")));
        // Rows read id, name, mandatory, status. Topic 1 keeps the status 1 set before the
        // reinsert. Topic 2, sent without mandatory, stores 0 for both.
        assertEquals("1 news 1 1|2 offers 0 0|", topicRows());
    }

    private String topicRows() {
        StringBuilder rows = new StringBuilder();
        // Each row's fields are space-separated and end with '|', in id order so the expected
        // string is stable.
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT id, topicName, mandatory, status FROM fcm_topics ORDER BY id", null)) {
            while (c.moveToNext())
                rows.append(c.getInt(0)).append(' ').append(c.getString(1)).append(' ')
                        .append(c.getInt(2)).append(' ').append(c.getInt(3)).append('|');
        }
        return rows.toString();
    }

    @Test
    public void loggedInUserIdComesFromTheSession() {
        // Before any sign-in there is no session, and the handler throws instead of returning an
        // id.
        assertThrows(IllegalStateException.class, db::getLoggedInUserId);
        SignInStub.signIn(context, 700043, "Ravi", "K", "9000000043");
        assertEquals(700043L, db.getLoggedInUserId());
    }
}
