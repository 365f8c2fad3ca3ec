/*
 * Lists patients by name and supplies fast-scroll sections by first letter. getSections builds the
 * letter list and records where each letter first appears, and getPositionForSection reads those
 * positions back. Tapping a row opens a PatientInfoDialog for that patient's id.
 */
package com.daldavik.doctorontimeadmin.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.model.Patient;
import com.daldavik.doctorontimeadmin.views.dialogView.PatientInfoDialog;

import java.util.ArrayList;
import java.util.List;

public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.ViewHolder> implements SectionIndexer {
    private List<Patient> mPatients;
    private ArrayList<Integer> mSectionPositions;
    private Context context;


    public PatientAdapter(Context mContext, List<Patient> patients) {
        this.mPatients = patients;
        this.context = mContext;
    }

    @Override
    public Object[] getSections() {
        // Sections are upper-cased first characters in order of first appearance, not sorted. For
        // names Bob, Ann, bill the sections are B and A at positions 0 and 1, and bill adds
        // nothing. An empty name would throw from charAt(0).
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0, size = mPatients.size(); i < size; i++) {
            String section = String.valueOf(mPatients.get(i).getName().charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Depends on getSections having run first, since mSectionPositions is only filled there.
        // sectionIndex must be below the section count.
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position is reported as section 0.
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Patient patient = mPatients.get(position);
        holder.patientName.setText(patient.getName());


    }

    @Override
    public int getItemCount() {
        return mPatients.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView patientName;

        ViewHolder(View itemView) {
            super(itemView);
            patientName = itemView.findViewById(R.id.patient_name);

            itemView.setOnClickListener(v -> {
                // The patient is looked up at tap time from the current adapter position, not
                // captured at bind time.
                int patientId = mPatients.get(getAdapterPosition()).getId();
                PatientInfoDialog patientInfoDialog = PatientInfoDialog.getInstance((Activity) context, patientId);
                patientInfoDialog.show();
            });
        }
    }
}
