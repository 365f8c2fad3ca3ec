/*
 * Runs a two-step sign-in on the login screen: the first submit asks the server whether the typed
 * email exists, and the second sends email and password. The constructor sets this presenter as
 * the submit button's click listener and reads the activity's view fields, so it must be built
 * after those views are assigned. Field isExist switches onClick between the two steps. A
 * successful login stores session data, fetches the Firebase instance token, registers it with the
 * server, subscribes to a topic and opens HomeActivity; each failure hides the progress dialog and
 * shows a toast.
 */
package com.daldavik.doctorontimeadmin.presenter.presenterImpl;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.core.utils.Validation;
import com.daldavik.doctorontimeadmin.presenter.presenterInterface.LoginPresenter;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.LoginViewActivity;
import com.daldavik.doctorontimeadmin.views.activity.RegistrationActivity;
import com.daldavik.network.Controller;

public class LoginPresenterImpl implements LoginPresenter, View.OnClickListener {
    private LoginViewActivity loginViewActivity;
    private ProgressBarDialog dialog;
    private AppController appController;
    /**
     * False means the next submit checks the email; it becomes true only after a positive
     * existence reply and is never reset, so editing the email afterwards goes straight to login
     * with the new text.
     */
    private boolean isExist = false;

    public LoginPresenterImpl(LoginViewActivity loginViewActivity) {
        this.loginViewActivity = loginViewActivity;
        loginViewActivity.submit.setOnClickListener(this);
        loginViewActivity.title.setVisibility(View.GONE);
        loginViewActivity.backBtn.setVisibility(View.GONE);
        dialog=ProgressBarDialog.getInstance(loginViewActivity);
        // Error callback for requests made through appController: it hides the dialog and toasts
        // the server's message.
        appController = AppController.getInstance(new Controller(loginViewActivity, (code, message) -> {
            dialog.hideProgress();
            Toast.makeText(loginViewActivity, message, Toast.LENGTH_LONG).show();
        }));
    }

    @Override
    public boolean validation() {
        // Only the email format is checked; the password is sent to login as typed, even when
        // empty.
        return Validation.isValidEmail(loginViewActivity.email.getText().toString());
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View view) {
        String email = loginViewActivity.email.getText().toString();
        // Clears the previous error before rechecking, so a corrected email does not keep the old
        // message.
        loginViewActivity.email.setError(null);
        if (!validation()) {
            loginViewActivity.email.setError(loginViewActivity.getString(R.string.invalid_email));
            return;
        }
        if (!isExist) {
            dialog.showProgress();
            appController.checkEmailExist(email, (response, message) -> {
                // The email is saved before the reply is read, so it is stored in both outcomes,
                // including the one that opens registration.
                Session.saveUserEmail(loginViewActivity, email);
                dialog.hideProgress();
                if (response) {
                    // Example: the first submit with a known email reveals the password field and
                    // relabels the button; the second submit takes the else branch below.
                    isExist = true;
                   loginViewActivity.password.setVisibility(View.VISIBLE);
                    loginViewActivity.submit.setText(loginViewActivity.getString(R.string.login));
                } else {
                    goToRegistration();
                }
            });
        } else {
            String password = loginViewActivity.password.getText().toString();
            dialog.showProgress();
            appController.login(email, password, (response, message) -> {
                // The logged flag is set before the token step; both failure paths below set it
                // back to false.
                Session.setIsLogged(loginViewActivity, true);
                Session.setUser(loginViewActivity, response.getDoctor());
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                    // If the task failed, reading its result throws: sign-in stops as when the
                    // server refuses the token below.
                    String token = null;
                    try {
                        // A null result leaves token null, and that null is still stored and sent
                        // to the server.
                        if (task.getResult() != null) {
                            token = task.getResult().getToken();
                        }
                        Session.setFbToken(loginViewActivity, token);
                    } catch (Exception ex) {
                        dialog.hideProgress();
                        Session.setIsLogged(loginViewActivity, false);
                        Toast.makeText(loginViewActivity, loginViewActivity.getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A separate Controller is used so that a failed token upload also clears the
                    // logged flag, which the constructor's error callback does not do.
                    AppController.getInstance(new Controller(loginViewActivity, (code, msg) -> {
                        dialog.hideProgress();
                        Session.setIsLogged(loginViewActivity, false);
                        Toast.makeText(loginViewActivity, loginViewActivity.getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    })).sendRegistrationToServer(token, (tokenResponse, tokenMessage) -> {
                        // Only after the server accepts the token is the topic subscribed and
                        // HomeActivity opened; finish removes the login screen from the back
                        // stack.
                        FirebaseMessaging.getInstance().subscribeToTopic("android_doctors_all");
                        dialog.hideProgress();
                        loginViewActivity.startActivity(new Intent(loginViewActivity, HomeActivity.class));
                        loginViewActivity.finish();
                    });
                });
            });
        }
    }

    /**
     * Finishing the login screen means pressing back from registration does not return here.
     */
    private void goToRegistration() {
        Intent myIntent = new Intent(loginViewActivity, RegistrationActivity.class);
        loginViewActivity.startActivity(myIntent);
        loginViewActivity.finish();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }
}
