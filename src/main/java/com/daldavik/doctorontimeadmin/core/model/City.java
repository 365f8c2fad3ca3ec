/*
 * Gson fills one city of the get_lists reply by its keys; countryId holds the id of the country it
 * belongs to, and only getters are offered.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * toString gives the name the spinners show.
 */
public class City {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("country_id")
    private int countryId;

    public int getId() {
        return id;
    }

    public int getCountryId() {
        return countryId;
    }

    @Override
    public String toString() {
        return name;
    }
}
