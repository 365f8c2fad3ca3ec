/*
 * Drives the Patients tab of HomeActivity and its follow-up screens through Robolectric against
 * ApiServer. patientsTab opens the home screen and switches tabs. list waits until a RecyclerView
 * has laid out rows, because the data arrives asynchronously. The tests then click rows and dialog
 * buttons and wait until both the server state and the on-screen labels agree. Two tests leave the
 * tab while a request is pending and check that the late reply is handled. They wait on the
 * progress dialog captured at the moment of the request.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.model.User;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.stub.ApiServer;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.PatientAppointmentActivity;
import com.daldavik.network.Controller;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Jobs 12-14: the Patients tab, a patient's details and block, the patient's appointments. */
public class PatientsTest extends AppTestBase {

    /**
     * Needs a signed-in session first; the click only switches tabs, and the list fills in later.
     */
    private HomeActivity patientsTab() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.navigation_patients).performClick();
        return home;
    }

    /**
     * The view may not exist yet when the tab was just selected, so it is looked up again on every
     * poll. Waiting for a laid-out child means getChildAt(0) is usable on return.
     */
    private RecyclerView list(android.app.Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return activity.findViewById(id);
    }

    /**
     * Throws ClassCastException if the id is not a TextView in root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void patientsTabListsTheDoctorsPatients() {
        signIn();
        RecyclerView list = list(patientsTab(), R.id.patient_recycler);
        // The signed-in doctor has four patients in the ApiServer data; row order follows the
        // server's order.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Ahmed Ali", text(list.getChildAt(0), R.id.patient_name));
        assertEquals("Layla Hassan", text(list.getChildAt(1), R.id.patient_name));
    }

    @Test
    public void patientsTabShowsTheEmptyMessageWithoutPatients() {
        // Registers a brand-new doctor, who therefore has no patients. Any failure reported by the
        // Controller fails the test.
        User user = new User();
        user.setUsername("Dr. New");
        user.setEmail("new@example.com");
        user.setPassword("pass1234");
        user.setMobile("0100");
        user.setFee("100");
        user.setVip("200");
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] done = {false};
        AppController.getInstance(new Controller(context(), (code, message) -> fail(message))).register(user, (doctor, message) -> {
            Session.setUser(context(), doctor.getDoctor());
            Session.setIsLogged(context(), true);
            done[0] = true;
        });
        waitFor(() -> done[0]);
        HomeActivity home = startApp(HomeActivity.class);
        // an empty list that arrives after the tab was left is dropped
        leaveTab(home, R.id.navigation_patients);
        // Taken right after the request starts, so this is the progress dialog of that request;
        // the next tab switch does not replace it in this variable.
        Dialog progress = ShadowDialog.getLatestDialog();
        leaveTab(home, R.id.navigation_more);
        // The dialog closing means the empty reply has been handled while another tab was showing.
        waitFor(() -> !progress.isShowing());
        home.findViewById(R.id.navigation_patients).performClick();
        // On a second visit the empty list hides the recycler and adds a message view to the
        // container.
        waitFor(() -> home.findViewById(R.id.patient_recycler).getVisibility() == View.GONE);
        ViewGroup container = home.findViewById(R.id.container);
        // The message is expected to be the last child added to the container.
        TextView message = (TextView) container.getChildAt(container.getChildCount() - 1);
        assertEquals(home.getString(R.string.err_empty_data), message.getText().toString());
    }

    @Test
    public void aRefusedListAfterLeavingTheTabIsDropped() {
        signIn();
        HomeActivity home = startApp(HomeActivity.class);
        staleKey();
        leaveTab(home, R.id.navigation_patients);
        Dialog progress = ShadowDialog.getLatestDialog();
        leaveTab(home, R.id.navigation_more);
        // The test has no assertion beyond completing: the refused reply arrives after leaving the
        // tab, and the dialog must close without an exception.
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void patientDetailsLoadAndBlockToggles() {
        signIn();
        HomeActivity home = patientsTab();
        // Layla Hassan (id 4) is blocked in the seed
        list(home, R.id.patient_recycler).getChildAt(1).performClick();
        // The row click opens a dialog whose container stays hidden until the details load.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View container = dialog.findViewById(R.id.container);
        waitFor(() -> container.getVisibility() == View.VISIBLE);
        assertEquals("Layla Hassan", text(container, R.id.name));
        assertEquals("layla.hassan@example.com", text(container, R.id.email));
        assertEquals(home.getString(R.string.female), text(container, R.id.gender));
        assertEquals("Cairo, Maadi", text(container, R.id.location));
        String block = home.getString(R.string.block_pat, "Layla Hassan");
        String unblock = home.getString(R.string.unblock_pat, "Layla Hassan");
        TextView button = dialog.findViewById(R.id.block_patient);
        // A blocked patient offers the unblock label.
        assertEquals(unblock, button.getText().toString());

        button.performClick();
        // Each click flips both the server flag for patient 4 and the button label; the test waits
        // for both, because the label may change after the server does.
        waitFor(() -> !ApiServer.isBlocked(EMAIL, 4) && button.getText().toString().equals(block));
        button.performClick();
        waitFor(() -> ApiServer.isBlocked(EMAIL, 4) && button.getText().toString().equals(unblock));
    }

    @Test
    public void patientAppointmentsShowTimesAndChangeState() {
        signIn();
        HomeActivity home = patientsTab();
        list(home, R.id.patient_recycler).getChildAt(0).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.show_appointment_btn).performClick();
        // The show-appointments button closes the info dialog before the appointments screen
        // starts.
        assertFalse(info.isShowing());
        PatientAppointmentActivity screen = next(home, PatientAppointmentActivity.class);
        RecyclerView list = list(screen, R.id.appointments_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The patient_name view of an appointment row holds the appointment date and time, here
        // today at 09:00:00.
        assertEquals(LocalDate.now() + " 09:00:00", text(list.getChildAt(0), R.id.patient_name));
        assertEquals("9:00 AM - 9:30 AM", text(list.getChildAt(0), R.id.start_time));
        assertEquals("9:30 AM - 10:00 AM", text(list.getChildAt(1), R.id.start_time));

        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.approved).performClick();
        // Approving appointment 1 should set its server state to 2, with "Confirmed" on the row.
        waitFor(() -> ApiServer.appointmentState(1) == 2 && "Confirmed".equals(text(list.getChildAt(0), R.id.status)));
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reject).performClick();
        // Rejecting appointment 4 (the second row) should set its state to 4, with "Refused" on
        // the row.
        waitFor(() -> ApiServer.appointmentState(4) == 4 && "Refused".equals(text(list.getChildAt(1), R.id.status)));
    }
}
