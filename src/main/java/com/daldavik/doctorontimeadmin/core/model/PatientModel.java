package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the PatientInfo that Gson reads from the JSON key "patient"; the field is public, so
 * callers can bypass the accessors.
 */
public class PatientModel {
    @SerializedName("patient")
    public PatientInfo patientInfo;

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }
}
