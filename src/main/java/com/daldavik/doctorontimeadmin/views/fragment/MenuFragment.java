/*
 * Builds the menu screen, whose rows open other activities, ask to log out, load the about text
 * before opening its screen, or change the language. The view saved in onViewCreated is what
 * assignUIReferences searches, so it must be set first. Every row then routes into the single
 * onClick, which switches on the tapped view's id. Server calls go through AppController with a
 * Controller whose error callback shows the message as a toast, and both the success and error
 * paths hide the shared progress dialog.
 */
package com.daldavik.doctorontimeadmin.views.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.views.activity.AboutActivity;
import com.daldavik.doctorontimeadmin.views.activity.ContactUsActivity;
import com.daldavik.doctorontimeadmin.views.activity.DoctorProfileActivity;
import com.daldavik.doctorontimeadmin.views.activity.ReviewsActivity;
import com.daldavik.doctorontimeadmin.views.activity.SplashActivity;
import com.daldavik.doctorontimeadmin.views.dialogView.ChangeLanguageDialog;
import com.daldavik.doctorontimeadmin.views.dialogView.CustomDialog;
import com.daldavik.doctorontimeadmin.views.master.MasterFragment;
import com.daldavik.network.Controller;

public class MenuFragment extends MasterFragment implements View.OnClickListener {


    /**
     * Each row is a TextView, and all six get this fragment as their click listener in
     * assignActions.
     */
    private TextView logout , aboutAs , profile , navReviews , contactUs , navLang;
    private ProgressBarDialog progressBarDialog;
    private View view;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu , container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void assignUIReferences() {
        logout = view.findViewById(R.id.logout);
        aboutAs = view.findViewById(R.id.nav_about_us);
        contactUs = view.findViewById(R.id.nav_contact_us);
        profile = view.findViewById(R.id.profile);
        navReviews = view.findViewById(R.id.nav_reviews);
        navLang = view.findViewById(R.id.nav_lang);

        // One instance from getInstance serves both the about request and logout; it is shown
        // before each request and hidden in both reply paths.
        progressBarDialog = ProgressBarDialog.getInstance(getActivity());
    }

    @Override
    public void assignActions() {
        logout.setOnClickListener(this);
        aboutAs.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        profile.setOnClickListener(this);
        navReviews.setOnClickListener(this);
        navLang.setOnClickListener(this);
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.logout:
                // Only the confirm button logs out; cancel just closes the dialog.
                CustomDialog.getInstance(getString(R.string.ask_log_out), okView -> logout(), cancelView -> {
                    //nothing
                }, getActivity()).showDialog();
                break;
            case R.id.nav_about_us:
                progressBarDialog.showProgress();
                // The error callback checks getContext because the reply may arrive after the
                // fragment has detached; the toast is skipped then, but the progress still hides.
                AppController.getInstance(new Controller(getContext(), (code, message) -> {
                    if (getContext() != null){
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                    progressBarDialog.hideProgress();
                })).getAboutUsText((item, message) -> {
                    progressBarDialog.hideProgress();
                    if (getContext() != null){
                        Intent intent = new Intent(getContext(), AboutActivity.class);
                        // AboutActivity receives the fetched text under the key "about"; it opens
                        // only if the fragment is still attached when the reply arrives.
                        intent.putExtra("about", item);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.nav_contact_us:
                startActivity(new Intent(getContext(), ContactUsActivity.class));
                break;
            case R.id.nav_reviews:
                startActivity(new Intent(getContext(), ReviewsActivity.class));
                break;
            case R.id.profile:
                startActivity(new Intent(getContext(), DoctorProfileActivity.class));
                break;
            case R.id.nav_lang:
                // After a language choice the host activity is recreated so its views are inflated
                // again; the getFragmentManager check skips this once the fragment is no longer
                // attached.
                ChangeLanguageDialog.getInstance(getActivity(),()->{
                    if (getFragmentManager() != null){
                        refreshActivity();
                    }
                }).showDialog();
                break;
        }
    }


    /**
     * Asks the server to log out and, on success, ends the signed-in state; on error the user
     * stays on this screen and sees a toast.
     */
    private void logout(){
        // Kept for a reply that arrives after this fragment has detached.
        Context context = getContext();
        progressBarDialog.showProgress();
        AppController.getInstance(new Controller(getContext(), (code, message) -> {
            progressBarDialog.hideProgress();
            if (getContext() != null)
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        })).logout(getContext(), (response, message) -> {
            progressBarDialog.hideProgress();
            // Clear the session, open SplashActivity, then finish the host so Back cannot return
            // to this menu; a detached fragment only clears the session.
            Session.clear(context);
            if (getActivity() != null){
                startActivity(new Intent(getContext(), SplashActivity.class));
                getActivity().finish();
            }
        });
    }
    private void refreshActivity(){
        // Returns quietly when detached, since recreate needs a host activity.
        if (getActivity() == null)
            return;
        getActivity().recreate();
    }
}
