/*
 * Shows reviews as rows with patient name, review text, the date part of the review timestamp and
 * a star rating. Each row is filled straight from a ReviewsModel at bind time, and rows have no
 * click handling.
 */
package com.daldavik.doctorontimeadmin.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.parser.ReviewsModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {
    private Context context;
    private List<ReviewsModel> reviewsModels;

    public ReviewsAdapter(Context mContext, List<ReviewsModel> reviewsModels) {
        this.context = mContext;
        this.reviewsModels = reviewsModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Name and text are set on every bind, so a recycled row never keeps the previous review's
        // values.
        ReviewsModel reviewsModel = reviewsModels.get(position);
        holder.patientName.setText(reviewsModel.getPatientName());
        holder.description.setText(reviewsModel.getReview());
        try {
            // Only the yyyy-MM-dd part of the review timestamp is shown. Any failure here,
            // including a null date, empties the date view.
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date nDate = sdfSource.parse(reviewsModel.getReviewDate());

            SimpleDateFormat sdfDestination_from = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            holder.date.setText(sdfDestination_from.format(nDate));
        } catch (Exception ex) {
            holder.date.setText("");
        }

        // The rating arrives as a string and is parsed outside the try. A value that is null or
        // not a number therefore throws from onBindViewHolder, while a value of "3.5" sets a
        // rating of 3.5.
        holder.patientRating.setRating(Float.parseFloat(reviewsModel.getRate()));

    }

    @Override
    public int getItemCount() {
        // The list must not be null, as its size is read directly.
        return reviewsModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView patientName;
        TextView description;
        AppCompatRatingBar patientRating;
        TextView date;

        /**
         * Views are looked up once per holder and reused on each rebind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            patientName = itemView.findViewById(R.id.patient_name);
            description = itemView.findViewById(R.id.description);
            date = itemView.findViewById(R.id.date);
            patientRating = itemView.findViewById(R.id.rating_bar);
        }
    }

}
