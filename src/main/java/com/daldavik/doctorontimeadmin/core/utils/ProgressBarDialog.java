/*
 * Wraps a Dialog that shows the progress_bar layout over an activity and cannot be cancelled;
 * callers get one from getInstance and then pair showProgress with hideProgress on that same
 * object.
 */
package com.daldavik.doctorontimeadmin.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.daldavik.doctorontimeadmin.R;

public class ProgressBarDialog {

    private Activity mActivity;
    private Dialog mDialog;

    private ProgressBarDialog(Activity activity) {
        mActivity = activity;

        mDialog = new Dialog(mActivity);
        mDialog.setContentView(R.layout.progress_bar);

        // The transparent window background means only the layout's own content is drawn.
        if (mDialog.getWindow() != null)
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Neither an outside touch nor the back key dismisses it, so only hideProgress closes it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    /**
     * Each call builds a new dialog rather than sharing one, so hideProgress must be called on the
     * instance that was shown.
     */
    public static ProgressBarDialog getInstance(Activity activity) {
        return new ProgressBarDialog(activity);
    }

    public void showProgress() {
        mDialog.show();
    }

    public void hideProgress() {
        mDialog.dismiss();
    }
}
