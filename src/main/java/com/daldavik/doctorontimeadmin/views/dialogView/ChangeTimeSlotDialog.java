/*
 * Asks for a time-slot length in a field filled in with the current value. The listener gets the
 * value only when it lies between 10 and 180 inclusive. The dialog ignores back presses and
 * outside touches, and OK does not close it, so after a valid value the caller closes it with
 * closeDialog, while Cancel dismisses it directly.
 */
package com.daldavik.doctorontimeadmin.views.dialogView;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.utils.ISetTimeSlot;

import java.util.Objects;

/**
 * Dialog for changing the time slot
 */
public class ChangeTimeSlotDialog {

    private Dialog mDialog;

    /**
     * @param currentValue The current value of time slot to show it at time slot EditText as default
     * @param listener     ISetTimeSlot Callback to get the new value
     * @param mContext     Activity context
     */
    private ChangeTimeSlotDialog(int currentValue, @Nullable ISetTimeSlot listener, Activity mContext) {
        mDialog = new Dialog(mContext);
        mDialog.setContentView(R.layout.change_time_slot_dialog);

        EditText timeSlotET = mDialog.findViewById(R.id.timeSlot_editText);
        // append rather than setText leaves the cursor after the filled-in number.
        timeSlotET.append(String.valueOf(currentValue));
        Button okBtn = mDialog.findViewById(R.id.dialog_ok_button);
        Button cancelBtn = mDialog.findViewById(R.id.dialog_cancel_button);

        okBtn.setOnClickListener(view -> {
            // Any parse failure, such as empty text, non-digits or a number too large for int,
            // leaves 0, which fails the range check. So "5" or "" shows the validation toast,
            // while "30" reaches the listener.
            int timeSlot = 0;
            try {
                timeSlot = Integer.parseInt(timeSlotET.getText().toString());
            } catch (Exception ignored) {
            }
            if (timeSlot <= 180 && timeSlot >= 10) {
                listener.onTimeSlotChanged(timeSlot);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.time_slot_validation), Toast.LENGTH_SHORT).show();
            }

        });

        cancelBtn.setOnClickListener(view -> mDialog.dismiss());

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        Objects.requireNonNull(mDialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the next line, the dialog can be closed only through its buttons or
        // closeDialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    public static ChangeTimeSlotDialog getInstance(int currentValue, ISetTimeSlot listener, Activity mActivity) {
        return new ChangeTimeSlotDialog(currentValue, listener, mActivity);
    }

    public void showDialog() {
        mDialog.show();
    }

    public void closeDialog() {
        mDialog.dismiss();
    }
}
