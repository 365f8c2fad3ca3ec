/*
 * Checks how AppController requests report failures and how doctor calls depend on the session's
 * key. Each test gets a controller from controller(), which clears the code and message fields and
 * wires a Controller whose failure callback fills them. The test then waits until message is set
 * and asserts on it. A success callback also writes message, so the wait ends whichever path runs.
 * Only the direct DaldavikRequest reports through its own failure lambda.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.model.Reviews;
import com.daldavik.doctorontimeadmin.core.model.UserInfo;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.network.Code;
import com.daldavik.network.Controller;
import com.daldavik.network.DaldavikRequest;
import com.daldavik.network.RequestMethod;

import org.junit.Test;

public class NetworkTest extends AppTestBase {
    /**
     * Last failure code and text passed to the failure callback; both stay null until a call
     * fails.
     */
    private Code code;
    private String message;
    private Reviews reviews;

    /**
     * Clears both fields first so that the next waitFor only sees the result of the call made
     * after this one. A fresh Controller is passed on every call.
     */
    private AppController controller() {
        code = null;
        message = null;
        return AppController.getInstance(new Controller(context(), (code, message) -> {
            this.code = code;
            this.message = message;
        }));
    }

    @Test
    public void refusedEnvelopesHttpAndNetworkErrorsReachOnFailed() {
        // status false (HTTP 200)
        controller().login(EMAIL, "wrong", (doctor, text) -> message = "success");
        // Writing "success" also ends the wait, so a call that wrongly succeeds fails the equals
        // check below instead of hanging.
        waitFor(() -> message != null);
        assertEquals(Code.ServerError, code);
        assertEquals("Wrong email or password", message);

        // HTTP 401 with an envelope: a doctor call while signed out
        controller().getReviews((result, text) -> message = "success");
        waitFor(() -> message != null);
        assertEquals(Code.ServerError, code);
        assertEquals("Please sign in again", message);

        // nothing listens there
        controller();
        // Port 1 on loopback has no listener, so the connection fails.
        new DaldavikRequest<String>(context(), "http://127.0.0.1:1/", RequestMethod.Get, data -> data,
                (result, text) -> message = "success", (code, text) -> {
            this.code = code;
            message = String.valueOf(text);
        }).call();
        waitFor(() -> message != null);
        assertEquals(Code.ServerError, code);
        // Passing the message as the assertion text shows what arrived when the match fails.
        assertTrue(message, message.contains("ConnectException"));
    }

    @Test
    public void doctorCallsCarryTheSignedInDoctorsKey() {
        signIn();
        // reviews is set only on success, and message stays null because the failure callback
        // never ran.
        controller().getReviews((result, text) -> reviews = result);
        waitFor(() -> reviews != null);
        assertNull(message);
        assertEquals(3, reviews.getReviewsModels().size());

        // A session user with the right email but a wrong server key, so the server refuses the
        // doctor call.
        UserInfo stale = new UserInfo();
        stale.setEmail(EMAIL);
        stale.setServerKey("not-the-key");
        Session.setUser(context(), stale);
        controller().getReviews((result, text) -> message = "success");
        waitFor(() -> message != null);
        assertEquals("Please sign in again", message);
    }
}
