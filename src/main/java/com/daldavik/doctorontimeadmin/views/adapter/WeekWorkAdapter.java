/*
 * Shows one row per entry of a week's work-hours map. Each row is titled with a day name and holds
 * a nested two-column grid built from that day's WeekWorkHours through a WeekWorkTimeAdapter. Each
 * nested adapter reports share clicks back to this adapter, which forwards them to the listener
 * set through setOnShareClickedListener.
 */
package com.daldavik.doctorontimeadmin.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.model.WeekWorkHours;

import java.util.List;
import java.util.Map;

public class WeekWorkAdapter extends RecyclerView.Adapter<WeekWorkAdapter.ViewHolder> implements WeekWorkTimeAdapter.OnShareClickedListener {
    private Context context;
    /**
     * Keys are day numbers as strings. Row order follows the map's key iteration order, since each
     * position is looked up by index in keySet.
     */
    private Map<String, List<WeekWorkHours>> week;
    WeekWorkTimeAdapter.OnShareClickedListener mCallback;


    public void setOnShareClickedListener(WeekWorkTimeAdapter.OnShareClickedListener listener) {
        mCallback = listener;
    }

    @Override
    public void ShareClicked() {
        // The listener must be set before a nested time cell reports a click.
        mCallback.ShareClicked();
    }


    public WeekWorkAdapter(Context context, Map<String, List<WeekWorkHours>> workData) {
        this.context = context;
        this.week = workData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_work_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The key array is rebuilt on every bind. For example, with keys iterating 1, 3, 5,
        // position 2 gets key "5".
        String key = week.keySet().toArray()[position].toString();
        // A fresh nested adapter and grid layout manager are made on each bind, so a recycled row
        // shows only the new day's hours.
        WeekWorkTimeAdapter adapter = new WeekWorkTimeAdapter(context, week.get(key));
        holder.dayTimeRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        holder.dayTimeRecyclerView.setAdapter(adapter);
        // Routes the nested adapter's clicks through this adapter's ShareClicked.
        adapter.setOnShareClickedListener(this);

        // Day keys run from "1" (Sunday) to "7" (Saturday)
        switch (key)
        {
            // A key outside "1" to "7" matches no case and leaves the title from the row's
            // previous binding.
            case "1":
                holder.weekTitle.setText(context.getString(R.string.sunday));
                break;
            case "2":
                holder.weekTitle.setText(context.getString(R.string.monday));
                break;
            case "3":
                holder.weekTitle.setText(context.getString(R.string.tuesday));
                break;
            case "4":
                holder.weekTitle.setText(context.getString(R.string.wedensday));
                break;
            case "5":
                holder.weekTitle.setText(context.getString(R.string.thursday));
                break;
            case "6":
                holder.weekTitle.setText(context.getString(R.string.friday));
                break;
            case "7":
                holder.weekTitle.setText(context.getString(R.string.saturday));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per map entry, so a day with no key gets no row.
        return week.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView dayTimeRecyclerView;
        TextView weekTitle;

        ViewHolder(View itemView) {
            super(itemView);
            weekTitle = itemView.findViewById(R.id.week_name);
            dayTimeRecyclerView = itemView.findViewById(R.id.doctor_week_scu_recycler_view);
        }
    }
}
