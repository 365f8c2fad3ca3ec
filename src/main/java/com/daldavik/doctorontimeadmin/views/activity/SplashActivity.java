/*
 * Sets no layout; MasterActivity's onCreate calls getData, which picks the next screen from
 * Session.isLogged.
 */
package com.daldavik.doctorontimeadmin.views.activity;

import android.content.Intent;

import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;

/**
 * The launcher: a signed-in doctor goes to HomeActivity, anyone else to LoginViewActivity.
 */
public class SplashActivity extends MasterActivity {

    @Override
    public void assignUIReferences() {

    }

    @Override
    public void assignActions() {

    }

    @Override
    public void getData() {
        if (Session.isLogged(this)) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, LoginViewActivity.class));
        }
        // Finishing removes this screen, so going back from the next screen doesn't return here.
        finish();
    }
}
