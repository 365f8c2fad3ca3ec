/*
 * Robolectric tests of logout from HomeActivity's "more" tab. Cancel in the confirm dialog keeps
 * the session. OK ends the session, drops the device id from ApiServer and goes through
 * SplashActivity to LoginViewActivity, even when the user switches tab right after confirming.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.stub.ApiServer;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.LoginViewActivity;
import com.daldavik.doctorontimeadmin.views.activity.SplashActivity;
import com.daldavik.network.Controller;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignOutTest extends AppTestBase {

    @Test
    public void confirmedLogoutEndsTheSessionAndReturnsToLogin() {
        signIn();
        Session.setFbToken(context(), "device-1");
        // A one-element array lets the lambda record the callback, since a local boolean cannot be
        // changed inside it.
        boolean[] registered = new boolean[1];
        AppController.getInstance(new Controller(context(), null))
                .sendRegistrationToServer("device-1", (result, message) -> registered[0] = true);
        waitFor(() -> registered[0]);
        // Registers device-1 first, so the later assert can show that logout removed it from the
        // server.
        assertTrue(ApiServer.deviceIds(EMAIL).contains("device-1"));
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.navigation_more).performClick();
        // The logout view exists only after the "more" tab has loaded, so the test waits for it.
        waitFor(() -> home.findViewById(R.id.logout) != null);

        // cancel keeps everything
        home.findViewById(R.id.logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_cancel_button).performClick();
        // Cancel closes the dialog and leaves the session logged in.
        assertFalse(confirm.isShowing());
        assertTrue(Session.isLogged(context()));

        home.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        waitFor(home::isFinishing);
        assertFalse(Session.isLogged(context()));
        assertFalse(ApiServer.deviceIds(EMAIL).contains("device-1"));
        // Home is followed by SplashActivity, which itself goes on to LoginViewActivity.
        next(next(home, SplashActivity.class), LoginViewActivity.class);
    }

    @Test
    public void logoutReplyAfterLeavingTheTabStillEndsTheSession() {
        signIn();
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.navigation_more).performClick();
        waitFor(() -> home.findViewById(R.id.logout) != null);
        home.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // Switches tab right after OK; the session must still end.
        leaveTab(home, R.id.navigation_work_schedule);
        waitFor(() -> !Session.isLogged(context()));
    }
}
