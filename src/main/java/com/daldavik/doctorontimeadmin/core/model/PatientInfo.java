/*
 * Gson fills the patient's details from the reply. Every field has only a getter except block,
 * whose setter changes this in-memory copy and sends nothing to the server.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "patient" object of patient_info. gender "1" is male; block 1 means blocked.
 */
public class PatientInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    /**
     * gender stays text, so a male check must compare the string "1", not a number.
     */
    @SerializedName("gender")
    private String gender;
    /**
     * birthdate is kept as sent; no date parsing happens here.
     */
    @SerializedName("birthdate")
    private String birthdate;
    @SerializedName("location")
    private String location;
    @SerializedName("block")
    private int block;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getLocation() {
        return location;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }
}
