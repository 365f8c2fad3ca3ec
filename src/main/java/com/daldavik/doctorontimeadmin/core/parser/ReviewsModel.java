package com.daldavik.doctorontimeadmin.core.parser;

import com.google.gson.annotations.SerializedName;

/**
 * One review of the "reviews" list. review_date reads "yyyy-MM-dd HH:mm:ss"; rate is a number
 * from 0 to 5.
 */
public class ReviewsModel {
    @SerializedName("patient_name")
    private String patientName;
    @SerializedName("review")
    private String review;
    @SerializedName("review_date")
    private String reviewDate;
    @SerializedName("rate")
    private String rate;

    public String getPatientName() {
        return patientName;
    }

    public String getReview() {
        return review;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public String getRate() {
        return rate;
    }
}
