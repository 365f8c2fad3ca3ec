/*
 * Robolectric tests of the two-step sign-in on LoginViewActivity and of the doctor record kept in
 * Session. The email is checked first, and a valid one reveals the password field. A wrong
 * password toasts the server's message and leaves the session logged out. The right one opens
 * HomeActivity, stores the server key, registers the device token and records a topic
 * subscription.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldavik.doctorontimeadmin.core.model.User;
import com.daldavik.doctorontimeadmin.core.model.UserInfo;
import com.daldavik.doctorontimeadmin.core.parser.DoctorParser;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.stub.ApiServer;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.LoginViewActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    @Test
    public void signInChecksTheEmailThenThePassword() {
        LoginViewActivity login = startApp(LoginViewActivity.class);

        login.email.setText("not an email");
        login.submit.performClick();
        assertEquals(context().getString(R.string.invalid_email), login.email.getError().toString());
        // A null latest dialog is taken as proof that the bad email was stopped before any
        // request.
        assertNull("nothing sent", ShadowDialog.getLatestDialog());

        login.email.setText(EMAIL);
        login.submit.performClick();
        waitFor(() -> login.password.getVisibility() == View.VISIBLE);
        // Once the password field shows, the submit button switches to the login text.
        assertEquals(context().getString(R.string.login), login.submit.getText().toString());

        login.password.setText("wrong");
        login.submit.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertTrue(!Session.isLogged(context()));

        login.password.setText(PASSWORD);
        login.submit.performClick();
        waitFor(login::isFinishing);
        next(login, HomeActivity.class);
        assertTrue(Session.isLogged(context()));
        // The session must hold the server_key of the stored doctor record.
        assertEquals(ApiServer.doctor(EMAIL).get("server_key"), Session.getAuthUserInfo().getServerKey());
        assertTrue(ApiServer.deviceIds(EMAIL).contains(Session.getFbToken(context())));
        // getSubscribedTopics exists only on the stub FirebaseMessaging, which records each
        // subscribed topic.
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("android_doctors_all"));
    }

    @Test
    public void anEmailWithAPlusIsCheckedAsTyped() {
        LoginViewActivity login = startApp(LoginViewActivity.class);
        // The password field appearing proves that the plus in the local part passed the email
        // check unchanged.
        login.email.setText("omar+clinic@example.com");
        login.submit.performClick();
        waitFor(() -> login.password.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theStoredDoctorReadsBackWithItsNumbers() {
        // Round-trips the server record through DoctorParser JSON and Session; the expected line
        // joins the name, gender 2, specialty 1 and area 1.
        UserInfo doctor = new DoctorParser().Parse(new Gson().toJson(ApiServer.doctor(EMAIL))).getDoctor();
        doctor.setPassword(PASSWORD);
        Session.setUser(context(), doctor);
        User user = Session.getUserInfo();
        assertEquals("Dr. Sara Adel 2 1 1", user.getUsername() + " " + user.getGender() + " "
                + user.getSpecialtiesId() + " " + user.getAreaId());
    }
}
