/*
 * Builds and runs a dialog that books a patient into a time slot on a chosen date, or into the
 * appointment whose id it was given. The constructor inflates the layout and binds views and
 * handlers. It then starts a chain of loads: the patient list first, and only from that callback
 * the time slots for the current date. Spinner selections copy the chosen slot and patient id into
 * fields, and the save button sends them with the date. Picking a new date reloads the slots, and
 * the caller's listener is told only after a save succeeds.
 */
package com.daldavik.doctorontimeadmin.views.dialogView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.textfield.TextInputEditText;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppointmentsController;
import com.daldavik.doctorontimeadmin.core.model.AvailableTime;
import com.daldavik.doctorontimeadmin.core.model.Patient;
import com.daldavik.doctorontimeadmin.views.viewInterface.OnDialogClickListener;
import com.daldavik.network.Controller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PatientAddDialog implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private Activity mActivity;
    private Spinner patientNameSpinner;
    private Spinner availableTimeSpinner;
    private TextInputEditText dateTime;
    private TextInputEditText note;
    private RelativeLayout container;
    private Button saveBtn;
    private Button cancelBtn;
    private Dialog mDialog;
    private SpinKitView spinKitView;
    /**
     * Both lists are the same objects handed to the spinner adapters, so a spinner position
     * indexes straight into them.
     */
    private List<AvailableTime> availableTimeList;
    private List<Patient> patientNameList;
    private DatePickerDialog datePickerDialog;
    private String date;
    /**
     * Starts as a blank AvailableTime created in assignAction, so a save before any slot is
     * selected sends that blank object's values.
     */
    private AvailableTime availableTimeSelected;
    private OnDialogClickListener listener;
    /**
     * Set to -1 by the three-argument getInstance; otherwise it is the id passed in, sent
     * unchanged with the save.
     */
    private int appointmentId;
    private int patientId;

    /**
     * Order matters: the layout must be set before assignUIReference looks up views, and
     * assignAction must create the lists and listeners before getPatientsData fills them.
     */
    private PatientAddDialog(Activity activity, String date, OnDialogClickListener listener, int appointmentId) {
        this.mActivity = activity;
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(R.layout.dialog_patient_add);
        this.date = date;
        this.listener = listener;
        this.appointmentId = appointmentId;
        assignUIReference();
        assignAction();
        getPatientsData();
    }

    public static PatientAddDialog getInstance(Activity activity, String date, OnDialogClickListener listener) {
        return new PatientAddDialog(activity, date, listener, -1);
    }

    public static PatientAddDialog getInstance(Activity activity, String date, int appointmentId, OnDialogClickListener listener) {
        return new PatientAddDialog(activity, date, listener, appointmentId);
    }

    private void assignUIReference() {
        availableTimeSpinner = mDialog.findViewById(R.id.available_time);
        patientNameSpinner = mDialog.findViewById(R.id.patient_name);
        note = mDialog.findViewById(R.id.note);
        dateTime = mDialog.findViewById(R.id.date);
        container = mDialog.findViewById(R.id.container);
        spinKitView = mDialog.findViewById(R.id.spin_kit);
        saveBtn = mDialog.findViewById(R.id.save);
        cancelBtn = mDialog.findViewById(R.id.cancel);
    }

    private void assignAction() {
        availableTimeSelected = new AvailableTime();
        availableTimeList = new ArrayList<>();
        patientNameList = new ArrayList<>();
        availableTimeSpinner.setOnItemSelectedListener(this);
        patientNameSpinner.setOnItemSelectedListener(this);
        // The cursor is hidden and a click handler is attached, so the field works as a trigger
        // for the picker; it starts with the date passed in.
        dateTime.setCursorVisible(false);
        dateTime.setOnClickListener(view -> {
            showDatePickerDialog();
        });
        dateTime.setText(date);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    private void getPatientsData() {
        AppointmentsController controller = AppointmentsController.getInstance(new Controller(mActivity, (code, message) -> {
            spinKitView.setVisibility(View.GONE);
            hide();
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }));
        // The server list gets one extra entry, with id -1 and the "other" label, placed last.
        // Time slots are requested only from inside this callback, so they load after the patient
        // list.
        controller.getPatient((data, message) -> {
            patientNameList = data;
            patientNameList.add(new Patient(-1, mActivity.getString(R.string.other)));
            setupPatientNameSpinner(patientNameList);
            getAvailableTimeData();
        });
    }

    private void getAvailableTimeData() {
        // The handler given to Controller hides the spinner, closes the whole dialog and shows the
        // message.
        AppointmentsController controller = AppointmentsController.getInstance(new Controller(mActivity, (code, message) -> {
            spinKitView.setVisibility(View.GONE);
            hide();
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }));
        // Times are loaded for the date in the field; a date pick loads them again.
        controller.getAvailableTime(mActivity, date, (data, message) -> {
            // Replacing the field keeps onItemSelected indexing the same list the new adapter
            // shows; here the loader is hidden and the form is revealed.
            availableTimeList = data;
            spinKitView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            setupAvailableTimeSpinner(availableTimeList);
        });
    }

    private void setupAvailableTimeSpinner(List<AvailableTime> availableTimeList) {
        if (mActivity != null) {
            ArrayAdapter<AvailableTime> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, availableTimeList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            availableTimeSpinner.setAdapter(adapter);
        }
    }

    private void setupPatientNameSpinner(List<Patient> patientNameList) {
        if (mActivity != null) {
            ArrayAdapter<Patient> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, patientNameList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            patientNameSpinner.setAdapter(adapter);
        }
    }

    public void show() {
        mDialog.show();
    }

    private void hide() {
        mDialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.available_time:
                availableTimeSelected = availableTimeList.get(i);
                break;
            case R.id.patient_name:
                patientId = patientNameList.get(i).getId();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void showDatePickerDialog() {
        // The picker opens on today's date, not on the date already in the field.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (mActivity != null) {
            datePickerDialog = new DatePickerDialog(mActivity, R.style.DateDialogTheme, (datePicker, pickedYear, pickedMonth, pickedDay) -> {
                // DatePicker months are zero-based, hence the +1, and the parts are not
                // zero-padded, so month index 2 and day 5 end in "-3-5".
                String dateSelected = pickedYear + "-" + (pickedMonth + 1) + "-" + pickedDay;
                date = dateSelected;
                dateTime.setText(dateSelected);
                // The date is stored before the reload because getAvailableTimeData reads this
                // field.
                getAvailableTimeData();
            }, year, month, dayOfMonth);
            // Forces the spinner-style picker instead of the calendar grid.
            datePickerDialog.getDatePicker().setSpinnersShown(true);
            datePickerDialog.getDatePicker().setCalendarViewShown(false);
            datePickerDialog.show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                callSavePatientDetailsApi();
                break;
            case R.id.cancel:
                hide();
                break;
        }
    }

    private void callSavePatientDetailsApi() {
        // Unlike the load handlers, this one only shows the message and leaves the dialog open.
        AppointmentsController controller = AppointmentsController.getInstance(new Controller(mActivity, (code, message) -> {
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }));
        // Sends the VIP flag, both time pairs and the from value of the selected slot, together
        // with the appointment id, the chosen patient id and the current date string.
        controller.savePatient(availableTimeSelected.getIsVip(), mActivity, appointmentId, patientId, date, availableTimeSelected.getFromTime(), availableTimeSelected.getToTime(), availableTimeSelected.getFrom(), (data, message) -> {
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            // Runs only on a successful save, and the listener is called before the dialog is
            // dismissed.
            listener.onDialogSaveClick();
            hide();
        });
    }
}
