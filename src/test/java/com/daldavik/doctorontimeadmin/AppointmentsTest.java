/*
 * Drives the Appointments tab of HomeActivity in Robolectric against ApiServer: each test signs
 * in, opens the tab and waits for today's three rows, then taps calendar days, row dialogs, the
 * booking button or the cancel sheet. The helpers share the home and list fields that
 * openAppointments sets, so every test calls it first. Results are checked both in the rows as
 * shown and in the states and times ApiServer has stored. Replies arrive on the main looper, so
 * each action is followed by waitFor or an idle before anything is asserted.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.stub.ApiServer;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Jobs 7 to 11 on HomeActivity's Appointments tab. Seed: today 09:00 Ahmed Ali (pending, id 1), 10:00
 * Mona Samir (confirmed, id 2), 11:00 Youssef Kamal (paid, id 3); tomorrow 09:30 Ahmed (pending, id 4),
 * 12:00 Mona (confirmed, id 5); nothing the day after. A tall screen leaves room for the list.
 */
@Config(qualifiers = "h900dp")
public class AppointmentsTest extends AppTestBase {
    /**
     * Numeric appointment states as ApiServer.appointmentState reports them, compared after each
     * approve, reject or cancel.
     */
    private static final int PENDING = 1, CONFIRMED = 2, PAID = 3, REFUSED = 4, CANCELED = 5;

    /**
     * Set by openAppointments and read by every helper.
     */
    private HomeActivity home;
    private RecyclerView list;

    /**
     * signIn must come before startApp so the Session already holds the doctor when SplashActivity
     * starts; startApp fails unless the screen it opens is HomeActivity.
     */
    private void openAppointments() {
        signIn();
        home = startApp(HomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_appointments);
        // Idles the main looper so the tab switch has been carried out before the list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        list = home.findViewById(R.id.appointments_recycler_view);
        // Three rows is today's seed: Ahmed, Mona and Youssef.
        waitFor(() -> rows().size() == 3);
    }

