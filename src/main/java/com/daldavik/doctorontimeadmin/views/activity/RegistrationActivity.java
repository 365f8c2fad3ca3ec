package com.daldavik.doctorontimeadmin.views.activity;

import android.os.Bundle;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.model.User;
import com.daldavik.doctorontimeadmin.views.fragment.PersonalInformationFragment;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;

/**
 * Hosts the registration steps in root_view. Each step writes its fields into the shared user,
 * which LoginInformationFragment finally registers.
 */
public class RegistrationActivity extends MasterActivity {

    /**
     * Filled step by step; a new one is made each time registration starts.
     */
    public static User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        user = new User();
        setContentView(R.layout.activity_registration);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {

    }

    @Override
    public void assignActions() {
        // Starts on the personal information step; the next steps add themselves to the back stack.
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.root_view, new PersonalInformationFragment())
                .commit();
    }

    @Override
    public void getData() {

    }
}
