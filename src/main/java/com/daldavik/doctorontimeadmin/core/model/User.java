/*
 * A plain holder with no Gson keys, so the sending code reads its fields through the getters.
 * Every field has a getter and a setter except id, which has only a setter, so a stored id can't
 * be read back through this class. Fields start at Java defaults, null for text and 0 or 0.0 for
 * numbers. A step that is never filled therefore leaves, for example, gender at 0, which is
 * neither of the two gender values.
 */
package com.daldavik.doctorontimeadmin.core.model;

/**
 * The doctor's form on the app side: filled step by step by the registration fragments or by the
 * profile screen, then sent by AppController.register or updateInfo. gender is 1 for male, 2 for
 * female.
 */
public class User {
    private int id;
    private String username;
    /**
     * Every setter stores its value unchanged; Validation.isValidEmail can check an address, but
     * nothing here does.
     */
    private String email;
    private String password;
    private String mobile;
    /**
     * birthday is free text here; its format is whatever the form writes.
     */
    private String birthday;
    private int gender;
    private String description;
    /**
     * 0 until set, as is areaId.
     */
    private int specialtiesId;
    private int areaId;
    private String street;
    /**
     * latitude and longitude stay 0.0 until set, the same point MapActivity opens on when its
     * extras are missing.
     */
    private double latitude;
    private double longitude;
    /**
     * fee and vip are kept as text, so no parsing or rounding happens here.
     */
    private String fee;
    private String vip;
    private String designation;
    /**
     * userImage, degree and license are plain text; this class neither loads nor checks what they
     * name.
     */
    private String userImage;
    private String degree;
    private String license;

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSpecialtiesId() {
        return specialtiesId;
    }

    public void setSpecialtiesId(int specialtiesId) {
        this.specialtiesId = specialtiesId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
