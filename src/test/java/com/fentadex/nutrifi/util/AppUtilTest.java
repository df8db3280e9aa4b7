/*
 * Pins down AppUtil's helpers: JSON readers that fall back to defaults, a query string built with
 * percent-encoding, header maps that gain appPackageName, session reads that give 0 or null before
 * SignInStub.signIn and the signed-in patient after it, and appointment status labels run through
 * convertToCamelCase. Each test takes the Robolectric Application as its context, and the session
 * test expects to start with no one signed in.
 */
package com.fentadex.nutrifi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fentadex.nutrifi.signin.SignInStub;
import com.fentadex.nutrifi.vo.PatientUserVO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void jsonReadersReturnDefaultsInsteadOfThrowing() throws Exception {
        // The object covers each case the readers must survive: a string, a number, an explicit
        // JSON null and a nested object.
        JSONObject json = new JSONObject("{\"s\":\"x\",\"n\":12,\"nul\":null,\"obj\":{}}");
        assertEquals("x", AppUtil.getJsonString(json, "s"));
        // A number is read as its text, and a missing key or JSON null as the empty string rather
        // than null or an exception.
        assertEquals("12", AppUtil.getJsonString(json, "n"));
        assertEquals("", AppUtil.getJsonString(json, "missing"));
        assertEquals("", AppUtil.getJsonString(json, "nul"));
        assertEquals(12L, AppUtil.getJsonLong(json, "n"));
        // A non-numeric string gives 0 from getJsonLong, and a nested object gives 0 from
        // getJsonInt.
        assertEquals(0L, AppUtil.getJsonLong(json, "s"));
        assertEquals(0L, AppUtil.getJsonLong(json, "missing"));
        assertEquals(12, AppUtil.getJsonInt(json, "n"));
        assertEquals(0, AppUtil.getJsonInt(json, "obj"));
    }

    @Test
    public void queryStringIsEncodedAndEmptyWithoutParams() {
        // A LinkedHashMap behind the HashMap type keeps insertion order, so the expected string
        // can put patientId before q.
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("patientId", "7");
        params.put("q", "a b&c=d/é");
        // The value shows the encoding: a space becomes %20 rather than +, the characters & = and
        // / are escaped, and é becomes its two UTF-8 bytes %C3%A9.
        assertEquals("?patientId=7&q=a%20b%26c%3Dd%2F%C3%A9", AppUtil.getAppendUrlForGetMethod(params));
        // An empty map and null both give an empty string, with no question mark.
        assertEquals("", AppUtil.getAppendUrlForGetMethod(new HashMap<>()));
        assertEquals("", AppUtil.getAppendUrlForGetMethod(null));
    }

    @Test
    public void headersAreMergedIntoANewMutableMap() {
        // singletonMap cannot be changed, so the put on merged below shows that the result is a
        // new map, and given keeps its one entry.
        Map<String, String> given = Collections.singletonMap("Accept", "text/plain");
        Map<String, String> merged = AppUtil.addHeadersForApp(context, given);
        assertEquals("text/plain", merged.get("Accept"));
        // appPackageName is the application id, which differs from the com.fentadex.nutrifi class
        // package.
        assertEquals("com.fentadex.pavankumark", merged.get("appPackageName"));
        merged.put("extra", "1");
        assertEquals(1, given.size());

        // With null headers the result holds only appPackageName, and the cast expects a HashMap.
        HashMap<String, String> fromNull = (HashMap<String, String>) AppUtil.addHeadersForApp(context, null);
        assertEquals(Collections.singletonMap("appPackageName", "com.fentadex.pavankumark"), fromNull);
        HashMap<String, String> login = AppUtil.getLoginHeader(context);
        // Putting fromNull's entries into the login header and getting fromNull back shows that
        // the login header holds no key other than appPackageName.
        login.putAll(fromNull);
        assertEquals(fromNull, login);
    }

    @Test
    public void sessionIsEmptyUntilSignInThenReadFromIt() {
        // Before sign-in every reader gives 0 or null.
        assertEquals(0L, AppUtil.getLoggedInPatientId(context));
        assertEquals(0L, AppUtil.getCurrentSelectedPatientId(context));
        assertNull(AppUtil.getPatientProfile(context));
        assertNull(AppUtil.getProfileDetailsFromDB(context));

        // After signIn stores patient 700042, both ids read that number, so the selected patient
        // starts out as the logged-in one.
        SignInStub.signIn(context, 700042, "Asha", "Rao", "9000000042");
        assertEquals(700042L, AppUtil.getLoggedInPatientId(context));
        assertEquals(700042L, AppUtil.getCurrentSelectedPatientId(context));
        assertEquals(700042L, AppUtil.getProfileDetailsFromDB(context).getPatientId());
        PatientUserVO profile = AppUtil.getPatientProfile(context);
        assertEquals("Asha Rao 9000000042",
                profile.getFirstName() + " " + profile.getLastName() + " " + profile.getPhoneNumber());
    }

    @Test
    public void statusLabelsFollowTheAppointmentMessages() {
        // labels is indexed by status + 1, so status -1 lands on index 0; both -1 and 1 read Not
        // Scheduled.
        String[] labels = {"Not Scheduled", "Scheduled", "Not Scheduled", "In Progress", "Completed", "Expired"};
        for (int status = -1; status <= 4; status++)
            assertEquals(labels[status + 1], AppUtil.convertToCamelCase(AppUtil.getAppointmentStatus(status)));
        // A status outside -1 to 4, such as 9, gives Unknown.
        assertEquals("Unknown", AppUtil.convertToCamelCase(AppUtil.getAppointmentStatus(9)));
        // Each word gets an upper-case first letter and lower-case rest, and the spaces are kept.
        assertEquals("In Progress Now", AppUtil.convertToCamelCase("in PROGRESS now"));
    }
}
