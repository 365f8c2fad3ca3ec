/*
 * Robolectric tests of the weekly schedule and the time slot on HomeActivity's first tab, run
 * against the ApiServer class of the stub package. Each test opens the tab, acts through the real
 * views and dialogs, and then checks both the screen and ApiServer's stored records. openSchedule
 * sets the shared fields home and days, and the helpers day and slotDialog read them, so
 * openSchedule must run first. The time-slot tests cover a save, the 10 to 180 range check, and
 * replies that arrive after the user has left the tab.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.core.controller.WorkingScheduleController;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.stub.ApiServer;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.network.Controller;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 4 to 6: the weekly schedule, its hours and the time slot, from HomeActivity's first tab. */
public class ScheduleTest extends AppTestBase {

    /**
     * Set by openSchedule. noHoursShowTheEmptyMessage also sets it directly.
     */
    private HomeActivity home;
    private RecyclerView days;

    /**
     * Waits only for the time-slot label, so the day rows may not be laid out yet; callers that
     * read rows wait again for a child count.
     */
    private void openSchedule() {
        signIn();
        home = startApp(HomeActivity.class);
        days = home.findViewById(R.id.week_recycler_view);
        TextView slot = home.findViewById(R.id.timeSlot);
        waitFor(() -> slot.getVisibility() == View.VISIBLE);
    }

