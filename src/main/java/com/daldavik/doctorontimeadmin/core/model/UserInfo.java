/*
 * Profile of a user that Gson reads from JSON, with every field kept as a String. Fields marked
 * with @SerializedName take their values from snake_case keys such as server_key or profile_photo,
 * and the other fields match keys of the same name. ParentController.authenticationRequired reads
 * the email and server key of the session's UserInfo to authenticate requests. The class is
 * otherwise a plain getter and setter holder, with nothing validated or derived.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    private String id;
    private String name;
    private String email;
    private String mobile;
    /**
     * Taken from the JSON key server_key; together with email it is passed to turnOnAuthentication
     * for a logged-in user, so a null value reaches that call unchanged.
     */
    @SerializedName("server_key")
    private String serverKey;
    private String birthdate;
    private String gender;
    @SerializedName("area_id")
    private String areaId;
    private String street;
    /**
     * Coordinates stay text; any map or distance use has to parse them first.
     */
    private String latitude;
    private String longtude;
    private String description;
    private String designation;
    @SerializedName("specialty_id")
    private String specialtyId;
    private String password;
    private String degree;
    private String license;
    /**
     * Rate, active, views, bookings and fee are Strings even when the JSON sends numbers, because
     * Gson accepts a JSON number into a String field; callers must parse them before any
     * arithmetic.
     */
    private String rate;
    private String active;
    private String views;
    private String bookings;
    private String fee;
    @SerializedName("vip_fee")
    private String vipFee;
    @SerializedName("profile_photo")
    private String profilePhoto;
    /**
     * Kept as text from time_portion, whereas WeekWork.timeSlot is an int and setTimeSlot sends an
     * int, so comparing the two requires a conversion.
     */
    @SerializedName("time_portion")
    private String timePortion;

    /**
     * Gson needs a no-argument constructor to create instances; every field starts as null until
     * it is set from JSON or a setter.
     */
    public UserInfo() {
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setBookings(String bookings) {
        this.bookings = bookings;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLongtude(String longtude) {
        this.longtude = longtude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTimePortion(String timePortion) {
        this.timePortion = timePortion;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setVipFee(String vipFee) {
        this.vipFee = vipFee;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getServerKey() {
        return serverKey;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getGender() {
        return gender;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getStreet() {
        return street;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtude() {
        return longtude;
    }

    public String getDescription() {
        return description;
    }

    public String getDesignation() {
        return designation;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public String getPassword() {
        return password;
    }

    public String getDegree() {
        return degree;
    }

    public String getLicense() {
        return license;
    }

    public String getRate() {
        return rate;
    }

    public String getActive() {
        return active;
    }

    public String getViews() {
        return views;
    }

    public String getBookings() {
        return bookings;
    }

    public String getFee() {
        return fee;
    }

    public String getVipFee() {
        return vipFee;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getTimePortion() {
        return timePortion;
    }
}
