/*
 * Shows a message with an OK button and an optional Cancel button in a dialog that cannot be
 * closed by back press or outside touch. The message comes as text or as a string resource. With
 * no confirm listener, OK just closes the dialog; otherwise OK runs that listener, which has to
 * close the dialog itself, by calling closeDialog for example. setOnConfirmClickListener can
 * replace the OK handler after construction.
 */
package com.daldavik.doctorontimeadmin.views.dialogView;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.daldavik.doctorontimeadmin.R;

import java.util.Objects;

public class CustomDialog {

    private Dialog mDialog;

    /**
     *
     * @param message The error message
     * @param onConfirmListener Listener for Confirm button
     * @param cancelListener Listener for Cancel button
     * @param mActivity Activity context
     */
    private CustomDialog(String message, @Nullable View.OnClickListener onConfirmListener, @Nullable View.OnClickListener cancelListener, Activity mActivity,String... extras) {
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(R.layout.custom_dialog);
        Button okBtn = mDialog.findViewById(R.id.dialog_ok_button);
        Button cancelBtn = mDialog.findViewById(R.id.dialog_cancel_button);
        TextView messageTV = mDialog.findViewById(R.id.error_textView);
        messageTV.setText(message);
        // With no confirm listener, OK only closes the dialog; a given listener replaces that
        // default, so it does not close the dialog unless it calls closeDialog.
        if(onConfirmListener == null)
            okBtn.setOnClickListener(view -> mDialog.dismiss());
        else
            okBtn.setOnClickListener(onConfirmListener);
        // The cancel listener only decides whether Cancel is shown; when it is shown, tapping
        // Cancel just dismisses the dialog and does not run that listener.
        if (cancelListener == null)
            cancelBtn.setVisibility(View.GONE);
        else
            cancelBtn.setOnClickListener(view -> mDialog.dismiss());



        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        Objects.requireNonNull(mDialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    public static CustomDialog getInstance(String message, View.OnClickListener onConfirmListener, View.OnClickListener cancelListener, Activity mActivity){
        return new CustomDialog(message, onConfirmListener,cancelListener, mActivity, "");
    }

    /**
     * Resolves the string resource with the given activity, then builds the same dialog as the
     * text form.
     */
    public static CustomDialog getInstance(@StringRes int messageId, View.OnClickListener onConfirmListener, View.OnClickListener cancelListener, Activity mActivity) {
        return new CustomDialog(mActivity.getString(messageId), onConfirmListener, cancelListener, mActivity, "");
    }

    public void showDialog() {
        mDialog.show();
    }

    public void closeDialog() {
        mDialog.dismiss();
    }

    /**
     * Replaces the OK handler set at construction, including the default that dismisses the
     * dialog.
     */
    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener){
        if(mDialog == null) return;
        Button okBtn = mDialog.findViewById(R.id.dialog_ok_button);
        okBtn.setOnClickListener(onConfirmClickListener);
    }
}
