/*
 * Login screen that inflates activity_login, exposes its inputs and buttons as public fields and
 * hands itself to a LoginPresenterImpl, which carries all the login behaviour.
 */
package com.daldavik.doctorontimeadmin.views.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.presenter.presenterImpl.LoginPresenterImpl;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;

public class LoginViewActivity extends MasterActivity {
    /**
     * Public because LoginPresenterImpl reads and changes these views directly.
     */
    public TextInputEditText email, password;
    public Button submit, backBtn;
    public TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        submit = findViewById(R.id.sign_in);
        title = findViewById(R.id.title);
        backBtn = findViewById(R.id.back_button);
        // Created only after all five views are looked up, since the constructor sets the submit
        // listener and hides title and back button; no reference is kept here, and the button's
        // listener holds the presenter.
        new LoginPresenterImpl(this);
    }

    @Override
    public void assignActions() {

    }

    @Override
    public void getData() {

    }
}
