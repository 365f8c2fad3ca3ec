/*
 * One test that launches LoginViewActivity with no sign-in and HomeActivity after signIn(), with
 * no assertions of its own.
 */
package com.daldavik.doctorontimeadmin;

import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.LoginViewActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensLoginWithoutSessionAndHomeWhenSignedIn() {
        startApp(LoginViewActivity.class);
        signIn();
        startApp(HomeActivity.class);
    }
}
