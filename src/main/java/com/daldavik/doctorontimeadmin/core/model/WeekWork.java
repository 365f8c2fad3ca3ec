package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response model for the weekly schedule that getWeekWorkHours delivers through WeekWorkParser.
 * The key hours maps to the list and time_slot maps to timeSlot.
 */
public class WeekWork {

    @SerializedName("hours")
    private List<WeekWorkHours> weekWorkHoursList;

    /**
     * Stays 0 when time_slot is missing from the JSON, since an int field cannot be null.
     */
    @SerializedName("time_slot")
    private int timeSlot;

    public List<WeekWorkHours> getWeekWorkHoursList() {
        return weekWorkHoursList;
    }

    public void setWeekWorkHoursList(List<WeekWorkHours> weekWorkHoursList) {
        this.weekWorkHoursList = weekWorkHoursList;
    }

    public int getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(int timeSlot) {
        this.timeSlot = timeSlot;
    }
}
