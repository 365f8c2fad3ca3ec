/*
 * getData shows the progress dialog and asks AppController for the reviews. A failure hides the
 * progress and toasts the message; a success hides it and fills the list with a ReviewsAdapter.
 */
package com.daldavik.doctorontimeadmin.views.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.adapter.ReviewsAdapter;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;
import com.daldavik.network.Controller;

/**
 * Lists the signed-in doctor's reviews.
 */
public class ReviewsActivity extends MasterActivity {

    //    #UI#
    private RecyclerView reviewsRecyclerView;
    private ProgressBarDialog progressBarDialog;
    //    ~UI~

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reviews);
        // The layout is set first; MasterActivity's onCreate applies it before assignUIReferences
        // finds the list.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        reviewsRecyclerView = findViewById(R.id.reviews_recycler_view);
        progressBarDialog = ProgressBarDialog.getInstance(this);
        set_toolbar(true, getString(R.string.reviews));
    }

    @Override
    public void assignActions() {

    }

    @Override
    public void getData() {
        progressBarDialog.showProgress();
        // getmContext returns this activity, so the toasts and the adapter use the activity as
        // their context.
        AppController.getInstance(new Controller(getmContext(), (code, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(getmContext(), message, Toast.LENGTH_LONG).show();
        })).getReviews((reviews, message) -> {
            progressBarDialog.hideProgress();
            // The layout manager is set only on success, so after a failed load the list has none
            // and shows nothing.
            reviewsRecyclerView.setLayoutManager(new LinearLayoutManager(getmContext()));
            reviewsRecyclerView.setAdapter(new ReviewsAdapter(getmContext(), reviews.getReviewsModels()));
        });
    }
}
