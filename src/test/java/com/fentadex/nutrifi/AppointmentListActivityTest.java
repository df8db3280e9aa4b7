/*
 * Tests the appointment list screen on appointments created directly on the backend through post
 * and book, before open signs the patient in and goes from home to the list. open waits until rows
 * or the empty status appear, and the helpers row, details, confirm and pay build on that. served
 * reads the backend's copy of an appointment so the tests can check effects the screen only
 * triggers. The RazorpayErrorReport shadow, registered through @Config, replaces Razorpay's error
 * reporter with a method that does nothing, for every test in the class.
 */
package com.fentadex.nutrifi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.signin.SignInStub;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.pavankumark.R;
import com.razorpay.CheckoutActivity;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.ZoomSDK;

/**
 * The appointment list (issue 5), opened from the home screen on appointments booked through the
 * backend stand-in: rows, details dialog, cancel, Razorpay payment and its result, video visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppointmentListActivityTest.RazorpayErrorReport.class)
public class AppointmentListActivityTest {
    /**
     * Branch ids, and the slotTime values that the names give as times of day.
     */
    static final long CITY = 4101, TELE = 4103, SLOT_1130 = 41400000, SLOT_1530 = 55800000;

    /**
     * Razorpay reports internal errors through code it decrypts and loads as a dex at run time,
     * which a JVM can't. Checkout.clearUserData reports one (MODE_WORLD_READABLE is refused from
     * API 24 on, which Razorpay then works around), so here the report is dropped.
     */
    @Implements(className = "com.razorpay.AnalyticsUtil")
    public static class RazorpayErrorReport {
        /**
         * The empty body drops every report, so clearing Razorpay's user data carries on.
         */
        @Implementation
        protected static void reportError(Exception e, String level, String message) {
        }
    }

    /**
     * Set by open and replaced whenever open is called again, as in the cancel test.
     */
    AppointmentListActivity list;
    RecyclerView rows;

    /** Home screen → "My Appointments", signed in as the patient; waits for the first answer. */
    void open(long patient) throws Exception {
        Backend.awaitUp();
        Application app = RuntimeEnvironment.getApplication();
        SignInStub.signIn(app, patient, "Asha", "Rao", "9800000001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_appointments).performClick();
        list = Robolectric.buildActivity(AppointmentListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rows = list.findViewById(R.id.recyclerView);
        // Either an adapter (rows arrived) or the visible status text (no appointments) ends the
        // wait; the empty case never sets an adapter.
        Backend.until(() -> rows.getAdapter() != null || list.findViewById(R.id.text_status).getVisibility() == View.VISIBLE);
    }

    View row(int position) {
        // Only rows that have been laid out have a holder; for any other position this throws
        // NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row's details; returns the details dialog's view. */
    View details(int position) {
        row(position).findViewById(R.id.appointment_more_details).performClick();
        // The decor view covers the whole dialog, so findViewById reaches every part of its
        // layout.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the view, then the positive button of the confirmation it opens. */
    void confirm(View view) {
        view.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject post(String call, String form) throws Exception {
        // No method is set; asking for output makes HttpURLConnection send a POST.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://www.app-server.example/patientWebservices/" + call).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The whole body must be one JSON object, or JSONObject throws.
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** The day that many days ahead, or the Saturday before when that is a Sunday (closed). */
    static LocalDate day(int days) {
        // The date is taken in UTC. For example, if 44 days ahead is a Sunday, book uses the
        // Saturday before, so days 44 and 45 can land on the same Saturday.
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(days);
        return day.getDayOfWeek() == DayOfWeek.SUNDAY ? day.minusDays(1) : day;
    }

    /** Books on day(days) at the branch and slot; returns the appointment id. */
    static long book(long patient, long branch, int days, long slotTime, int type) throws Exception {
        // The date is sent in LocalDate's ISO form, year-month-day.
        return post("saveAppointmentFromMobile", "patientId=" + patient + "&appointmentWith.id=186941&orgLocationId=" + branch
                + "&timeOfAppointment=" + day(days) + "&slotTime=" + slotTime + "&appointmentType=" + type).getLong("appointmentId");
    }

    /** The patient's first appointment as the backend stand-in holds it. */
    static JSONObject served(long patient) {
        try {
            // Checked exceptions are rethrown as AssertionError so that the lambdas given to
            // Backend.until can call this.
            return post("getPatientAppointmentsList", "patientId=" + patient).getJSONArray("appointments").getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Pays from the first row's details; returns the options Razorpay Checkout was opened with. */
    JSONObject pay() throws Exception {
        View details = details(0);
        assertEquals("Payment : Not Done", text(details, R.id.paid_status));
        details.findViewById(R.id.paid_btn).performClick();
        // The payment order is requested asynchronously, so the test peeks until Checkout has been
        // started and only then takes the intent.
        Backend.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(list).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        return new JSONObject(checkout.getStringExtra("OPTIONS"));
    }

    @Test
    public void listShowsSortedRowsCachesThemRefetchesOnDatePickAndFabOpensBooking() throws Exception {
        // The later appointment is booked first, yet row 0 and the cached order both show the
        // earlier one, so the list is sorted by time and not by booking order.
        long later = book(710001, CITY, 44, SLOT_1130, 1), earlier = book(710001, TELE, 42, SLOT_1530, 1);
        open(710001);

        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(0);
        assertEquals("Dr. Meera Nair", text(first, R.id.doctor_name));
        assertEquals(day(42).format(DateTimeFormatter.ofPattern("EEEE | dd MMM yyyy")) + ", 03:30 PM", text(first, R.id.appointment_time));
        // Only the first row shows the preparation link.
        assertEquals(View.VISIBLE, first.findViewById(R.id.text_howtoprepare).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.text_howtoprepare).getVisibility());
        List<Long> cached = new ArrayList<>();
        for (AppointmentQueueVO vo : DatabaseHandler.dbInit(list).getAppointmentDetails())
            cached.add(vo.getAppointmentId());
        assertEquals(List.of(earlier, later), cached);

        // A third appointment is booked after the list has loaded; it appears only once confirming
        // the date picker makes the list fetch again.
        book(710001, CITY, 46, SLOT_1130, 4);
        ArrayList<View> pick = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(pick, "Pick date", View.FIND_VIEWS_WITH_TEXT);
        pick.get(0).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.until(() -> rows.getAdapter().getItemCount() == 3);

        list.findViewById(R.id.fab).performClick();
        // The floating button opens the booking screen.
        assertEquals(AddAppointmentActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyListShowsStatusText() throws Exception {
        open(710002);
        assertEquals(View.VISIBLE, list.findViewById(R.id.text_status).getVisibility());
        assertNull(rows.getAdapter());
    }

    @Test
    public void eachRequestOfOneRequesterClosesItsOwnProgressDialog() throws Exception {
        open(710002);
        // A separate requester sends two requests, each showing its own progress dialog; both must
        // close, so each answer dismisses its own dialog and not only the latest one.
        VolleyRequester requester = new VolleyRequester(list);
        HashMap<String, String> params = new HashMap<>();
        params.put("patientId", "710002");
        requester.StringRequester("/patientWebservices/getPatientAppointmentsList", 0, params, 0);
        Dialog first = ShadowDialog.getLatestDialog();
        requester.StringRequester("/patientWebservices/getPatientAppointmentsList", 0, params, 0);
        Dialog second = ShadowDialog.getLatestDialog();
        Backend.until(() -> !first.isShowing() && !second.isShowing());
    }

    @Test
    public void detailsDialogDialsMapsAfterPermissionAndCancels() throws Exception {
        book(710003, CITY, 48, SLOT_1130, 1);
        long other = book(710003, TELE, 48, SLOT_1530, 1);
        open(710003);
        View details = details(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Type 1 shows as Consultation; the future clinic visit can be cancelled, is not completed
        // and has no video call.
        assertEquals("Appointment Type : Consultation", text(details, R.id.tv_appointment_type));
        assertEquals(View.VISIBLE, details.findViewById(R.id.text_cancel).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.text_completed).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.video_call).getVisibility());

        // The contact number asks for confirmation and then dials the branch's phone number.
        confirm(details.findViewById(R.id.contact_number));
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 80 4000 1001", dial.getDataString());

        // Without the location permission the first tap only requests it; once it is granted, the
        // same tap opens a maps link with the branch's coordinates and name.
        details.findViewById(R.id.org_location).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(list).getNextStartedActivity().getAction());
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        details.findViewById(R.id.org_location).performClick();
        assertEquals("http://maps.google.com/maps?q=loc:12.9719,77.6412 (City Clinic - Indiranagar)",
                shadowOf(list).getNextStartedActivity().getDataString());

        // Cancelling closes the details and removes the row and its cached copy at once; the
        // backend is updated asynchronously, so the test waits until its first appointment is the
        // other one.
        confirm(details.findViewById(R.id.text_cancel));
        assertFalse(dialog.isShowing());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, DatabaseHandler.dbInit(list).getAppointmentDetails().size());
        Backend.until(() -> served(710003).optLong("appointmentId") == other);

        // Leaving the list and opening it again refetches: the cancelled visit stays away.
        open(710003);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(day(48).format(DateTimeFormatter.ofPattern("EEEE | dd MMM yyyy")) + ", 03:30 PM", text(row(0), R.id.appointment_time));
    }

    @Test
    public void completedTeleHealthVisitShowsLabelPreparationAndVideoMessage() throws Exception {
        long id = book(710004, TELE, 44, SLOT_1530, 2);
        // Status 3 set on the backend makes the visit show as completed; booking type 2 shows as
        // Review.
        post("updateAppointmentStatus", "id=" + id + "&status=3");
        open(710004);
        row(0).findViewById(R.id.text_howtoprepare).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.close_dailog).performClick();
        assertFalse(popup.isShowing());

        View details = details(0);
        assertEquals("Appointment Type : Review", text(details, R.id.tv_appointment_type));
        assertEquals(View.VISIBLE, details.findViewById(R.id.text_completed).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.text_cancel).getVisibility());
        // A completed visit offers neither cancel nor payment.
        assertEquals(View.GONE, details.findViewById(R.id.paid_btn).getVisibility());
        details.findViewById(R.id.video_call).performClick();
        assertEquals("Your Appointment is completed. Please book another for availing this feature.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOpensRazorpayCheckoutWithTheBackendOrder() throws Exception {
        book(710005, CITY, 50, SLOT_1130, 1);
        open(710005);
        JSONObject options = pay();
        // The order id comes from the backend, and the amount is 300 in the smallest currency
        // unit, 300 × 100.
        assertTrue(options.getString("order_id").startsWith("order_"));
        assertEquals("30000", options.getString("amount"));
        assertEquals("INR", options.getString("currency"));
        assertEquals("9800000001", options.getJSONObject("prefill").getString("contact"));
    }

    @Test
    public void onlyPaidOrderUpdatesAppointmentAndShowsSuccessDialogThatRefetches() throws Exception {
        book(710006, CITY, 52, SLOT_1130, 1);
        open(710006);
        String orderId = pay().getString("order_id");
        PaymentData data = new PaymentData() {
            @Override
            public String getOrderId() {
                return orderId;
            }
        };
        // Before the order is paid, the success callback only shows and closes a progress dialog:
        // no later dialog appears and the backend's order status stays 0.
        list.onPaymentSuccess("", data);
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.until(() -> !progress.isShowing());
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertEquals(0, served(710006).getInt("orderStatus"));

        Backend.markPaid(orderId);
        list.onPaymentSuccess("", data);
        // Once paid, the same callback ends in a success dialog, which has tv_orderid.
        Backend.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_orderid) != null);
        View success = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(orderId, text(success, R.id.tv_orderid));
        assertEquals("300", text(success, R.id.tv_trans_amount));
        assertEquals(1, served(710006).getInt("orderStatus"));
        RecyclerView.Adapter<?> before = rows.getAdapter();
        success.findViewById(R.id.paid_btn).performClick();
        // Tapping paid refetches the list, which installs a new adapter, so the wait compares
        // instances.
        Backend.until(() -> rows.getAdapter() != before);
        assertEquals("Payment : Paid", text(details(0), R.id.paid_status));
    }

    @Test
    public void videoVisitInitialisesZoomOnFirstTapAndJoinsOnNext() throws Exception {
        // The Zoom stand-in is one singleton for the JVM: start from an uninitialised SDK.
        Field sdk = ZoomSDK.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        // Setting the static field to null through reflection undoes an initialisation left by an
        // earlier test.
        sdk.set(null, null);
        book(710007, TELE, 46, SLOT_1530, 1);
        open(710007);
        View video = details(0).findViewById(R.id.video_call);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The first tap only initialises the SDK and joins nothing; the second joins with the
        // meeting id the backend holds and the signed-in first and last name.
        video.performClick();
        assertTrue(ZoomSDK.getInstance().isInitialized());
        assertNull(ZoomSDK.getInstance().getMeetingService().getLastJoinMeetingParams());
        video.performClick();
        JoinMeetingParams joined = ZoomSDK.getInstance().getMeetingService().getLastJoinMeetingParams();
        assertEquals(served(710007).getString("meetingId"), joined.meetingNo);
        assertEquals("Asha Rao", joined.displayName);
    }
}
