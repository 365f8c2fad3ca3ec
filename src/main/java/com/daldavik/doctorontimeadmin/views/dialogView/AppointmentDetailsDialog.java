/*
 * Shows one appointment's details in a dialog and lets the user move it to another date and time
 * slot. The constructor looks up the views first and then fills and wires them, since assignAction
 * uses the fields assignUIReference sets. Tapping the edit image or picking a date switches to the
 * edit view and loads that day's free slots into the spinner. Picking a slot stores it, and Save
 * sends the appointment with the chosen date and slot, then calls the listener from
 * editDialogListener and closes. The status buttons get their handler from sharedClickListener.
 */
package com.daldavik.doctorontimeadmin.views.dialogView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.textfield.TextInputEditText;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppointmentsController;
import com.daldavik.doctorontimeadmin.core.enums.AppointmentState;
import com.daldavik.doctorontimeadmin.core.model.AppointmentData;
import com.daldavik.doctorontimeadmin.core.model.AvailableTime;
import com.daldavik.doctorontimeadmin.core.utils.DateTime;
import com.daldavik.doctorontimeadmin.views.viewInterface.OnDialogClickListener;
import com.daldavik.network.Controller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppointmentDetailsDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Activity mActivity;
    private Dialog mDialog;
    private TextView vip, patientName, fee, bookedFee, note, dateTextView;
    private Button rejectBtn, approvedBtn, saveBtn, cancelBtn;
    private AppointmentData appointmentData;
    private ImageView editImg;
    private TextInputEditText patientNameTxt, dateTime;
    private Spinner availableTimeSpinner;
    /**
     * Starts as an empty AvailableTime so Save can read it before any slot is picked;
     * onItemSelected replaces it with the chosen slot.
     */
    private AvailableTime availableTimeSelected;
    /**
     * Holds the last loaded slots in the same order as the spinner adapter, so a spinner position
     * indexes straight into this list.
     */
    private List<AvailableTime> availableTimes;
    private int state;
    RelativeLayout container, editContainer;
    SpinKitView spinKitView;
    LinearLayout detailsContainer;
    /**
     * English locale keeps the digits ASCII whatever the app language is, since this string is
     * shown and also sent to the server.
     */
    private SimpleDateFormat filterFormatForDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private DatePickerDialog datePickerDialog;
    /**
     * The day used both to load free slots and to save. It starts from the appointment's start
     * time and is replaced when a date is picked.
     */
    private String date;
    private OnDialogClickListener listener;

    /**
     * Private; callers go through getInstance, which builds a new dialog on each call.
     */
    private AppointmentDetailsDialog(Activity mActivity, AppointmentData appointmentData) {
        this.mActivity = mActivity;
        this.appointmentData = appointmentData;

        mDialog = new Dialog(mActivity);
        mDialog.setContentView(R.layout.appointments_details_dialog);
        assignUIReference();
        assignAction();
    }

    public static AppointmentDetailsDialog getInstance(Activity mActivity, AppointmentData appointmentData) {
        return new AppointmentDetailsDialog(mActivity, appointmentData);
    }

    private void assignUIReference() {
        detailsContainer = mDialog.findViewById(R.id.details_container);
        editContainer = mDialog.findViewById(R.id.edit_container);
        patientName = mDialog.findViewById(R.id.patient_name);
        fee = mDialog.findViewById(R.id.fee);
        bookedFee = mDialog.findViewById(R.id.book_fee);
        note = mDialog.findViewById(R.id.note);
        dateTextView = mDialog.findViewById(R.id.date);
        vip = mDialog.findViewById(R.id.vip);
        rejectBtn = mDialog.findViewById(R.id.reject);
        approvedBtn = mDialog.findViewById(R.id.approved);
        editImg = mDialog.findViewById(R.id.edit_img);
        availableTimeSpinner = mDialog.findViewById(R.id.available_time);
        patientNameTxt = mDialog.findViewById(R.id.patient_name_txt);
        dateTime = mDialog.findViewById(R.id.date_text);
        container = mDialog.findViewById(R.id.container);
        spinKitView = mDialog.findViewById(R.id.spin_kit);
        saveBtn = mDialog.findViewById(R.id.save);
        cancelBtn = mDialog.findViewById(R.id.cancel);
    }

    private void assignAction() {

        // CONFIRMED relabels the buttons as paid and cancelled. PENDING keeps the layout labels. Any
        // other state hides both buttons.
        if (appointmentData.getState() == AppointmentState.CONFIRMED.ordinal()) {
            approvedBtn.setText(mActivity.getString(R.string.paid));
            rejectBtn.setText(mActivity.getString(R.string.cancelled));
        } else if (appointmentData.getState() != AppointmentState.PENDING.ordinal() && appointmentData.getState() != AppointmentState.CONFIRMED.ordinal()) {
            approvedBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
        }

        // The dialog takes 95% of the screen width, for example 1080 px gives 1026 px, and its
        // height follows the content.
        int width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.95);
        if (mDialog.getWindow() != null)
            mDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        patientName.setText(mActivity.getString(R.string.patient_name, appointmentData.getPatientName()));
        fee.setText(mActivity.getString(R.string.fee_details, appointmentData.getFee()));
        bookedFee.setText(mActivity.getString(R.string.book_fee_details, appointmentData.getBookedFee()));

        // The VIP flag is an int and only the value 1 shows the badge.
        if (appointmentData.isVip() == 1) {
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }

        dateTextView.setText(mActivity.getString(R.string.date, appointmentData.getStartTime()));
        editImg.setOnClickListener(this);

        patientNameTxt.setText(appointmentData.getPatientName());

        // If the start time cannot be parsed, date stays null and the date field starts empty
        // until a day is picked.
        try {
            date = filterFormatForDay.format(DateTime.toDate(appointmentData.getStartTime()));
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        availableTimeSelected = new AvailableTime();
        availableTimes = new ArrayList<>();
        // A Spinner reports its first item as selected once an adapter is set, so
        // availableTimeSelected follows each newly loaded list without a tap.
        availableTimeSpinner.setOnItemSelectedListener(this);

        // The hidden cursor and the click handler make this field act as a date button that opens
        // the picker.
        dateTime.setCursorVisible(false);
        dateTime.setOnClickListener(v -> showDatePickerDialog());
        dateTime.setText(date);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

    }

    /**
     * Hides the details view and shows the edit view before the request. On error it hides the
     * progress view, closes the whole dialog and toasts the message. On success it stores the list
     * before filling the spinner, so spinner positions line up with availableTimes.
     */
    private void getAvailableTimeData() {
        editContainer.setVisibility(View.VISIBLE);
        detailsContainer.setVisibility(View.GONE);
        AppointmentsController.getInstance(new Controller(mActivity, (errorCode, errorMessage) -> {
            spinKitView.setVisibility(View.GONE);
            hideDialog();

            Toast.makeText(mActivity, errorMessage, Toast.LENGTH_LONG).show();
        })).getAvailableTime(mActivity, date,
                (data, result) -> {
                    availableTimes = data;
                    spinKitView.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    setupAvailableTimeSpinner(data);
                });
    }

    /**
     * The null check skips filling the spinner if the dialog has no activity.
     */
    private void setupAvailableTimeSpinner(List<AvailableTime> result) {
        if (mActivity != null) {
            final ArrayAdapter<AvailableTime> dataAdapter = new ArrayAdapter<AvailableTime>(mActivity,
                    // Creating a new ArrayAdapter to provide our list of items to the spinner.
                    android.R.layout.simple_spinner_item,
                    result);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            availableTimeSpinner.setAdapter(dataAdapter);
        }
    }

    /**
     * Both status buttons share one listener, so the caller tells them apart by view id.
     */
    public void sharedClickListener(View.OnClickListener listener) {
        rejectBtn.setOnClickListener(listener);
        approvedBtn.setOnClickListener(listener);
    }

    /**
     * Must be set before Save succeeds, because the success callback calls this listener directly.
     */
    public void editDialogListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        mDialog.show();
    }

    public void hideDialog() {
        mDialog.dismiss();
    }


    /**
     * The picker opens at today's date, not at the appointment's date.
     */
    private void showDatePickerDialog() {

        // Get Current Date
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        if (mActivity != null) {

            datePickerDialog = new DatePickerDialog(this.mActivity, R.style.DateDialogTheme,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        // monthOfYear is zero-based, hence the +1, and no zero padding is added,
                        // so March 5 gives year + "-3-5", unlike the yyyy-MM-dd form built from
                        // the start time.
                        date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        dateTime.setText(date);
                        // Picking a date loads that day's slots at once, without tapping the edit
                        // image.
                        getAvailableTimeData();
                    }, mYear, mMonth, mDay);

            // Shows the scrolling spinners instead of the calendar grid.
            datePickerDialog.getDatePicker().setSpinnersShown(true);
            datePickerDialog.getDatePicker().setCalendarViewShown(false);
            datePickerDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. The edit image, Cancel and Save are the views that send clicks
        // here.
        switch (v.getId()) {
            case R.id.edit_img:
                getAvailableTimeData();
                break;
            case R.id.cancel:
                hideDialog();
                break;
            case R.id.save:
                callSavePatientDetailsApi();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Checks the id so only the time-slot spinner updates the selected slot.
        if (parent.getId() == R.id.available_time) {
            availableTimeSelected = availableTimes.get(position);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends the VIP flag as a string ("1" or "0"), the appointment and patient ids, the chosen
     * date and the selected slot's fields. On error it only toasts and keeps the dialog open. On
     * success it toasts the server message, calls the listener, then closes.
     */
    private void callSavePatientDetailsApi() {
        AppointmentsController.getInstance(new Controller(mActivity,
                (errorCode, errorMessage) -> Toast.makeText(mActivity, errorMessage, Toast.LENGTH_LONG).show()))
                .savePatient(appointmentData.isVip() + "",
                        mActivity,
                        appointmentData.getId(),
                        appointmentData.getPatientId(),
                        date,
                        availableTimeSelected.getFromTime(),
                        availableTimeSelected.getToTime(),
                        availableTimeSelected.getFrom(),
                        (data, message) -> {
                            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                            listener.onDialogSaveClick();
                            hideDialog();

                        });

    }


}