    /** Row i of the schedule as "Day from-to from-to ...". */
    private String day(int i) {
        // Reads the attached child views rather than the adapter, so row i must be on screen; an
        // unattached index gives null and the next line throws.
        View row = days.getChildAt(i);
        RecyclerView times = row.findViewById(R.id.doctor_week_scu_recycler_view);
        StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.week_name)).getText());
        // Each inner child is one working period, so the seeded Sunday gives "Sunday
        // 09:00:00-13:00:00 17:00:00-19:00:00".
        for (int j = 0; j < times.getChildCount(); j++) {
            View time = times.getChildAt(j);
            text.append(' ').append(((TextView) time.findViewById(R.id.from_time)).getText())
                    .append('-').append(((TextView) time.findViewById(R.id.to_time)).getText());
        }
        return text.toString();
    }

    /**
     * Returns the dialog itself, so callers can check that validation kept it open or wait for it
     * to close after a save.
     */
    private Dialog slotDialog(String value) {
        home.findViewById(R.id.timeSlot).performClick();
        // Relies on the click creating the dialog synchronously; otherwise this would return an
        // older dialog or null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.timeSlot_editText)).setText(value);
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        return dialog;
    }

    @Test
    public void scheduleShowsHoursByDayAndTheTimeSlot() {
        // Seeds 99 locally, so the next asserts show that the label and Session take the server's
        // 30, not the stored value.
        Session.setTimeSlot(context(), 99);
        openSchedule();
        assertEquals("30 min", ((TextView) home.findViewById(R.id.timeSlot)).getText().toString());
        assertEquals(30, Session.getTimeSlot(context()));
        waitFor(() -> days.getChildCount() > 0);
        // The adapter holds seven items, one per weekday, while day() reads only the attached
        // rows.
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals("Sunday 09:00:00-13:00:00 17:00:00-19:00:00", day(0));
        assertEquals("Monday 09:00:00-13:00:00", day(1));
    }

    @Test
    public void noHoursShowTheEmptyMessage() {
        signIn();
        // The callbacks ignore the result, so the wait on the next line, not a callback, decides
        // when every hour is gone.
        for (Map<String, String> hours : ApiServer.workingHours(EMAIL)) {
            WorkingScheduleController.getInstance(new Controller(context(), (code, message) -> { }))
                    .deleteWorkHour(hours.get("id"), (data, message) -> { });
        }
        waitFor(() -> ApiServer.workingHours(EMAIL).isEmpty());
        // Started only after the deletion, so the first load sees an empty list.
        home = startApp(HomeActivity.class);
        ViewGroup container = home.findViewById(R.id.container);
        // The empty message is expected as a TextView appended as the container's last child, so
        // the wait checks that slot rather than an id.
        waitFor(() -> container.getChildAt(container.getChildCount() - 1) instanceof TextView);
        TextView empty = (TextView) container.getChildAt(container.getChildCount() - 1);
        assertEquals(context().getString(R.string.err_empty_data), empty.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.week_recycler_view).getVisibility());
    }

    @Test
    public void hoursAreAddedEditedAndDeleted() {
        openSchedule();
        waitFor(() -> days.getChildCount() > 0);
        home.findViewById(R.id.add_scu_time_floating_btn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((Spinner) add.findViewById(R.id.week_day)).setSelection(1);
        ((EditText) add.findViewById(R.id.from_time)).setText("14:00:00");
        ((EditText) add.findViewById(R.id.to_time)).setText("16:00:00");
        ((CheckBox) add.findViewById(R.id.vip)).setChecked(true);
        // Idles the main looper so the dialog lays out; the assert then needs the save button
        // shown with a real width, not just present.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.findViewById(R.id.save).isShown() && add.findViewById(R.id.save).getWidth() > 0);
        add.findViewById(R.id.save).performClick();
        // Spinner position 1 is Monday, the second row; the new period follows the seeded
        // 09:00:00-13:00:00 one.
        waitFor(() -> day(1).equals("Monday 09:00:00-13:00:00 14:00:00-16:00:00"));
        // The record at index 3 is expected to be the new one. Spinner position 1 is stored as
        // week_day 2, and the ticked box as is_vip 1.
        Map<String, String> added = ApiServer.workingHours(EMAIL).get(3);
        assertEquals("2 14:00:00 16:00:00 1", added.get("week_day") + " " + added.get("from_time")
                + " " + added.get("to_time") + " " + added.get("is_vip"));

        ((RecyclerView) days.getChildAt(1).findViewById(R.id.doctor_week_scu_recycler_view)).getChildAt(1).performClick();
        // The second Monday period opens the edit dialog prefilled, with the spinner back at
        // position 1 and VIP ticked.
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(1, ((Spinner) edit.findViewById(R.id.week_day)).getSelectedItemPosition());
        assertTrue(((CheckBox) edit.findViewById(R.id.vip)).isChecked());
        ((EditText) edit.findViewById(R.id.to_time)).setText("17:30:00");
        edit.findViewById(R.id.save).performClick();
        waitFor(() -> day(1).equals("Monday 09:00:00-13:00:00 14:00:00-17:30:00"));
        // The same index 3 now holds the new end time, so the edit changed that record rather than
        // adding one.
        assertEquals("17:30:00", ApiServer.workingHours(EMAIL).get(3).get("to_time"));

        ((RecyclerView) days.getChildAt(1).findViewById(R.id.doctor_week_scu_recycler_view)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> day(1).equals("Monday 09:00:00-13:00:00"));
        // Ten records again, so the delete removed the added record on the server and not just the
        // row.
        assertEquals(10, ApiServer.workingHours(EMAIL).size());
    }

    @Test
    public void timeSlotIsSavedAndShown() {
        openSchedule();
        Dialog dialog = slotDialog("180");
        waitFor(() -> !dialog.isShowing());
        // The server keeps the value as the string "180" in time_portion; the label shows it with
        // " min" appended.
        assertEquals("180", ApiServer.doctor(EMAIL).get("time_portion"));
        assertEquals("180 min", ((TextView) home.findViewById(R.id.timeSlot)).getText().toString());
    }

    @Test
    public void timeSlotRepliesAfterLeavingTheTabAreDropped() {
        openSchedule();
        slotDialog("60");
        Dialog progress = ShadowDialog.getLatestDialog();
        // Leaves the tab before the reply arrives; the value still reaches the server, and the
        // progress dialog still closes.
        leaveTab(home, R.id.navigation_patients);
        waitFor(() -> !progress.isShowing());
        assertEquals("60", ApiServer.doctor(EMAIL).get("time_portion"));

        home.findViewById(R.id.navigation_work_schedule).performClick();
        waitFor(() -> "60 min".equals(((TextView) home.findViewById(R.id.timeSlot)).getText().toString()));
        // After staleKey() the save of 90 is expected to fail: the stored value stays 60 and the
        // dialog still closes once the tab is left.
        staleKey();
        slotDialog("90");
        Dialog refused = ShadowDialog.getLatestDialog();
        leaveTab(home, R.id.navigation_patients);
        waitFor(() -> !refused.isShowing());
        assertEquals("60", ApiServer.doctor(EMAIL).get("time_portion"));
    }

    @Test
    public void timeSlotOutsideTenTo180IsRefusedUnsent() {
        openSchedule();
        // 9 and 181 lie just outside 10 to 180, and the empty string holds no number; each must
        // toast the validation text and leave the dialog open.
        for (String value : new String[]{"9", "181", ""}) {
            // Clears earlier toasts, so each pass reads only its own.
            ShadowToast.reset();
            Dialog dialog = slotDialog(value);
            assertEquals(context().getString(R.string.time_slot_validation), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.dialog_cancel_button).performClick();
        }
        // Nothing was sent, because the server still has the seeded 30.
        assertEquals("30", ApiServer.doctor(EMAIL).get("time_portion"));
        // 10 is the lower bound, so it is accepted and saved.
        Dialog dialog = slotDialog("10");
        waitFor(() -> !dialog.isShowing());
        assertEquals("10", ApiServer.doctor(EMAIL).get("time_portion"));
    }
}
