/*
 * Shows weekly work-hour entries in a RecyclerView, one row per entry with its start and end
 * times, and opens an editing dialog for an entry when its row is tapped. The adapter keeps the
 * context and list it was given and reads both on every bind and tap. The listener from
 * setOnShareClickedListener is read at tap time and passed to that dialog, so a listener set later
 * still reaches dialogs opened afterwards.
 */
package com.daldavik.doctorontimeadmin.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.model.WeekWorkHours;
import com.daldavik.doctorontimeadmin.views.dialogView.AddWorkScuDialog;

import java.util.List;

public class WeekWorkTimeAdapter extends RecyclerView.Adapter<WeekWorkTimeAdapter.ViewHolder> {

    /**
     * Cast to Activity on every row tap, so the adapter must be built with an Activity context.
     */
    private Context context;
    /**
     * Held as given, not copied, so changes made to this list by the caller show up on the next
     * bind or count.
     */
    private List<WeekWorkHours> weekTimes;
    OnShareClickedListener mCallback;

    public WeekWorkTimeAdapter(Context context, List<WeekWorkHours> weekTimes) {
        this.context = context;
        this.weekTimes = weekTimes;
    }

    public void setOnShareClickedListener(OnShareClickedListener callback) {
        this.mCallback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.week_work_time_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WeekWorkHours weekWorkHours = weekTimes.get(position);
        holder.fromTxt.setText(weekWorkHours.getFromTime());
        holder.toTxt.setText(weekWorkHours.getToTime());
    }

    @Override
    public int getItemCount() {
        return weekTimes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView fromTxt, toTxt;

        ViewHolder(View itemView) {
            super(itemView);
            fromTxt = itemView.findViewById(R.id.from_time);
            toTxt = itemView.findViewById(R.id.to_time);

            // The whole row is the tap target, not just the two time fields.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than saved at bind time, so it follows rows
            // that have moved since they were bound.
            int position = getAdapterPosition();
            AddWorkScuDialog.getInstance((Activity) context, weekTimes.get(position), mCallback).showDialog();

        }

    }

    public interface OnShareClickedListener {
        void ShareClicked();
    }

}
