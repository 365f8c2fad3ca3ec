/*
 * Shows a patient's profile fetched by id, with one button that opens that patient's appointments
 * screen and one that toggles the patient's block flag on the server. The constructor binds views
 * and handlers, then requests the profile; its callback stores the result in patientInfo and fills
 * the text views. The block button stays hidden until that first fill. Each successful toggle
 * writes the new flag into patientInfo and refills the view, so the button label follows the last
 * accepted value.
 */
package com.daldavik.doctorontimeadmin.views.dialogView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppointmentsController;
import com.daldavik.doctorontimeadmin.core.model.PatientInfo;
import com.daldavik.doctorontimeadmin.views.activity.PatientAppointmentActivity;
import com.daldavik.network.Controller;

public class PatientInfoDialog {

    private Activity mActivity;
    private Dialog mDialog;
    private TextView nameTxt;
    private TextView emailTxt;
    private TextView mobileTxt;
    private TextView genderTxt;
    private TextView birthdayTxt;
    private TextView locationTxt;
    private Button showAppointmentBtn;
    private Button blockPatient;
    private SpinKitView progressBar;
    private LinearLayout container;
    private int patientId;
    private PatientInfo patientInfo;

    /**
     * The layout must be set before views are looked up, and handlers are attached before the
     * fetch so the buttons are already wired when data arrives.
     */
    private PatientInfoDialog(Activity activity, int patientId) {
        this.mActivity = activity;
        this.patientId = patientId;
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(R.layout.dialog_patient_info);
        assignUIReference();
        assignAction();
        getPatientInfo();
    }

    public static PatientInfoDialog getInstance(Activity activity, int patientId) {
        return new PatientInfoDialog(activity, patientId);
    }

    private void assignUIReference() {
        nameTxt = mDialog.findViewById(R.id.name);
        emailTxt = mDialog.findViewById(R.id.email);
        mobileTxt = mDialog.findViewById(R.id.mobile);
        genderTxt = mDialog.findViewById(R.id.gender);
        birthdayTxt = mDialog.findViewById(R.id.birthday);
        locationTxt = mDialog.findViewById(R.id.location);
        showAppointmentBtn = mDialog.findViewById(R.id.show_appointment_btn);
        blockPatient = mDialog.findViewById(R.id.block_patient);
        container = mDialog.findViewById(R.id.container);
        progressBar = mDialog.findViewById(R.id.spin_kit);
        // Kept hidden until setupData runs, because the click handler reads patientInfo, which is
        // null before the profile loads.
        blockPatient.setVisibility(View.GONE);
    }

    private void assignAction() {
        showAppointmentBtn.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, PatientAppointmentActivity.class);
            // The id is passed under the key "patient_id", and the dialog closes once the screen
            // is started.
            intent.putExtra("patient_id", patientId);
            mActivity.startActivity(intent);
            mDialog.dismiss();
        });
        blockPatient.setOnClickListener(view -> {
            progressBar.setVisibility(View.VISIBLE);
            // If this handler runs instead of the success callback, patientInfo keeps its old flag
            // and the label is not redrawn.
            AppointmentsController controller = AppointmentsController.getInstance(new Controller(mActivity, (code, message) -> {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }));
            // Flips the flag: 1 sends 0, and any other value, such as 0, sends 1.
            int block = patientInfo.getBlock() == 1 ? 0 : 1;
            controller.blockPatient(patientId, block, (data, message) -> {
                progressBar.setVisibility(View.GONE);
                // Local state takes the sent value only after the server accepts, then the label
                // is redrawn to match.
                patientInfo.setBlock(block);
                setupData(patientInfo);
            });
        });
    }

    private void getPatientInfo() {
        AppointmentsController controller = AppointmentsController.getInstance(new Controller(mActivity, (code, message) -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }));
        controller.getPatientInfo(patientId, (data, message) -> {
            progressBar.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            patientInfo = data.getPatientInfo();
            setupData(patientInfo);
        });
    }

    private void setupData(PatientInfo info) {
        blockPatient.setVisibility(View.VISIBLE);
        // A flag of 0 offers blocking and any other value offers unblocking; each label is
        // formatted with the patient's name.
        if (info.getBlock() == 0) {
            blockPatient.setText(mActivity.getString(R.string.block_pat, info.getName()));
        } else {
            blockPatient.setText(mActivity.getString(R.string.unblock_pat, info.getName()));
        }
        nameTxt.setText(info.getName());
        emailTxt.setText(info.getEmail());
        mobileTxt.setText(info.getMobile());
        // Gender code "1", compared case-insensitively, shows male; every other value shows
        // female.
        if (info.getGender().equalsIgnoreCase("1")) {
            genderTxt.setText(mActivity.getString(R.string.male));
        } else {
            genderTxt.setText(mActivity.getString(R.string.female));
        }

        birthdayTxt.setText(info.getBirthdate());
        locationTxt.setText(info.getLocation());
    }

    public void show() {
        // The null and isShowing checks make repeated show or hide calls do nothing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
