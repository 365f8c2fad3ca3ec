/*
 * getData reads patient_id, shows the progress dialog and asks AppointmentsController for that
 * patient's appointments. A failure hides the progress and toasts the message, leaving any list
 * already shown in place. A success hides the progress and puts a new adapter on the list. The
 * adapter's change listener calls getData again, so each change reloads the whole list.
 */
package com.daldavik.doctorontimeadmin.views.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppointmentsController;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.adapter.PatientAppointmentAdapter;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;
import com.daldavik.network.Controller;

/**
 * Lists the appointments of the patient given in the "patient_id" extra, and reloads them after
 * one is changed.
 */
public class PatientAppointmentActivity extends MasterActivity {

    //    #UI#
    private RecyclerView appointmentsRecyclerView;
    private ProgressBarDialog progressBarDialog;
    //    ~UI~

    private int patientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_appointment);
        // The layout is set before super.onCreate, which applies it and then runs the three setup
        // methods.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        appointmentsRecyclerView = findViewById(R.id.appointments_recycler_view);
        progressBarDialog = ProgressBarDialog.getInstance(this);
        set_toolbar(true, getString(R.string.appointments));
    }

    @Override
    public void assignActions() {
        appointmentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void getData() {
        // -1 when the extra is missing; the value is passed to the controller unchanged.
        patientId = getIntent().getIntExtra("patient_id", -1);
        progressBarDialog.showProgress();
        AppointmentsController.getInstance(new Controller(this, (code, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        })).getAppointmentByPatients(patientId, (appointments, message) -> {
            progressBarDialog.hideProgress();
            // The adapter opens dialogs on its context, so it gets this activity.
            PatientAppointmentAdapter adapter = new PatientAppointmentAdapter(this, appointments.getAppointmentData());
            // Each reload re-reads the extra, shows progress again and swaps in a fresh adapter;
            // the layout manager set once in assignActions stays.
            adapter.setOnShareClickedListener(this::getData);
            appointmentsRecyclerView.setAdapter(adapter);
        });
    }
}
