/*
 * Gson target for a JSON object whose "appointments" array becomes a list of AppointmentData; the
 * list stays null when that key is absent.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Appointments {

    @SerializedName("appointments")
    private ArrayList<AppointmentData> appointmentData;

    public ArrayList<AppointmentData> getAppointmentData() {
        return appointmentData;
    }

    public void setAppointmentData(ArrayList<AppointmentData> appointmentData) {
        this.appointmentData = appointmentData;
    }
}
