package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daldavik.doctorontimeadmin.core.model.UserInfo;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.stub.ApiServer;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the API stand-in (stubs/server), started once per JVM before
 * URLBuilder reads its addresses, and put back to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String EMAIL = "doctor@example.com";
    protected static final String PASSWORD = "secret123";

    static {
        // As on a device, Retrofit then hands its replies to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() {
        ApiServer.startOnce();
        ApiServer.reset();
        // A device starts the manifest's providers (Picasso's) with the app; Robolectric waits to be asked.
        context().getContentResolver()
                .acquireContentProviderClient("com.daldavik.doctorontimeadmin.com.squareup.picasso").close();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper, where the replies arrive, until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores the seeded doctor in the Session as a login does. */
    protected void signIn() {
        Map<String, String> doctor = ApiServer.doctor(EMAIL);
        UserInfo userInfo = new UserInfo();
        userInfo.setId(doctor.get("id"));
        userInfo.setName(doctor.get("name"));
        userInfo.setEmail(EMAIL);
        userInfo.setServerKey(doctor.get("server_key"));
        Session.setIsLogged(context(), true);
        Session.setUser(context(), userInfo);
    }

    /** Keeps the signed-in doctor in the Session, with a key that the server refuses. */
    protected void staleKey() {
        UserInfo userInfo = new UserInfo();
        userInfo.setEmail(EMAIL);
        userInfo.setServerKey("stale");
        Session.setUser(context(), userInfo);
    }

    /** Opens another tab of the home screen at once, before any reply reaches the tab that was shown. */
    protected void leaveTab(HomeActivity home, int tab) {
        home.findViewById(tab).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /** Starts the app at SplashActivity and returns the screen it opens, which must be the expected one. */
    protected <T extends Activity> T startApp(Class<T> expected) {
        return next(Robolectric.setupActivity(SplashActivity.class), expected);
    }

    /** Opens the activity that the given one started last, which must be the expected one. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
