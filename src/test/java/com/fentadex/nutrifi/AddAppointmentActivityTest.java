/*
 * Drives the booking screen end to end under Robolectric against the Backend server: each test
 * signs a patient in, opens home, taps Book Appointment, then works the spinners, the date, and
 * the session, slot, confirmation and payment dialogs. setUp registers a Volley listener that
 * keeps inFlight at the number of queued but unfinished requests. settle idles the main looper and
 * then waits through Backend.until for that number to reach zero, so every click that sends a
 * request is followed by settle before the next assertion. The helpers follow screen order: book,
 * then select, then pick or goTo, then tapSlot, then confirm. post and slotForm make direct HTTPS
 * calls that act as another client, changing slot state behind the screen's back.
 */
package com.fentadex.nutrifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.fentadex.nutrifi.signin.SignInStub;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.TimeUtils;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.AppointmentSlotsVO;
import com.fentadex.nutrifi.vo.UserPracticeLocation;
import com.fentadex.pavankumark.R;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

/**
 * Booking from the home screen against the backend stand-in. Each test has its own patient id
 * (720001-720099) and books Indiranagar (4101) or Tele-Health (4103) on a Monday to Wednesday at
 * least 61 days ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAppointmentActivityTest {
    /**
     * Queued minus finished requests on the app's one Volley queue; it is shared by the listener
     * registered in setUp and by settle, and zero means no answer is still awaited.
     */
    private final AtomicInteger inFlight = new AtomicInteger();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called before any activity is built, so the first list requests find the backend
        // answering.
        Backend.awaitUp();
        app = RuntimeEnvironment.getApplication();
        // Counts the app's Volley requests until each answer has been handled on the main thread.
        AppVolley.getRequestQueue().addRequestEventListener((request, event) -> {
            // Volley marks a request finished only after its answer has been delivered, so a
            // handler that queues a follow-up raises the count before its own request lowers it.
            // The count therefore never touches zero between chained calls.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        });
    }

    /** Lets pending layout run (spinner listeners fire there), then waits for every answer. */
    private void settle() throws InterruptedException {
        // Idling first lets listeners posted to the main thread queue their requests before the
        // count is read; reading it first could see zero and return too early.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.until(() -> inFlight.get() == 0);
    }

    private Activity home(long patientId) {
        // The sign-in is stored before the activity is built, so home starts as this patient.
        SignInStub.signIn(app, patientId, "Asha", "Rao", "9800000001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Home, Book Appointment; the clinic and visit-type lists loaded. */
    private AddAppointmentActivity book(Activity home) throws InterruptedException {
        // The click only records a started intent; the activity is then built from that recorded
        // intent so that its extras reach AddAppointmentActivity.
        home.findViewById(R.id.home_book_appointment).performClick();
        AddAppointmentActivity a = Robolectric.buildActivity(AddAppointmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The clinic and visit-type lists are requested during setup, so settle waits for both
        // answers before the caller reads the spinners.
        settle();
        return a;
    }

    private void select(Activity a, int spinner, int position) throws InterruptedException {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Spinner selection listeners fire on the next layout pass, which settle's idle runs
        // before it waits for the requests they send.
        settle();
    }

    /** Days from today to the first given weekday at least 61 days ahead. */
    private static int daysTo(int weekday) {
        // Starts at exactly 61 days ahead and steps forward a day at a time. For example, if today
        // plus 61 is a Friday and weekday is MONDAY, the loop runs three times and returns 64; it
        // returns 61 when that day already matches.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 61);
        int days = 61;
        for (; c.get(Calendar.DAY_OF_WEEK) != weekday; days++) c.add(Calendar.DATE, 1);
        return days;
    }

    private void pick(Activity a, int days) throws InterruptedException {
        // The framework's clock stands still here; set it to now as a device's would be, or the
        // picker's minimum (now, from the app's own clock) lies after its selected day. A few
        // seconds ahead, as the picker reads it before the app does, however slow that is.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 5000);
        // The date icon opens a DatePickerDialog, which is the latest dialog once the click
        // returns.
        a.findViewById(R.id.image_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // The date is set on the dialog and confirmed with the positive button, as a user's pick
        // would be; settle then waits for the sessions of that day.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The picker reaches 30 days ahead at most; the right arrow goes on from there. */
    private void goTo(Activity a, int days) throws InterruptedException {
        // Picks day 30, then presses the right arrow once per remaining day. For days 64 this
        // makes 34 presses, each followed by settle because every step loads that day's sessions.
        // For days below 30 the loop does not run and the screen stays on day 30.
        pick(a, 30);
        for (int i = 30; i < days; i++) {
            a.findViewById(R.id.right_arrow).performClick();
            settle();
        }
    }

    /** Opens the first session's slot dialog and taps the slot. */
    private Dialog tapSlot(Activity a, int slot) {
        ((GridView) a.findViewById(R.id.gridview_sessions)).performItemClick(null, 0, 0);
        Dialog slots = ShadowDialog.getLatestDialog();
        ((GridView) slots.findViewById(R.id.gridview_slots)).performItemClick(null, slot, slot);
        return slots;
    }

    /** Books the tapped slot and confirms; returns the dialog the block answer opened. */
    private Dialog confirm(Dialog slots) throws InterruptedException {
        // The book button opens a confirmation whose text_confirm sends the hold request. After
        // settle, the latest dialog is whatever its answer opened: the payment dialog or an error
        // alert.
        slots.findViewById(R.id.btn_bookappointment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        // Reads a TextView inside a dialog; a missing id fails with a NullPointerException.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String day(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Uses the default time zone, like Calendar.getInstance, so the day matches the one the
        // picker helpers selected.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** A plain HTTPS call to the stand-in, as another patient's app would make; returns the body. */
    private static String post(String path, String form) throws Exception {
        // Sent outside Volley, so inFlight does not count it; the call finishes before post
        // returns.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://www.app-server.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole body as one token; an empty body throws
        // NoSuchElementException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static String slotForm(long patientId, int days, long slotTime) {
        // Fixed doctor id and branch 4101, with the date written dd/MM/yyyy. For example, days 64
        // gives the date 64 days from today.
        return "appointmentWith.id=186941&orgLocationId=4101&patientId=" + patientId
                + "&timeOfAppointment=" + day(days, "dd/MM/yyyy") + "&slotTime=" + slotTime;
    }

    @Test
    public void bookingFromHomeAppearsInTheAppointmentList() throws Exception {
        Activity home = home(720001);
        AddAppointmentActivity a = book(home);
        Spinner clinics = a.findViewById(R.id.aaa_org_spinner);
        Spinner visits = a.findViewById(R.id.appointment_price_spinner);
        // Four entries, the first being the prompt that is shown while no clinic is chosen.
        assertEquals(4, clinics.getCount());
        assertEquals("Select Clinic", ((TextView) clinics.getSelectedView()).getText().toString());
        assertEquals("Follow-up", visits.getItemAtPosition(2));
        assertEquals(4, visits.getCount());

        // Clinic, type and visit type each take position 1, each followed by settle; the chosen
        // visit stores a fee of 300 in the app's shared preferences.
        select(a, R.id.aaa_org_spinner, 1);
        select(a, R.id.aaa_appointmentType_spinner, 1);
        select(a, R.id.appointment_price_spinner, 1);
        assertEquals(300, AppUtil.getSP(a).getInt("APPOINTMENT_FEE", 0));

        // Pattern u gives the ISO weekday number, Monday 1 to Sunday 7, so the loop stops at the
        // first Sunday ahead; that day shows the empty text.
        int sunday = 1;
        while (!day(sunday, "u").equals("7")) sunday++;
        pick(a, sunday);
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_app_empty).getVisibility());
        int monday = daysTo(Calendar.MONDAY);
        // goTo reaches the Monday by arrow presses, because the picker stops at 30 days.
        goTo(a, monday);
        assertEquals(View.GONE, a.findViewById(R.id.text_app_empty).getVisibility());
        assertEquals(2, ((GridView) a.findViewById(R.id.gridview_sessions)).getCount());

        Dialog slots = tapSlot(a, 1);
        assertEquals("Rs 300", text(slots, R.id.tvAppointmentFee));
        GridView grid = slots.findViewById(R.id.gridview_slots);
        // Backgrounds of the first three slots: the tapped slot 1 differs from slots 0 and 2,
        // which share one color.
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++)
            colors[i] = ((ColorDrawable) grid.getAdapter().getView(i, null, grid).getBackground()).getColor();
        assertEquals(colors[0], colors[2]);
        assertNotEquals(colors[0], colors[1]);
        // The price info dialog shows a total of Rs. 320 for the 300 fee; btnOk closes it again.
        slots.findViewById(R.id.tv_price_info).performClick();
        assertEquals("Rs. 320", text(ShadowDialog.getLatestDialog(), R.id.tv_total));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        slots.findViewById(R.id.btn_bookappointment).performClick();
        // The confirmation shows the chosen Monday and the time of slot 1.
        assertEquals(day(monday, "dd/MM/yyyy") + " | 10:30 AM", text(ShadowDialog.getLatestDialog(), R.id.text_time));
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();
        settle();
        Dialog payment = ShadowDialog.getLatestDialog();
        assertEquals("Rs 300", text(payment, R.id.aaa_payment_amount));
        // btn_later books without paying, and afterwards the slot dialog is closed as well.
        payment.findViewById(R.id.btn_later).performClick();
        settle();
        assertFalse(slots.isShowing());

        home.findViewById(R.id.home_appointments).performClick();
        // The list activity is built from the intent that home recorded, as in book.
        Activity list = Robolectric.buildActivity(AppointmentListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A manual measure and layout make the RecyclerView create its rows; without them
        // getChildAt(0) returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, monday);
        // The row's time is checked against TimeUtils applied to the same Monday, followed by the
        // slot time.
        assertEquals(TimeUtils.formatToYesterdayOrToday(c) + ", 10:30 AM",
                ((TextView) rows.getChildAt(0).findViewById(R.id.appointment_time)).getText().toString());
    }

    @Test
    public void paidTeleHealthBookingShowsReceiptThenDetailsThenList() throws Exception {
        AddAppointmentActivity a = book(home(720002));
        // Position 3 is Tele-Health; choosing it alone preselects type 1 and stores a fee of 250.
        select(a, R.id.aaa_org_spinner, 3);
        assertEquals(1, ((Spinner) a.findViewById(R.id.aaa_appointmentType_spinner)).getSelectedItemPosition());
        assertEquals(250, AppUtil.getSP(a).getInt("APPOINTMENT_FEE", 0));
        select(a, R.id.appointment_price_spinner, 1);
        goTo(a, daysTo(Calendar.TUESDAY));

        Dialog payment = confirm(tapSlot(a, 0));
        // For this booking the payment dialog offers no later option.
        assertEquals(View.GONE, payment.findViewById(R.id.btn_later).getVisibility());
        // Razorpay's SDK opens its prefs world-readable, refused from target SDK 24 on; on a device
        // it reports that through its analytics and goes on, which can't start on this JVM.
        app.getApplicationInfo().targetSdkVersion = 23;
        payment.findViewById(R.id.btn_bookappointment).performClick();
        settle();
        // Checkout is started as an activity whose OPTIONS extra holds JSON; the amount is in the
        // smallest currency unit, 250 × 100 = 25000.
        Intent checkout = shadowOf(a).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        JSONObject options = new JSONObject(checkout.getStringExtra("OPTIONS"));
        assertEquals("25000", options.getString("amount"));
        // Checkout pays on Razorpay's servers; here the order is marked paid and its success
        // callback given as Checkout would give it.
        final String order = options.getString("order_id");
        // The order is marked paid before the callback, so the check the app makes on success sees
        // it as paid.
        Backend.markPaid(order);
        a.onPaymentSuccess("pay_720002", new PaymentData() {
            @Override
            public String getOrderId() {
                return order;
            }
        });
        settle();
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals(order, text(receipt, R.id.tv_orderid));
        receipt.findViewById(R.id.paid_btn).performClick();
        settle();
        // The app's local database row for the booking records the order as paid (status 1) with
        // meeting type 1.
        AppointmentQueueVO saved = a.dh.getAppointmentDetails().get(0);
        assertEquals(1, saved.getOrderStatus());
        assertEquals(1, saved.getMeetingType());
        // Closing the last dialog finishes the screen and starts the appointment list.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dailog).performClick();
        assertTrue(a.isFinishing());
        assertEquals(AppointmentListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heldOrTakenSlotsCannotBeBooked() throws Exception {
        AddAppointmentActivity a = book(home(720003));
        select(a, R.id.aaa_org_spinner, 1);
        select(a, R.id.aaa_appointmentType_spinner, 2);
        select(a, R.id.appointment_price_spinner, 3);
        int wednesday = daysTo(Calendar.WEDNESDAY);
        // Another patient holds the first slot before the sessions are loaded, so the grid is
        // built with that slot unavailable.
        post("/rest/AppointmentSlotBlocking/blockAppointmentSlot", slotForm(720098, wednesday, 36000000));
        goTo(a, wednesday);

        // 10:00 is held by another patient: it can't be picked, so booking asks for a slot.
        tapSlot(a, 0).findViewById(R.id.btn_bookappointment).performClick();
        // The tap on the held slot leaves nothing selected, so booking only shows the toast.
        assertEquals("Please select slot", ShadowToast.getTextOfLatestToast());
        // The slot dialog is closed by hand so that the next tapSlot opens a fresh one.
        ShadowDialog.getLatestDialog().dismiss();

        // 10:30 is taken after the list was loaded.
        post("/rest/AppointmentSlotBlocking/blockAppointmentSlot", slotForm(720099, wednesday, 37800000));
        Dialog failed = confirm(tapSlot(a, 1));
        assertEquals("Appointment Slot already booked, please try other Slots",
                ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        failed.dismiss();

        // Closing the payment dialog releases the hold on 11:00.
        confirm(tapSlot(a, 2)).findViewById(R.id.close_dailog).performClick();
        settle();
        // A second patient can hold the same slot, which is answered with code 0, so the close
        // released this patient's hold.
        assertTrue(post("/rest/AppointmentSlotBlocking/blockAppointmentSlot", slotForm(720099, wednesday, 39600000))
                .contains("\"code\":0"));

        // 11:30 gets booked for this patient elsewhere while the payment dialog is open.
        Dialog payment = confirm(tapSlot(a, 3));
        // The same patient's appointment is saved directly, so the later save from the payment
        // dialog is refused.
        post("/patientWebservices/saveAppointmentFromMobile", slotForm(720003, wednesday, 41400000));
        payment.findViewById(R.id.btn_later).performClick();
        settle();
        assertEquals("Appointment already exists.", ShadowToast.getTextOfLatestToast());
        // Holding it again is refused for the same reason.
        ShadowToast.reset();
        confirm(tapSlot(a, 3));
        assertEquals("Appointment already exists.", ShadowToast.getTextOfLatestToast());

        // A slot whose start has passed is never selectable; the same time on a later day is.
        AppointmentSlotsVO ten = a.appointmentSlotSessionsVOList.get(0).getSlotsVOList().get(0);
        // With the date in dd-MM-yyyy, yesterday's 10:00 is always past and tomorrow's never is,
        // whatever the time of day.
        assertTrue(a.isSlotTimePast(ten, day(-1, "dd-MM-yyyy")));
        assertFalse(a.isSlotTimePast(ten, day(1, "dd-MM-yyyy")));
    }

    @Test
    public void sessionsNeedClinicTypeAndVisitType() throws Exception {
        AddAppointmentActivity a = book(home(720004));
        select(a, R.id.aaa_org_spinner, 1);
        // If the chosen clinic's first day has no sessions, one arrow press moves on a day so that
        // a session exists to tap.
        if (a.findViewById(R.id.text_app_empty).getVisibility() == View.VISIBLE) {
            a.findViewById(R.id.right_arrow).performClick();
            settle();
        }
        GridView sessions = a.findViewById(R.id.gridview_sessions);
        sessions.performItemClick(null, 0, 0);
        // No slot dialog opens: the latest dialog has no slot grid, and the toasts name the
        // missing type and visit type but not the clinic.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.gridview_slots));
        assertTrue(ShadowToast.showedToast("Please select appointment type"));
        assertTrue(ShadowToast.showedToast("Select Appointment Visit Type"));
        assertFalse(ShadowToast.showedToast("Please select clinic"));

        // Position 0 is the prompt, so the clinic is cleared; then both the session tap and the
        // right arrow ask for a clinic.
        select(a, R.id.aaa_org_spinner, 0);
        sessions.performItemClick(null, 0, 0);
        assertTrue(ShadowToast.showedToast("Please select clinic"));
        a.findViewById(R.id.right_arrow).performClick();
        assertEquals("Please select clinic location first!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void typePickedOfflineBeforeAnyClinicStoresItsFee() throws Exception {
        Activity home = home(720007);
        // With no active network, the lists are never requested and a network error toast is shown
        // instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AddAppointmentActivity a = book(home);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.network_error)));
        select(a, R.id.aaa_appointmentType_spinner, 1);
        // With no clinic loaded, choosing a type stores the fee from the app's integer resource.
        assertEquals(app.getResources().getInteger(R.integer.appointment_fee_amount), AppUtil.getSP(a).getInt("APPOINTMENT_FEE", 0));
    }

    @Test
    public void clinicListCollapsesBranchesKeepingTheLastAndPreselectsASingleClinic() throws Exception {
        AddAppointmentActivity a = book(home(720005));
        // Three locations under one organization, where the first and last share branch 4101.
        String first = "{\"id\":1,\"orgBranch\":{\"id\":4101,\"displayName\":\"A\",\"organization\":{\"id\":5101}}}";
        String other = "{\"id\":2,\"orgBranch\":{\"id\":4103,\"displayName\":\"B\",\"organization\":{\"id\":5101}}}";
        String last = "{\"id\":3,\"orgBranch\":{\"id\":4101,\"displayName\":\"C\",\"organization\":{\"id\":5101}}}";
        Spinner clinics = a.findViewById(R.id.aaa_org_spinner);
        // The list answer is handed straight to onTaskFinished with the list path, as if the
        // request had returned it.
        a.onTaskFinished("/rest/userPracticeLocation/list", "[" + first + "," + other + "," + last + "]", 0);
        settle();
        // Three entries: the prompt and the two distinct branches. The later location of a
        // repeated branch replaces the earlier one, so position 2 shows C, and with two branches
        // nothing is preselected.
        assertEquals(3, clinics.getCount());
        assertEquals(0, clinics.getSelectedItemPosition());
        assertEquals("C", ((UserPracticeLocation) clinics.getItemAtPosition(2)).getOrgBranch().getDisplayName());

        a.onTaskFinished("/rest/userPracticeLocation/list", "[" + first + "," + last + "]", 0);
        settle();
        // With a single branch the list holds the prompt and that clinic, and the clinic at
        // position 1 is preselected.
        assertEquals(2, clinics.getCount());
        assertEquals(1, clinics.getSelectedItemPosition());
    }

    @Test
    public void doctorFromIntentShowsNameAndPhoto() throws Exception {
        SignInStub.signIn(app, 720006, "Asha", "Rao", "9800000001");
        // Opened directly with a doctor's details, as another screen would open it, instead of
        // through home.
        Intent intent = new Intent(app, AddAppointmentActivity.class).putExtra("status", 1)
                .putExtra("displayName", "Meera Nair").putExtra("speciality", "Obstetrics")
                .putExtra("profilePicId", 9201L).putExtra("profileId", "186941");
        AddAppointmentActivity a = Robolectric.buildActivity(AddAppointmentActivity.class, intent).setup().get();
        settle();
        assertEquals("Dr. Meera Nair - Patient Care", ((TextView) a.findViewById(R.id.text_name)).getText().toString());
        assertEquals(4, ((Spinner) a.findViewById(R.id.aaa_org_spinner)).getCount());
        android.widget.ImageView photo = a.findViewById(R.id.doctor_img);
        // Picasso hands its results over in timed batches.
        Backend.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return photo.getDrawable() != null;
        });
    }
}
