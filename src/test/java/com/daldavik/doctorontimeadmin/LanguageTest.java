/*
 * Switches the app's language from the More tab and checks that the choice is stored in the
 * Session and that the recreated screen shows Arabic titles in a right-to-left layout. Server
 * messages must follow the language as well, then the test switches back to English.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.network.Controller;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class LanguageTest extends AppTestBase {

    @Test
    public void moreTabSwitchesTheAppToArabicAndBack() {
        signIn();
        HomeActivity home = chooseLanguage(startApp(HomeActivity.class), R.id.arabic);
        assertEquals("ar", Session.getLanguage(context()));
        assertEquals("جدول العمل", home.getSupportActionBar().getTitle().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());
        // the Lang header follows: the stand-in answers in Arabic
        String[] message = new String[1];
        // The wrong password makes the login fail, so the FailedCallback gets the server's
        // message; the one-item array lets the lambda store it.
        AppController.getInstance(new Controller(home, (code, text) -> message[0] = text)).login(EMAIL, "wrong", null);
        waitFor(() -> message[0] != null);
        assertEquals("البريد الإلكتروني أو كلمة المرور غير صحيحة", message[0]);

        home = chooseLanguage(home, R.id.english);
        assertEquals("en", Session.getLanguage(context()));
        assertEquals("Work schedule", home.getSupportActionBar().getTitle().toString());
    }

    /** More tab -> language -> the given button; returns the screen as recreated. */
    private HomeActivity chooseLanguage(HomeActivity home, int button) {
        home.findViewById(R.id.navigation_more).performClick();
        waitFor(() -> home.findViewById(R.id.nav_lang) != null);
        home.findViewById(R.id.nav_lang).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Choosing a language recreates the activity; the controller from the shadow hands out the
        // new instance once it differs from the old one.
        ActivityController<HomeActivity> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        waitFor(() -> controller.get() != home);
        return controller.get();
    }
}
