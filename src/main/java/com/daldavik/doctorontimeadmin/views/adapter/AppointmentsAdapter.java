/*
 * Shows a list of appointments as cards, each with patient name, state name, VIP marker and start
 * time, plus one invisible trailing row used as a spacer. Tapping a card opens a details dialog.
 * The dialog's approve and reject buttons move the appointment one state forward through
 * AppointmentsController. Its edit action, like a successful state change, is passed on to the
 * share listener given by the caller. Filtering by date does not change this adapter: it builds a
 * new one over the matching rows and installs it on the same RecyclerView.
 */
package com.daldavik.doctorontimeadmin.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppointmentsController;
import com.daldavik.doctorontimeadmin.core.enums.AppointmentState;
import com.daldavik.doctorontimeadmin.core.model.AppointmentData;
import com.daldavik.doctorontimeadmin.core.utils.DateTime;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.dialogView.AppointmentDetailsDialog;
import com.daldavik.doctorontimeadmin.views.viewInterface.AppointmentsShareClickedListener;
import com.daldavik.network.Controller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointmentsAdapter extends RecyclerView.Adapter<AppointmentsAdapter.ViewHolder> implements Filterable, AppointmentsShareClickedListener {
    private Context context;
    /**
     * Full list that the date filter searches, while tempAppointmentsList is the list drawn and
     * clicked. Both constructors point the two fields at the same list object, and neither field
     * is reassigned afterwards.
     */
    private List<AppointmentData> appointmentsList;
    private List<AppointmentData> tempAppointmentsList;
    private AppointmentsShareClickedListener shareClickedListener;
    private RecyclerView appointmentsRecyclerView;
    /**
     * Set only by the private constructor. The public constructor leaves it null, and changeState
     * creates it on first use.
     */
    private ProgressBarDialog progressBarDialog;
    /**
     * Holds the dialog opened by the latest tap. changeState's success callback hides whichever
     * dialog is stored here when the response arrives.
     */
    private AppointmentDetailsDialog appointmentDetailsDialog;

    /**
     * The listener passed here receives each edit and each successful state change made from the
     * details dialog.
     */
    public AppointmentsAdapter(Context context, List<AppointmentData> appointmentsList, RecyclerView recyclerView, AppointmentsShareClickedListener shareClickedListener) {
        this.context = context;
        this.appointmentsList = appointmentsList;
        this.tempAppointmentsList = appointmentsList;
        this.appointmentsRecyclerView = recyclerView;
        this.shareClickedListener = shareClickedListener;
    }

    /**
     * Used by publishResults for filtered lists. It takes no listener, so one must be set through
     * setOnShareClickedListener before a dialog action forwards to it. The context must be an
     * Activity because of the cast.
     */
    private AppointmentsAdapter(Context context, List<AppointmentData> appointmentsList, RecyclerView recyclerView) {
        this.context = context;
        this.appointmentsList = appointmentsList;
        this.tempAppointmentsList = appointmentsList;
        this.appointmentsRecyclerView = recyclerView;
        progressBarDialog = ProgressBarDialog.getInstance((Activity) context);
    }

    private void setOnShareClickedListener(AppointmentsShareClickedListener listener) {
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
        // The extra last item is kept as an invisible spacer
        if (position != tempAppointmentsList.size()) {
            // Visibility is set back to VISIBLE because a holder that last showed the spacer may
            // be rebound to a real row.
            holder.containerCard.setVisibility(View.VISIBLE);
            AppointmentData data = tempAppointmentsList.get(position);
            holder.patientName.setText(data.getPatientName());

            holder.status.setText(data.getStateName());

            // isVip is an int flag, and only the value 1 shows the VIP label. GONE in the other
            // case keeps a recycled row from carrying the label over.
            if (data.isVip() == 1) {
                holder.textViewVip.setVisibility(View.VISIBLE);
            } else {
                holder.textViewVip.setVisibility(View.GONE);
            }

            try {
                // "h" is the 1–12 hour field, so a start of 14:30:00 is shown as "2:30 PM". If
                // parsing fails, the time view is emptied rather than keep a recycled row's time.
                SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date date = sdfSource.parse(data.getStartTime());
                SimpleDateFormat sdfDestination_from = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
                holder.time.setText(sdfDestination_from.format(date));
            } catch (ParseException ex) {
                holder.time.setText("");
            }
        } else {
            holder.containerCard.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the trailing spacer. An empty list still gives one
        // item.
        return tempAppointmentsList.size() + 1;
    }

    @Override
    public Filter getFilter() {

        // A new Filter is made on each call. It searches appointmentsList, the full list this
        // adapter was built with, so each constraint starts from all of those rows rather than
        // from the previous result.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AppointmentData> data = new ArrayList<>();
                // The constraint must not be null, since toString is called on it before
                // DateTime.toDate converts it.
                String charString = constraint.toString().toLowerCase();
                Log.e("VALUES", charString);
                Date date = null;
                try {
                    date = DateTime.toDate(charString);
                    // Rows are kept, in list order, when their start time converted by the same
                    // DateTime.toDate equals the constraint's Date.
                    for (int i = 0; i < appointmentsList.size(); i++) {
                        AppointmentData rowdata = appointmentsList.get(i);
                        Date oldDate = DateTime.toDate(rowdata.getStartTime());
                        if (date.equals(oldDate))
                            data.add(rowdata);
                    }
                    // count is set only when every row converts. On a parse failure it keeps its
                    // default, while values holds whatever was collected.
                    results.count = data.size();
                    results.values = data;
                    Log.e("VALUES", results.values.toString());
                } catch (ParseException e) {
                    results.values = data;
                }
                // If a date does not parse, the rows matched before it are shown: none when the
                // constraint itself does not parse.
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new adapter's full list is the filtered list, so a filter run through it
                // searches only those rows. A filter run through this adapter still searches the
                // original list.
                AppointmentsAdapter adapter = new AppointmentsAdapter(context, (List<AppointmentData>) results.values, appointmentsRecyclerView);
                // The listener is carried over because the private constructor does not take one.
                adapter.setOnShareClickedListener(shareClickedListener);
                appointmentsRecyclerView.setAdapter(adapter);
            }
        };
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView patientName;
        TextView time;
        TextView status;
        TextView textViewVip;
        CardView containerCard;

        ViewHolder(View itemView) {
            super(itemView);
            patientName = itemView.findViewById(R.id.patient_name);
            time = itemView.findViewById(R.id.start_time);
            textViewVip = itemView.findViewById(R.id.textViewVip);
            containerCard = itemView.findViewById(R.id.container_card);
            status = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(v -> {
                // A tap on the trailing spacer row does nothing.
                if (getAdapterPosition() != tempAppointmentsList.size()) {
                    AppointmentData data = tempAppointmentsList.get(getAdapterPosition());

                    // Stored in the field rather than a local because changeState's success
                    // callback hides it later.
                    appointmentDetailsDialog = AppointmentDetailsDialog.getInstance((Activity) context, data);
                    appointmentDetailsDialog.showDialog();
                    // The dialog's clicked view is passed on so changeState can tell approve from
                    // reject by its id.
                    appointmentDetailsDialog.sharedClickListener(v1 -> changeState(v1, data));
                    appointmentDetailsDialog.editDialogListener(() -> {
                        AppointmentsShareClicked();
                        appointmentDetailsDialog.hideDialog();
                    });
                }
            });
        }
    }

    /**
     * Approve moves PENDING to CONFIRMED and CONFIRMED to PAID. Reject moves PENDING to REFUSED
     * and CONFIRMED to CANCELED. Any other button or starting state sends the current state
     * unchanged. For example, approving a CONFIRMED appointment sends PAID's ordinal. Because the
     * status is sent as the enum ordinal, the order of AppointmentState's constants decides the
     * values sent.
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
        // Needed for adapters made by the public constructor, which leaves this field null.
        if (progressBarDialog == null) {
            progressBarDialog = ProgressBarDialog.getInstance((Activity) context);
        }
        progressBarDialog.showProgress();
        // The error callback hides the progress and shows the message it receives. It neither
        // closes the dialog nor notifies the listener.
        AppointmentsController appointmentsController = AppointmentsController.getInstance(new Controller(context, (errorCode, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }));
        int finalState = state;
        // On success the progress is hidden, the message is shown, the caller's listener is told,
        // and the stored dialog is closed.
        appointmentsController.changeAppointmentStatus(finalState, appointmentData.getId(), (response, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            AppointmentsShareClicked();
            appointmentDetailsDialog.hideDialog();
        });
    }
}