    /** The shown appointments as "name time state". */
    private List<String> rows() {
        // Reads the laid-out child views rather than the adapter, so only rows actually on screen
        // count.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Hidden children are skipped, so a row the list has set invisible never shows up in
            // the result.
            if (row.getVisibility() == View.VISIBLE) {
                rows.add(((TextView) row.findViewById(R.id.patient_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.start_time)).getText() + " "
                        + ((TextView) row.findViewById(R.id.status)).getText());
            }
        }
        return rows;
    }

    /** Taps the calendar's cell of today + offset days (week starting Sunday) and waits for its list. */
    private void tapDay(int offset) {
        // The touch point is computed from the calendar's own size, so the same code works for any
        // screen.
        CompactCalendarView calendar = home.findViewById(R.id.calender);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        Calendar shown = Calendar.getInstance();
        shown.setTime(calendar.getFirstDayOfCurrentMonth());
        // When today plus offset falls in the next month, the calendar is moved one month on so
        // the day's cell is on the page shown.
        if (day.get(Calendar.MONTH) != shown.get(Calendar.MONTH)) {
            calendar.scrollRight();
        }
        // Draws onto an offscreen bitmap so the calendar has laid out its day cells before
        // getHeightPerDay is read.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index in a Sunday-first grid: the weekday of the month's first day plus the day
        // number, less one each. Example: a month starting on Wednesday (DAY_OF_WEEK 4) with day
        // 10 gives 4 - 1 + 10 - 1 = 12, which is row 1, column 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        float width = calendar.getWidth() / 7f, height = calendar.getHeightPerDay();
        // Centre of the cell, with one extra row added to y for the row above the dates. For cell
        // 12: x = 5.5 cell widths, y = 2.5 day heights.
        float x = (cell % 7 + 0.5f) * width, y = (cell / 7 + 1.5f) * height;
        long time = SystemClock.uptimeMillis();
        // The tapped day's list is set as a new adapter, so the old adapter is kept to tell when
        // the reply has been applied.
        RecyclerView.Adapter<?> before = list.getAdapter();
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> list.getAdapter() != before);
        // One more idle lets the new adapter's rows be laid out before rows() reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog details(int row) {
        // Clicking a row opens its details dialog, which is then the latest dialog Robolectric has
        // recorded.
        list.getChildAt(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /** Picks today + offset days in the date picker that the field opens and waits for that date's free times. */
    private void pickDate(View field, Spinner times, int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        // Taken before the click so the wait below ends only when the picked date's free times
        // have replaced the old list.
        SpinnerAdapter before = times.getAdapter();
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming the picker hands the date to the field, which then loads that day's free
        // times.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> times.getAdapter() != before);
    }

    /**
     * Builds the server's date text for today plus offset followed by the time; with an empty time
     * the result ends in a space, which callers trim.
     */
    private static String day(int offset, String time) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime()) + " " + time;
    }

    @Test
    public void listShowsTodayThenTheTappedDayAndTheCalendarFolds() {
        openAppointments();
        // Today's seeded rows in time order, with times shown in 12-hour form.
        assertEquals("[Ahmed Ali 9:00 AM Pending, Mona Samir 10:00 AM Confirmed, Youssef Kamal 11:00 AM Paid]", rows().toString());
        tapDay(1);
        assertEquals("[Ahmed Ali 9:30 AM Pending, Mona Samir 12:00 PM Confirmed]", rows().toString());
        tapDay(2);
        // Nothing is seeded two days on, so no row is shown.
        assertEquals(0, rows().size());

        CompactCalendarView calendar = home.findViewById(R.id.calender);
        TextView title = home.findViewById(R.id.title_date);
        Calendar month = Calendar.getInstance();
        month.setTime(calendar.getFirstDayOfCurrentMonth());
        // Scrolling one month right must change the title to that next month in the form MMM -
        // yyyy.
        month.add(Calendar.MONTH, 1);
        calendar.scrollRight();
        assertEquals(new SimpleDateFormat("MMM - yyyy", Locale.ENGLISH).format(month.getTime()), title.getText().toString());

        // dismiss_date folds the calendar to zero height and a second click unfolds it;
        // isAnimating keeps the check from reading a height taken mid-animation.
        home.findViewById(R.id.dismiss_date).performClick();
        waitFor(() -> !calendar.isAnimating() && calendar.getHeight() == 0);
        home.findViewById(R.id.dismiss_date).performClick();
        waitFor(() -> !calendar.isAnimating() && calendar.getHeight() > 0);

        // A new Appointments tab starts with no picked day: today's list, and the FAB books today.
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_patients);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_appointments);
        shadowOf(Looper.getMainLooper()).idle();
        // Reselecting the tab builds a new fragment with a new recycler view, so list must be
        // looked up again.
        list = home.findViewById(R.id.appointments_recycler_view);
        waitFor(() -> rows().size() == 3);
        home.findViewById(R.id.add_scu_time_floating_btn).performClick();
        // day(0, "") trimmed is today's date, the date the booking dialog must start with.
        assertEquals(day(0, "").trim(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void approveConfirmsThenMarksPaidAndTheListKeepsThePickedDay() {
        openAppointments();
        tapDay(1);
        // Approving pending id 4 (tomorrow 09:30) confirms it; the row names tomorrow's time
        // because the reloaded list keeps the tapped day.
        details(0).findViewById(R.id.approved).performClick();
        waitFor(() -> rows().contains("Ahmed Ali 9:30 AM Confirmed"));
        assertEquals(CONFIRMED, ApiServer.appointmentState(4));
        // On a confirmed appointment the same button reads Paid and moves it to the paid state.
        Button paid = details(0).findViewById(R.id.approved);
        assertEquals(context().getString(R.string.paid), paid.getText().toString());
        paid.performClick();
        waitFor(() -> rows().contains("Ahmed Ali 9:30 AM Paid"));
        assertEquals(PAID, ApiServer.appointmentState(4));
    }

    @Test
    public void rejectRefusesPendingAndCancelsConfirmedAndPaidHasNoButtons() {
        openAppointments();
        // Reject refuses pending row 0 (id 1) and cancels confirmed row 1 (id 2).
        details(0).findViewById(R.id.reject).performClick();
        waitFor(() -> rows().contains("Ahmed Ali 9:00 AM Refused"));
        details(1).findViewById(R.id.reject).performClick();
        waitFor(() -> rows().contains("Mona Samir 10:00 AM Cancelled"));
        assertEquals(REFUSED, ApiServer.appointmentState(1));
        assertEquals(CANCELED, ApiServer.appointmentState(2));
        // Paid id 3 shows neither button.
        Dialog paid = details(2);
        assertEquals(View.GONE, paid.findViewById(R.id.approved).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.reject).getVisibility());
    }

    @Test
    public void editMovesToAFreeTimeOfThePickedDate() {
        openAppointments();
        Dialog dialog = details(1);
        dialog.findViewById(R.id.edit_img).performClick();
        Spinner times = dialog.findViewById(R.id.available_time);
        waitFor(() -> times.getAdapter() != null);
        // The 09:00, 10:00 and 11:00 slots are missing because today's seeded appointments hold
        // them.
        assertEquals("[09:30 - 10:00, 10:30 - 11:00, 11:30 - 12:00, 12:00 - 12:30, 12:30 - 13:00]",
                items(times).subList(0, 5).toString());
        pickDate(dialog.findViewById(R.id.date_text), times, 1);
        // Tomorrow 09:30 and 12:00 are held by the seed, so those slots are gone.
        assertEquals("[09:00 - 09:30, 10:00 - 10:30, 10:30 - 11:00, 11:00 - 11:30, 11:30 - 12:00, 12:30 - 13:00]",
                items(times).subList(0, 6).toString());
        // Index 1 is 10:00 - 10:30, so Mona's appointment moves to tomorrow at 10:00:00.
        times.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.save).performClick();
        // With Mona moved to tomorrow, today keeps two rows.
        waitFor(() -> rows().size() == 2);
        Map<String, String> moved = ApiServer.appointments(EMAIL).stream().filter(a -> a.get("id").equals("2")).findFirst().get();
        assertEquals(day(1, "10:00:00"), moved.get("start_time"));
    }

    @Test
    public void bookingListsPatientsAndOtherAndTheFreeTimesOfThePickedDate() {
        openAppointments();
        home.findViewById(R.id.add_scu_time_floating_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner patients = dialog.findViewById(R.id.patient_name), times = dialog.findViewById(R.id.available_time);
        waitFor(() -> times.getAdapter() != null);
        // The seeded patients, with an Other entry last.
        assertEquals("[Ahmed Ali, Layla Hassan, Mona Samir, Youssef Kamal, Other]", items(patients).toString());
        // 09:30 is today's first free slot.
        assertEquals("09:30 - 10:00", items(times).get(0));
        pickDate(dialog.findViewById(R.id.date), times, 2);
        // Nothing is booked two days on, so the first slot is 09:00.
        assertEquals("09:00 - 09:30", items(times).get(0));
        // Index 3 is Youssef Kamal, whose patient id 3 the assertion below checks.
        patients.setSelection(3);
        times.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.save).performClick();
        waitFor(() -> !dialog.isShowing());
        Map<String, String> booked = ApiServer.appointments(EMAIL).stream().filter(a -> a.get("id").equals("9")).findFirst().get();
        assertEquals("3 " + day(2, "09:00:00"), booked.get("patient_id") + " " + booked.get("start_time"));
    }

    @Test
    public void cancellingAPickedDayCancelsItsAppointments() {
        openAppointments();
        tapDay(1);
        // Cancels every appointment of the tapped day (tomorrow) with a reason, while today's id 1
        // stays pending.
        home.findViewById(R.id.delete_all_appointments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel sheet is a DialogFragment added under the tag TAG.
        Dialog sheet = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
        ((EditText) sheet.findViewById(R.id.textInputEditTextReason)).setText("Sick leave");
        sheet.findViewById(R.id.ok_button).performClick();
        waitFor(() -> rows().contains("Mona Samir 12:00 PM Cancelled"));
        assertEquals("[Ahmed Ali 9:30 AM Cancelled, Mona Samir 12:00 PM Cancelled]", rows().toString());
        assertEquals(PENDING, ApiServer.appointmentState(1));
    }

    @Test
    public void aCancelSheetRecreatedWithTheScreenStillCancels() {
        openAppointments();
        home.findViewById(R.id.delete_all_appointments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity controller is read from the shadow so the screen can be recreated; the
        // sheet comes back under the new fragment manager and must still reach the server.
        ActivityController<HomeActivity> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        controller.recreate();
        Dialog sheet = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
        ((EditText) sheet.findViewById(R.id.textInputEditTextReason)).setText("Sick leave");
        sheet.findViewById(R.id.ok_button).performClick();
        waitFor(() -> !sheet.isShowing());
        // No day was tapped, so the sheet cancels today's appointments, id 1 among them.
        assertEquals(CANCELED, ApiServer.appointmentState(1));
    }

    @Test
    public void cancellingNeedsAReasonAndAppointments() {
        openAppointments();
        home.findViewById(R.id.delete_all_appointments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TAG");
        // With no reason, OK shows a toast, keeps the sheet open and leaves the server untouched.
        sheet.getDialog().findViewById(R.id.ok_button).performClick();
        assertEquals(context().getString(R.string.type_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.getDialog().isShowing());
        assertEquals(PENDING, ApiServer.appointmentState(1));
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Two days on has no appointments, so the cancel button only shows a toast and adds no
        // sheet.
        tapDay(2);
        home.findViewById(R.id.delete_all_appointments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context().getString(R.string.no_appointments_to_cancel), ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("TAG"));
    }
}
