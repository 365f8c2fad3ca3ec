/*
 * Shows the doctor's weekly working hours grouped by week day, lets the user add hours through a
 * dialog, and lets them change the appointment time slot from a toolbar control. getData fetches
 * the schedule, stores the returned slot in mTimeSlot and the Session, updates the HomeActivity
 * toolbar, and fills either the list or an empty-data label. The slot dialog is given this
 * fragment as its ISetTimeSlot, so the user's choice comes back through onTimeSlotChanged, which
 * saves it on the server before updating the field and the toolbar. Adding hours and the adapter's
 * listener both call getData again to reload.
 */
package com.daldavik.doctorontimeadmin.views.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.WorkingScheduleController;
import com.daldavik.doctorontimeadmin.core.model.WeekWorkHours;
import com.daldavik.doctorontimeadmin.core.utils.ISetTimeSlot;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.adapter.WeekWorkAdapter;
import com.daldavik.doctorontimeadmin.views.dialogView.AddWorkScuDialog;
import com.daldavik.doctorontimeadmin.views.dialogView.ChangeTimeSlotDialog;
import com.daldavik.doctorontimeadmin.views.master.MasterFragment;
import com.daldavik.network.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WeekWorkScheduleFragment extends MasterFragment implements ISetTimeSlot {

    private View view;
    private RecyclerView weekRecyclerView;
    private FloatingActionButton floatingActionButton;
    /**
     * Starts at 45 and is replaced by the server's value on each successful load, and later by a
     * newly saved slot; the slot dialog opens on this value.
     */
    public int mTimeSlot = 45;
    private TextView tv;
    private FrameLayout container;
    /**
     * Kept so onTimeSlotChanged can close the dialog once the server accepts the new slot.
     */
    private ChangeTimeSlotDialog changeTimeSlotDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_week_work , container , false);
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
        weekRecyclerView = view.findViewById(R.id.week_recycler_view);
        floatingActionButton = view.findViewById(R.id.add_scu_time_floating_btn);
        container = view.findViewById(R.id.container);
    }

    @Override
    public void assignActions() {
        // The toolbar and its time slot view belong to the host activity, so the host's layout
        // must contain both ids.
        View toolbar = getActivity().findViewById(R.id.toolbar);
        View timeSlotView = toolbar.findViewById(R.id.timeSlot);
        timeSlotView.setOnClickListener(v -> changeTimeSlot(getContext()));
        // AddWorkScuDialog receives getData as its callback, so the list reloads after hours are
        // added.
        floatingActionButton.setOnClickListener(v -> AddWorkScuDialog.getInstance(getActivity(), this::getData).showDialog());
    }

    @Override
    public void getData() {
        // The progress dialog comes from getInstance on each call rather than from a field.
        ProgressBarDialog progressBarDialog = ProgressBarDialog.getInstance(getActivity());
        progressBarDialog.showProgress();
        WorkingScheduleController.getInstance(new Controller(getContext(), (code, message) -> {
            progressBarDialog.hideProgress();
            if (getContext() != null){
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        })).getWeekWorkHours((result, message) -> {
            // The whole reply is dropped if it arrives after the fragment has detached.
            if (getActivity() != null && getContext() != null){
                progressBarDialog.hideProgress();
                mTimeSlot = result.getTimeSlot();
                Session.setTimeSlot(getContext(), mTimeSlot);
                // The cast requires the host to be HomeActivity; the toolbar shows the schedule
                // title and the current slot.
                if (getActivity() != null){
                    ((HomeActivity) getActivity()).set_toolbar(false, getString(R.string.work_scu), mTimeSlot);
                }
                if (result.getWeekWorkHoursList() != null && !result.getWeekWorkHoursList().isEmpty()){
                    if (tv != null){
                        tv.setVisibility(View.GONE);
                    }
                    weekRecyclerView.setVisibility(View.VISIBLE);

                    // group the working hours by week day
                    Map<String , List<WeekWorkHours>> data;
                    // Both branches group entries by week day and keep list order within each day:
                    // entries for days A, B, A give A mapped to the first and third entries, and B
                    // to the second. The stream collector needs API 24 (N), so older devices use
                    // the loop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        data = result.getWeekWorkHoursList().stream().collect(Collectors.groupingBy(WeekWorkHours::getWeekDay));
                    }else {
                        data = new HashMap<>();
                        for (WeekWorkHours weekWorkHours : result.getWeekWorkHoursList()){
                            String day = weekWorkHours.getWeekDay();
                            if (data.get(day) == null){
                                data.put(day, new ArrayList<>());
                            }
                            data.get(day).add(weekWorkHours);
                        }
                    }
                    WeekWorkAdapter adapter = new WeekWorkAdapter(getContext(), data);
                    weekRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    weekRecyclerView.setAdapter(adapter);
                    // The adapter's listener also points at getData, so whatever it reports
                    // reloads the whole schedule.
                    adapter.setOnShareClickedListener(this::getData);
                }else {
                    showEmptyData();
                    weekRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showEmptyData(){
        // A label left by an earlier empty load goes, so only one is ever shown.
        if (tv != null)
            container.removeView(tv);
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

    /**
     * Opens the slot dialog on the current mTimeSlot, with this fragment as the receiver of the
     * choice.
     */
    private void changeTimeSlot(Context context){
        changeTimeSlotDialog = ChangeTimeSlotDialog.getInstance(mTimeSlot, this, getActivity());
        changeTimeSlotDialog.showDialog();
    }





    @Override
    public void onTimeSlotChanged(int timeSlot) {
        // Called by the slot dialog; it does nothing when the fragment is detached.
        if (getActivity() == null || getContext() == null)
            return;
        ProgressBarDialog progressBarDialog = ProgressBarDialog.getInstance(getActivity());
        progressBarDialog.showProgress();
        WorkingScheduleController.getInstance(new Controller(getContext(), (code, message) -> {
            progressBarDialog.hideProgress();
            if (getContext() != null)
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

        })).setTimeSlot(timeSlot, (item, message) -> {
            progressBarDialog.hideProgress();
            // The dialog closes only on success; on an error a toast shows and the dialog stays
            // open.
            changeTimeSlotDialog.closeDialog();
            // A reply that arrives after the fragment has detached only closes the dialogs.
            if (getActivity() == null)
                return;
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            // mTimeSlot takes the chosen value only after the server accepts it, so a failed save
            // leaves the old slot in place.
            mTimeSlot = timeSlot;
            ((HomeActivity) getActivity()).set_toolbar(false, getString(R.string.work_scu), mTimeSlot);
        });
    }
}
