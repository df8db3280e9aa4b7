/*
 * Robolectric tests of the pregnancy tracker screen, reached by clicking the home screen's tile. A
 * due date picked in the date dialog should be saved, turned into a ten-visit schedule and shown
 * again when the screen is reopened. openFromHome signs in a patient, builds MainActivity and
 * follows the intent it started. assertSchedule then checks each row's name, week label, image and
 * past-or-future status against values worked out from the due date. Each test uses its own
 * patient id, so a saved date never carries over to the other test.
 */
package com.fentadex.nutrifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.nutrifi.signin.SignInStub;
import com.fentadex.pavankumark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The pregnancy tracker, opened from the home screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class PregnancyTrackerActivityTest {

    /**
     * NAMES, WEEKS, IMAGES and VISIT_END_WEEK are parallel arrays of ten, indexed by adapter
     * position.
     */
    private static final String[] NAMES = {"Dating Scan", "NT Scan and Double Marker", "Quadruple Marker Test",
            "Anomaly Scan", "Glucose Tolerance Test", "Tetanus Toxoid", "Growth Scan", "Blood Count",
            "Doppler Scan", "Non-Stress Test"};
    private static final String[] WEEKS = {"6-10 Weeks", "11-13 Weeks", "16 Weeks", "18-20 Weeks", "24 Weeks",
            "28 Weeks", "30 Weeks", "32 Weeks", "34 Weeks", "36 Weeks"};
    private static final int[] IMAGES = {R.drawable._0weeks_baby1, R.drawable._3weeks_baby, R.drawable._6weeks_baby,
            R.drawable._0weeks_baby, R.drawable._0week_baby, R.drawable._8weeks_baby, R.drawable._0weeks_baby2,
            R.drawable._2weeks_baby, R.drawable._4weeks_baby, R.drawable._6weeks_baby1};
    /**
     * The last pregnancy week of each visit's window. With a 40-week term, row i ends 40 -
     * VISIT_END_WEEK[i] weeks before the due date, so row 0 ends 30 weeks before it.
     */
    private static final int[] VISIT_END_WEEK = {10, 13, 16, 20, 24, 28, 30, 32, 34, 36};

    @Test
    public void pickedDueDateShowsScheduleAndIsThereOnReturn() throws Exception {
        // A day-and-month below 10, so the picker's zero padding shows; 60-200 days ahead puts the
        // early visits in the past and the late ones ahead.
        LocalDate today = LocalDate.now(ZoneOffset.UTC), due = today.plusDays(60);
        // A day from the 10th onward moves to the 1st of the next month, and months 10 to 12 roll
        // on to the next January, so the walk can add up to about three months.
        while (due.getDayOfMonth() > 9 || due.getMonthValue() > 9)
            due = due.plusDays(1);
        assertTrue(due.isBefore(today.plusDays(200)));

        Activity tracker = openFromHome(730001);
        Backend.until(() -> tracker.findViewById(R.id.datePickerLay).isShown());
        // No adapter yet: a patient without a saved date gets the picker and no schedule.
        assertNull(recycler(tracker).getAdapter());

        DatePickerDialog dialog = openPicker(tracker);
        dialog.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's callback, queued on the main looper, before the label is read.
        ShadowLooper.idleMainLooper();
        // The label is zero-padded dd/MM/yyyy, which is why the due date was chosen with a
        // single-digit day and month.
        assertEquals(due.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) tracker.findViewById(R.id.datePicker)).getText().toString());
        assertSchedule(tracker, due);
        assertFalse(tracker.findViewById(R.id.datePickerLay).isShown());

        // Reopening for the same patient must restore the schedule from the saved date, without
        // the picker.
        Activity again = openFromHome(730001);
        assertSchedule(again, due);
        assertFalse(again.findViewById(R.id.datePickerLay).isShown());
    }

    @Test
    public void pickerRangeAndFutureDateAlert() throws Exception {
        Activity tracker = openFromHome(730002);
        Backend.until(() -> tracker.findViewById(R.id.datePickerLay).isShown());
        DatePickerDialog dialog = openPicker(tracker);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        assertEquals(today, day(dialog.getDatePicker().getMinDate() + 1000));
        // The latest date allowed is 259 days, that is 37 weeks, after today.
        assertEquals(today.plusDays(259), day(dialog.getDatePicker().getMaxDate()));

        // 250 days ahead is before the first visit's window (week 6) opens: the saved date gives
        // an empty schedule, which after a save brings the alert and leaves the picker.
        LocalDate due = today.plusDays(250);
        dialog.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Until the save's answer brings the alert, the newest dialog is still the picker.
        Backend.until(() -> ShadowDialog.getLatestDialog().getClass() == AlertDialog.class);
        assertEquals(tracker.getString(R.string.future_date_so_far),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(tracker.findViewById(R.id.datePickerLay).isShown());

        // Back again without a new save: the picker only, no alert.
        ShadowDialog.reset();
        Activity again = openFromHome(730002);
        Backend.until(() -> again.findViewById(R.id.datePickerLay).isShown());
        // Two seconds of looper time give any late alert the chance to appear before the check
        // that none did.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertTrue(shown.getClass() != AlertDialog.class);
    }

    /**
     * Signs in the patient, clicks the tracker tile on the home screen and builds the tracker from
     * the exact intent that was started, so any extras the home screen adds are kept.
     */
    private static Activity openFromHome(long patientId) throws Exception {
        Backend.awaitUp();
        Application app = RuntimeEnvironment.getApplication();
        SignInStub.signIn(app, patientId, "Priya", "Das", "9800073000");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_pregnancy_tracker).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PregnancyTrackerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PregnancyTrackerActivity.class, next).setup().get();
    }

    private static DatePickerDialog openPicker(Activity tracker) {
        tracker.findViewById(R.id.datePicker).performClick();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView recycler(Activity tracker) {
        return tracker.findViewById(R.id.vaccine_tracker_recycler_view);
    }

    /**
     * Epoch millis to a UTC calendar day, matching the UTC today used for comparison.
     */
    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate();
    }

    /**
     * Waits until the adapter holds all ten rows, then idles one more second so the rows are laid
     * out before their views are read.
     */
    private static void assertSchedule(Activity tracker, LocalDate due) throws Exception {
        RecyclerView list = recycler(tracker);
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(list.isShown());
        // The h2400dp height set on the class lets all ten rows fit, so every position has a view
        // holder.
        assertEquals(10, list.getChildCount());
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int i = 0; i < 10; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(NAMES[i], ((TextView) row.itemView.findViewById(R.id.info_vaccine_name)).getText().toString());
            assertEquals(WEEKS[i], ((TextView) row.itemView.findViewById(R.id.info_date)).getText().toString());
            assertEquals(IMAGES[i], shadowOf(((ImageView) row.itemView.findViewById(R.id.info_baby_age)).getDrawable()).getCreatedFromResId());
            TextView done = row.itemView.findViewById(R.id.info_complete);
            // For example, with VISIT_END_WEEK 20 the end is 20 weeks before the due date, and a
            // window that closed before today counts as done on that end day.
            LocalDate end = due.minusWeeks(40 - VISIT_END_WEEK[i]);
            if (end.isBefore(today)) {
                // Locale.US fixes English month abbreviations, and the expected label has no space
                // after the colon.
                assertEquals("Administered on :" + end.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), done.getText().toString());
                assertEquals(tracker.getColor(R.color.fentadex_green), done.getCurrentTextColor());
            } else {
                assertEquals("Not Administered", done.getText().toString());
                assertEquals(tracker.getColor(R.color.error_red), done.getCurrentTextColor());
            }
        }
        // Both colours show: the first visit is past, the last one ahead.
        assertTrue(due.minusWeeks(40 - VISIT_END_WEEK[0]).isBefore(today) && !due.minusWeeks(4).isBefore(today));
    }
}
