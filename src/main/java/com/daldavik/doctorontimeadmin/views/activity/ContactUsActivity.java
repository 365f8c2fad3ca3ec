/*
 * Contact form that sends a phone number and a message to the server through
 * AppController.contactUs. The send button first checks that both fields are non-empty, then shows
 * progress and issues the request. On success both fields are cleared and the server's message
 * appears in a snackbar; on error the message is shown and progress is hidden.
 */
package com.daldavik.doctorontimeadmin.views.activity;

import android.os.Bundle;
import android.widget.Button;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;
import com.daldavik.network.Controller;
import com.daldavik.network.DaldavikRequest;

public class ContactUsActivity extends MasterActivity {

    //    #UI#
    private MaterialEditText mobileNumberEditText;
    private MaterialEditText messageEditText;
    private Button sendButton;

    private DaldavikRequest contactUsRequest;
    private ProgressBarDialog progressBarDialog;
    //    ~UI~

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate, so later lookups find its views.
        setContentView(R.layout.activity_contact_us);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        mobileNumberEditText = findViewById(R.id.birthday_editText);
        messageEditText = findViewById(R.id.message_editText);
        sendButton = findViewById(R.id.sendButton);
        progressBarDialog = ProgressBarDialog.getInstance(this);
        set_toolbar(true, getString(R.string.contact_as));
    }

    @Override
    public void assignActions() {
        sendButton.setOnClickListener(view -> sendContactUsRequest());
    }

    @Override
    public void getData() {

    }

    private void sendContactUsRequest() {
        if (!areFieldsFilled()) {
            // On failure the field errors set by areFieldsFilled stay visible and no request is
            // made.
            return;
        }

        progressBarDialog.showProgress();
        contactUsRequest = AppController.getInstance(
                new Controller(getmContext(),
                        (code, message) -> {
                            // Error path: shows the server's message and hides the progress
                            // dialog.
                            showSnackBarMessage(message);
                            progressBarDialog.hideProgress();
                        })
        ).contactUs(
                messageEditText.getText().toString(),
                mobileNumberEditText.getText().toString(),
                (response, message) -> {
                    progressBarDialog.hideProgress();
                    // Clearing the fields only on success keeps the user's text after a failed
                    // send.
                    mobileNumberEditText.setText("");
                    messageEditText.setText("");

                    showSnackBarMessage(message);
                });
    }

    private boolean areFieldsFilled() {
        boolean ok = true;
        // Both checks always run rather than stopping at the first, so two empty fields both get
        // errors in one tap; whitespace-only text counts as filled.
        if (mobileNumberEditText.getText().toString().equals("")) {
            mobileNumberEditText.setError(getString(R.string.enter_your_number));
            ok = false;
        }

        if (messageEditText.getText().toString().equals("")) {
            messageEditText.setError(getString(R.string.enter_a_message));
            ok = false;
        }
        return ok;
    }

}
