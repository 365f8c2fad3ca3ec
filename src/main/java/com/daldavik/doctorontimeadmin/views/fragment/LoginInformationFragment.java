/*
 * Last registration step: shows the session email read-only, takes a password, completes the
 * shared RegistrationActivity.user and registers it. On success the returned doctor is saved in
 * Session, the user is marked logged in, and the Firebase instance token is fetched and sent to
 * the server. Only after the server accepts the token does the app subscribe to the doctors topic
 * and open HomeActivity. If sending the token fails, the logged-in flag is reset to false.
 */
package com.daldavik.doctorontimeadmin.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.model.User;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.core.utils.Validation;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.RegistrationActivity;
import com.daldavik.doctorontimeadmin.views.master.MasterFragment;
import com.daldavik.network.Controller;

public class LoginInformationFragment extends MasterFragment implements View.OnClickListener {

    private View view;
    private TextInputEditText email;
    private TextInputEditText password;
    private ImageView imageView;
    private Button register;
    private Button backBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        register = view.findViewById(R.id.sign_in);
        backBtn = view.findViewById(R.id.back_button);
        // The inflated layout is activity_login. This step shows the password field and relabels
        // the sign-in button as register.
        password.setVisibility(View.VISIBLE);
        imageView = view.findViewById(R.id.image);
        register.setText(getString(R.string.register));
    }

    @Override
    public void assignActions() {
        register.setOnClickListener(this);
        imageView.setVisibility(View.GONE);

        backBtn.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void getData() {
        // The email comes from Session and cannot be edited, yet onClick still validates it.
        email.setText(Session.getUserEmail(getContext()));
        email.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        User user = RegistrationActivity.user;

        String emailString = email.getText().toString();
        String passwordString = password.getText().toString();

        email.setError(null);

        // Only the first failing check is reported. Registration starts only with a valid email
        // and a non-empty password.
        if (!Validation.isValidEmail(emailString)) {
            email.setError(getString(R.string.invalid_email));
        } else if (passwordString.isEmpty()) {
            password.setError(getString(R.string.required_password));
        } else {
            user.setEmail(emailString);
            user.setPassword(passwordString);

            ProgressBarDialog progressBarDialog = ProgressBarDialog.getInstance(getActivity());
            progressBarDialog.showProgress();

            AppController.getInstance(new Controller(getActivity(), (code, message) -> {
                progressBarDialog.hideProgress();
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            })).register(user, (doctor, message) -> {
                // The logged-in flag is set before the token step and reverted if the server
                // rejects the token.
                Session.setUser(getActivity(), doctor.getDoctor());
                Session.setIsLogged(getContext(), true);

                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(task -> {
                            try {
                                // A failed task makes getResult throw, and the surrounding catch
                                // absorbs that, leaving no further step. A task without a result
                                // yields a null token.
                                String token = task.getResult() != null ? task.getResult().getToken() : null;
                                Session.setFbToken(getContext(), token);
                                AppController.getInstance(new Controller(getContext(), (code, mesg) -> {
                                    progressBarDialog.hideProgress();
                                    Session.setIsLogged(getContext(), false);
                                    Toast.makeText(getContext(), getString(R.string.try_again), Toast.LENGTH_LONG).show();
                                })).sendRegistrationToServer(token, (obj, mesg) -> {
                                    // The topic subscription happens only after the server has
                                    // stored the token.
                                    FirebaseMessaging.getInstance().subscribeToTopic("android_doctors_all");
                                    progressBarDialog.hideProgress();
                                    Session.setIsLogged(getActivity(), true);
                                    startActivity(new Intent(getActivity(), HomeActivity.class));
                                    // Finishing the registration activity means back from
                                    // HomeActivity does not return to these steps.
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                });
                            } catch (Exception e) {
                            }

                        });
            });
        }
    }
}
