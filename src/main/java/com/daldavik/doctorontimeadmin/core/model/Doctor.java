package com.daldavik.doctorontimeadmin.core.model;

/**
 * Holds one UserInfo in a field named doctor, with an accessor pair.
 */
public class Doctor {
    private UserInfo doctor;

    public UserInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(UserInfo doctor) {
        this.doctor = doctor;
    }
}
