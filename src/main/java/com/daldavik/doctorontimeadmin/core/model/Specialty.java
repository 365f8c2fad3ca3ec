/*
 * Gson fills one specialty of the get_lists reply from its id and name keys; there are no setters.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * toString gives the name the spinners show.
 */
public class Specialty {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
