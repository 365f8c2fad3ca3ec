package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of patients_list. toString gives the name the spinner shows.
 */
public class Patient {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public Patient(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
