/*
 * Gson fills each field from the key in its SerializedName, and the class has only getters, so an
 * appointment read from a reply is never changed through it.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One appointment of the "appointments" list. start_time and end_time read "yyyy-MM-dd HH:mm:ss";
 * state is an AppointmentState ordinal and state_name the label the server gives for it.
 */
public class AppointmentData {
    @SerializedName("id")
    private int id;
    @SerializedName("patient_id")
    private int patientId;
    @SerializedName("patient_name")
    private String patientName;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    /**
     * state is kept as the raw int from the reply; no range check against AppointmentState is made
     * here.
     */
    @SerializedName("state")
    private int state;
    @SerializedName("state_name")
    private String stateName;
    /**
     * is_vip arrives as a number, not a boolean, and isVip() returns that int unchanged, so
     * callers must compare it with a value.
     */
    @SerializedName("is_vip")
    private int isVip;
    /**
     * fee and booked_fee stay the text the server sent; nothing here parses them as numbers.
     */
    @SerializedName("fee")
    private String fee;
    @SerializedName("booked_fee")
    private String bookedFee;

    public int getId() {
        return id;
    }

    public int getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public int isVip() {
        return isVip;
    }

    public String getFee() {
        return fee;
    }

    public String getBookedFee() {
        return bookedFee;
    }
}
