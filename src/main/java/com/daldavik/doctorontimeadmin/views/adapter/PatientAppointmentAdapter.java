/*
 * Shows one patient's appointments with no spacer row. Each row has the start timestamp, state
 * name, VIP marker and a start-to-end time range. A tap opens the same details dialog as
 * AppointmentsAdapter, and its approve and reject buttons send the next state through
 * AppointmentsController. Edits and successful changes are passed to the listener set through
 * setOnShareClickedListener. No progress dialog is shown while the request runs.
 */
package com.daldavik.doctorontimeadmin.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppointmentsController;
import com.daldavik.doctorontimeadmin.core.enums.AppointmentState;
import com.daldavik.doctorontimeadmin.core.model.AppointmentData;
import com.daldavik.doctorontimeadmin.views.dialogView.AppointmentDetailsDialog;
import com.daldavik.doctorontimeadmin.views.viewInterface.AppointmentsShareClickedListener;
import com.daldavik.network.Controller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PatientAppointmentAdapter extends RecyclerView.Adapter<PatientAppointmentAdapter.ViewHolder> implements AppointmentsShareClickedListener {
    private Context context;
    private ArrayList<AppointmentData> patientAppointments;
    private AppointmentDetailsDialog appointmentDetailsDialog;
    /**
     * Must be set before any dialog action, since AppointmentsShareClicked calls it directly.
     */
    private AppointmentsShareClickedListener shareClickedListener;

    public PatientAppointmentAdapter(Context mContext, ArrayList<AppointmentData> patientAppointments) {
        this.context = mContext;
        this.patientAppointments = patientAppointments;
    }

    public void setOnShareClickedListener(AppointmentsShareClickedListener listener) {
        shareClickedListener = listener;
    }

    @Override
    public void AppointmentsShareClicked() {
        shareClickedListener.AppointmentsShareClicked();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppointmentData data = patientAppointments.get(position);
        // Binding covers every field each time, so nothing from a recycled row's earlier
        // appointment stays visible.
        holder.status.setText(data.getStateName());
        holder.patientDate.setText(data.getStartTime());
        if (data.isVip() == 1) {
            holder.textViewVip.setVisibility(View.VISIBLE);
        } else {
            holder.textViewVip.setVisibility(View.GONE);
        }
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date startDate = sdfSource.parse(data.getStartTime());
            Date endDate = sdfSource.parse(data.getEndTime());

            // "h" is the 1–12 hour, so 09:00:00 to 14:30:00 shows "9:00 AM - 2:30 PM". If either
            // value fails to parse, the time view is emptied.
            SimpleDateFormat sdfDestination_from = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
            String startStr = sdfDestination_from.format(startDate);
            String endStr = sdfDestination_from.format(endDate);
            holder.time.setText(startStr + " - " + endStr);
        } catch (ParseException e) {
            holder.time.setText("");
        }


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (patientAppointments != null)
            return patientAppointments.size();
        return 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView patientDate;
        TextView time;
        TextView textViewVip;
        TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            // The row layout is shared with AppointmentsAdapter, and here its patient_name view
            // carries the appointment's raw start timestamp.
            patientDate = itemView.findViewById(R.id.patient_name);
            time = itemView.findViewById(R.id.start_time);
            status = itemView.findViewById(R.id.status);
            textViewVip = itemView.findViewById(R.id.textViewVip);
            itemView.setOnClickListener(v -> {
                // The appointment is read at tap time from the current adapter position.
                AppointmentData data = patientAppointments.get(getAdapterPosition());

                // Kept in the field because changeState's success callback hides it.
                appointmentDetailsDialog = AppointmentDetailsDialog.getInstance((Activity) context, data);
                appointmentDetailsDialog.showDialog();
                appointmentDetailsDialog.sharedClickListener(v1 -> changeState(v1, data));
                appointmentDetailsDialog.editDialogListener(() -> {
                    AppointmentsShareClicked();
                    appointmentDetailsDialog.hideDialog();
                });
            });
        }

        /**
         * Same transitions as AppointmentsAdapter. Approve takes PENDING to CONFIRMED and
         * CONFIRMED to PAID, and reject takes PENDING to REFUSED and CONFIRMED to CANCELED. Other
         * cases send the current state unchanged, always as the enum ordinal.
         */
        private void changeState(View view, AppointmentData appointmentData) {
            int state = appointmentData.getState();
            if (view.getId() == R.id.approved) {
                if (state == AppointmentState.PENDING.ordinal()) {
                    state = AppointmentState.CONFIRMED.ordinal();
                } else if (state == AppointmentState.CONFIRMED.ordinal()) {
                    state = AppointmentState.PAID.ordinal();
                }
            } else if (view.getId() == R.id.reject) {
                if (state == AppointmentState.PENDING.ordinal()) {
                    state = AppointmentState.REFUSED.ordinal();
                } else if (state == AppointmentState.CONFIRMED.ordinal()) {
                    state = AppointmentState.CANCELED.ordinal();
                }
            }
            // On error only the message is shown: the dialog stays open and the listener is not
            // told.
            AppointmentsController appointmentsController = AppointmentsController.getInstance(new Controller(context, (errorCode, message) -> {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }));
            int finalState = state;
            // On success the message is shown, the listener is notified, and the dialog opened by
            // the latest tap is closed.
            appointmentsController.changeAppointmentStatus(finalState, appointmentData.getId(), (response, message) -> {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                AppointmentsShareClicked();
                appointmentDetailsDialog.hideDialog();
            });
        }
    }
}
