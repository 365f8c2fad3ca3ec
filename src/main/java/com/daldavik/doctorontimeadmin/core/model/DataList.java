/*
 * Gson fills each list from its key in the reply, and a missing key leaves that list null. Getters
 * return the held list itself, not a copy, so a change made through one is seen by all holders.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The get_lists reply: every country, city, area and specialty.
 */
public class DataList {
    @SerializedName("countries")
    private List<Country> countries;
    @SerializedName("cities")
    private List<City> cities;
    @SerializedName("areas")
    private List<Area> areas;
    @SerializedName("specialties")
    private List<Specialty> specialties;

    public List<Country> getCountries() {
        return countries;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public List<Specialty> getSpecialties() {
        return specialties;
    }
}
