/*
 * Gson fills one country of the get_lists reply by its keys, and the class offers only getters.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * toString gives the name the spinners show.
 */
public class Country {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * country_code is kept as text exactly as sent; nothing here formats or checks it.
     */
    @SerializedName("country_code")
    private String countryCode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return name;
    }
}
