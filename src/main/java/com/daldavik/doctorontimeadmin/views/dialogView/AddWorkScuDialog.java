/*
 * getInstance builds the dialog with or without an existing WeekWorkHours. The constructor
 * inflates the layout, sizes the window, finds the views and then fills and wires them; showDialog
 * displays the result. Tapping a time field opens a 24-hour picker that writes that field. Save
 * sends the day, the times and the VIP flag through WorkingScheduleController, and delete sends
 * the entry's id. Both show the progress dialog and hide it on either reply; only a success
 * notifies the listener and closes the dialog, while cancel just closes it.
 */
package com.daldavik.doctorontimeadmin.views.dialogView;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.WorkingScheduleController;
import com.daldavik.doctorontimeadmin.core.model.WeekWorkHours;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.adapter.WeekWorkTimeAdapter;
import com.daldavik.network.Controller;

import java.util.Calendar;
import java.util.Locale;

/**
 * Adds a working period (day, from and to time, VIP), or edits or deletes the one it is given.
 * After the server accepts, the listener is told so the schedule reloads.
 */
public class AddWorkScuDialog implements View.OnClickListener {

    private Activity mActivity;
    private Dialog mDialog;
    private Spinner weekDaySpinner;
    private TextInputEditText fromTime;
    private TextInputEditText toTime;
    private CheckBox vipCheck;
    private Button saveBtn;
    private Button deleteBtn;
    private Button cancelBtn;
    private ProgressBarDialog progressBarDialog;
    /**
     * Null when adding a new entry.
     */
    private WeekWorkHours weekWorkHours;
    /**
     * Called after each successful save or delete, before the dialog closes.
     */
    private WeekWorkTimeAdapter.OnShareClickedListener listener;

    /**
     * Private, so callers use getInstance; the dialog is built here once, so every view exists
     * before showDialog.
     */
    private AddWorkScuDialog(Activity activity, WeekWorkHours weekWorkHours, WeekWorkTimeAdapter.OnShareClickedListener listener) {
        this.mActivity = activity;
        this.weekWorkHours = weekWorkHours;
        this.listener = listener;
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(R.layout.dialog_add_work_scu);
        // The window takes 95% of the screen width, as AppointmentDetailsDialog's does.
        if (mDialog.getWindow() != null)
            mDialog.getWindow().setLayout((int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
        // assignUIReference must run before assignAction, which reads and wires the views it
        // finds.
        assignUIReference();
        assignAction();
    }

    /**
     * For a new entry: no fields are prefilled, and saving sends a null id.
     */
    public static AddWorkScuDialog getInstance(Activity activity, WeekWorkTimeAdapter.OnShareClickedListener listener) {
        return new AddWorkScuDialog(activity, null, listener);
    }

    /**
     * For an existing entry: the fields are prefilled from it, and delete becomes available.
     */
    public static AddWorkScuDialog getInstance(Activity activity, WeekWorkHours weekWorkHours, WeekWorkTimeAdapter.OnShareClickedListener listener) {
        return new AddWorkScuDialog(activity, weekWorkHours, listener);
    }

    private void assignUIReference() {
        weekDaySpinner = mDialog.findViewById(R.id.week_day);
        fromTime = mDialog.findViewById(R.id.from_time);
        toTime = mDialog.findViewById(R.id.to_time);
        vipCheck = mDialog.findViewById(R.id.vip);
        saveBtn = mDialog.findViewById(R.id.save);
        deleteBtn = mDialog.findViewById(R.id.delete);
        cancelBtn = mDialog.findViewById(R.id.cancel);
        // The progress dialog is tied to the activity, not to this dialog.
        progressBarDialog = ProgressBarDialog.getInstance(mActivity);
    }

    private void assignAction() {
        // Position i is week_day i + 1, so "1" is Sunday as in WeekWorkAdapter.
        String[] days = {mActivity.getString(R.string.sunday), mActivity.getString(R.string.monday),
                mActivity.getString(R.string.tuesday), mActivity.getString(R.string.wedensday),
                mActivity.getString(R.string.thursday), mActivity.getString(R.string.friday),
                mActivity.getString(R.string.saturday)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, days);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weekDaySpinner.setAdapter(adapter);

        if (weekWorkHours != null) {
            // week_day is parsed as a number, so "3" selects position 2, the third name in days.
            weekDaySpinner.setSelection(Integer.parseInt(weekWorkHours.getWeekDay()) - 1);
            fromTime.setText(weekWorkHours.getFromTime());
            toTime.setText(weekWorkHours.getToTime());
            vipCheck.setChecked(weekWorkHours.isVip() == 1);
            // delete is made visible only for an existing entry, since deleteWorkHours sends that
            // entry's id.
            deleteBtn.setVisibility(View.VISIBLE);
        }

        // Each time field gets its value from its own picker.
        fromTime.setOnClickListener(v -> showTimePickerDialog(fromTime));
        toTime.setOnClickListener(v -> showTimePickerDialog(toTime));
        saveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    public void showDialog() {
        mDialog.show();
    }

    public void hideDialog() {
        mDialog.dismiss();
    }

    /**
     * The picker opens at the current time and writes "HH:mm:ss", the form the server keeps.
     */
    private void showTimePickerDialog(TextInputEditText field) {
        // Read now, so the picker starts at the current time, not at the field's value.
        Calendar calendar = Calendar.getInstance();
        // For hour 9 and minute 5 this writes "09:05:00"; Locale.ENGLISH keeps Latin digits
        // whatever the app language, and true selects 24-hour mode.
        new TimePickerDialog(mActivity, (view, hourOfDay, minute) ->
                field.setText(String.format(Locale.ENGLISH, "%02d:%02d:00", hourOfDay, minute)),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons use this listener; any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.save:
                saveWorkHours();
                break;
            case R.id.delete:
                deleteWorkHours();
                break;
            case R.id.cancel:
                hideDialog();
                break;
        }
    }

    /**
     * Sends position + 1 as week_day, so Sunday at position 0 goes as "1". The times go as the
     * fields' text, which is empty if no time was picked; nothing here checks them.
     */
    private void saveWorkHours() {
        // Whichever reply comes hides the progress; on failure the dialog stays open with its
        // values, so the user can try again.
        progressBarDialog.showProgress();
        // A null id adds a new entry; the edited entry's id makes the server change it.
        WorkingScheduleController.getInstance(new Controller(mActivity, (code, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        })).addEditWorkHours(weekWorkHours != null ? weekWorkHours.getId() : null,
                String.valueOf(weekDaySpinner.getSelectedItemPosition() + 1),
                fromTime.getText().toString(),
                toTime.getText().toString(),
                vipCheck.isChecked(),
                (data, message) -> {
                    progressBarDialog.hideProgress();
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                    // Called before hideDialog, so the caller's reload starts while this dialog is
                    // still open.
                    listener.ShareClicked();
                    hideDialog();
                });
    }

    /**
     * Sends the entry's id, so it needs an existing entry; failure and success are handled as in
     * saveWorkHours.
     */
    private void deleteWorkHours() {
        progressBarDialog.showProgress();
        WorkingScheduleController.getInstance(new Controller(mActivity, (code, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        })).deleteWorkHour(weekWorkHours.getId(), (data, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            listener.ShareClicked();
            hideDialog();
        });
    }
}
