package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;
import com.daldavik.doctorontimeadmin.core.parser.ReviewsModel;

import java.util.List;

/**
 * Gson fills the list from a JSON "reviews" array of ReviewsModel, a type from the parser package;
 * the list stays null when that key is missing.
 */
public class Reviews {
    @SerializedName("reviews")
    private List<ReviewsModel> reviewsModels;

    public void setReviewsModels(List<ReviewsModel> reviewsModels) {
        this.reviewsModels = reviewsModels;
    }

    public List<ReviewsModel> getReviewsModels() {
        return reviewsModels;
    }
}
