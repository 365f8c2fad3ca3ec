/*
 * Shows two buttons for picking the app language. Tapping one stores "en" or "ar" through Session,
 * tells the caller's listener and closes the dialog. The listener is required from construction,
 * because every tap calls it.
 */
package com.daldavik.doctorontimeadmin.views.dialogView;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.views.viewInterface.OnDialogClickListener;

public class ChangeLanguageDialog implements View.OnClickListener {

    private Activity mActivity;
    private Dialog mDialog;
    private TextView title;
    private Button english, arabic;
    private OnDialogClickListener dialogClickListener;

    public ChangeLanguageDialog(Activity mActivity, OnDialogClickListener dialogClickListener) {
        this.mActivity = mActivity;
        mDialog = new Dialog(mActivity);
        this.dialogClickListener = dialogClickListener;
        mDialog.setContentView(R.layout.dialog_change_language);
        title = mDialog.findViewById(R.id.title);
        english = mDialog.findViewById(R.id.english);
        arabic = mDialog.findViewById(R.id.arabic);

        english.setOnClickListener(this);
        arabic.setOnClickListener(this);

    }

    /**
     * Builds a new dialog on each call, the same as calling the constructor.
     */
    public static ChangeLanguageDialog getInstance(Activity mActivity, OnDialogClickListener dialogClickListener) {
        return new ChangeLanguageDialog(mActivity, dialogClickListener);
    }

    public void showDialog() {
        mDialog.show();
    }

    public void hideDialog() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each button maps to a two-letter code, which is stored as is through
        // Session.setLanguage.
        switch (v.getId()) {
            case R.id.arabic:
                changeLanguage("ar");
                break;

            case R.id.english:
                changeLanguage("en");
                break;

        }
    }

    /**
     * Stores the language; screens take it when they are (re)created, through MasterActivity's
     * MContextWrapper. This activity's Resources are not updated in place: they are shared with the
     * later screens of the same configuration, which then kept the language chosen before.
     */
    private void changeLanguage(String lang) {
        Session.setLanguage(mActivity, lang);

        // The listener runs while the dialog is still showing; the dialog is dismissed right after
        // it returns.
        dialogClickListener.onDialogSaveClick();
        hideDialog();
    }
}
