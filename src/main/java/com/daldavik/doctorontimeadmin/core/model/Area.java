/*
 * Gson fills one area of the get_lists reply by its keys; cityId holds the id of the city the area
 * belongs to, and there are no setters.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * toString gives the name the spinners show.
 */
public class Area {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("city_id")
    private int cityId;

    public int getId() {
        return id;
    }

    public int getCityId() {
        return cityId;
    }

    @Override
    public String toString() {
        return name;
    }
}
