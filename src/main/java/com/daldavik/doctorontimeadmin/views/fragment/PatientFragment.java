/*
 * Loads the patient list from the server when getData runs and shows it in a fast-scroll recycler,
 * or a centred empty-data label when the list is empty. assignUIReferences must run after
 * onViewCreated has stored the root view, and getData uses the progress dialog and container that
 * it finds. The label is created in code and added to the container. A later non-empty load hides
 * the label rather than removing it.
 */
package com.daldavik.doctorontimeadmin.views.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppointmentsController;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.adapter.PatientAdapter;
import com.daldavik.doctorontimeadmin.views.master.MasterFragment;
import com.daldavik.network.Controller;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public class PatientFragment extends MasterFragment {



    private View view;
    /**
     * Parent that receives the empty-data label created in showEmptyData.
     */
    private RelativeLayout container;
    private ProgressBarDialog progressBarDialog;
    private IndexFastScrollRecyclerView mRecyclerView;
    /**
     * Null until the first empty load; it is kept so later loads can hide or replace it.
     */
    private TextView tv;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_patient , container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        mRecyclerView = view.findViewById(R.id.patient_recycler);
        progressBarDialog = ProgressBarDialog.getInstance(getActivity());
        container = view.findViewById(R.id.container);
    }

    @Override
    public void assignActions() {

    }

    @Override
    public void getData() {
        progressBarDialog.showProgress();
        // The error callback hides the progress and shows the message as a toast only while the
        // fragment is still attached.
        AppointmentsController.getInstance(new Controller(getContext(), (code, message) -> {
            progressBarDialog.hideProgress();
            if (getContext() != null)
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        })).getPatient((item, message) -> {
            progressBarDialog.hideProgress();
            // A list that arrives after the fragment has detached is dropped.
            if (getContext() == null)
                return;
            if (item.isEmpty()){
                showEmptyData();
                // The list is hidden so the label alone fills the container.
                mRecyclerView.setVisibility(View.GONE);
            }else {

                if (tv != null){
                    tv.setVisibility(View.GONE);
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are set on every non-empty load, so the list
                // always shows the latest reply and nothing from earlier loads.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                PatientAdapter patientAdapter = new PatientAdapter(getContext(), item);
                mRecyclerView.setAdapter(patientAdapter);
            }
        });
    }

    private void showEmptyData(){
        // A label left by an earlier empty load goes, so only one is ever shown.
        if (tv != null)
            container.removeView(tv);
        // The label matches its parent on both axes and centres its text, so the message sits in
        // the middle of the container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(layoutParams);
        if (getActivity() != null){
            tv.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        tv.setTextSize(18f);
        tv.setText(getString(R.string.err_empty_data));
        container.addView(tv);
    }

}
