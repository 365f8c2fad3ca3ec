/*
 * Shows an about screen built with the AboutPage library from an About object that the launching
 * intent carries under the key "about". getData reads that extra, and displayData builds the page:
 * a description, a fixed version item, and then contact, social and terms entries for each field
 * that is neither empty nor the literal text "null". The built page becomes the content view in
 * place of the layout set in onCreate. Terms and policy open in a scrollable dialog.
 */
package com.daldavik.doctorontimeadmin.views.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.model.About;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public class AboutActivity extends MasterActivity {

    //    #UI#
    private ConstraintLayout mRootView;
    private TextView aboutUsTextView;
    //    ~UI~

    ///#Data#
    private About mAbout;
    ///~Data~


    //    #UI Utils#
    private ProgressBarDialog mLoadingDialog;
    //   ~ UI Utils~

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAbout = new About("", "", "", "", "", "", "", "", "", "");
        Element aboutElement = new Element();
        aboutElement.setTitle("Version 1.0");

        final AboutPage aboutPage = new AboutPage(this);
        aboutPage.setImage(R.mipmap.ic_launcher_round);
        aboutPage.setDescription("Doctor 2019").addItem(aboutElement).create();
        // The layout is inflated before super.onCreate, so view lookups made from then on can find
        // its views.
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        mRootView = findViewById(R.id.rootView);
        aboutUsTextView = findViewById(R.id.about_us_textView);
        mLoadingDialog = ProgressBarDialog.getInstance(this);
        set_toolbar(true, getString(R.string.about_us));
    }

    @Override
    public void assignActions() {

    }

    @Override
    public void getData() {
        // The caller must put an About under "about"; without it, displayData receives null.
        About about = (About) getIntent().getSerializableExtra("about");
        displayData(about);
    }

    private void displayData(About about) {
        final AboutPage aboutPage = new AboutPage(this);
        aboutPage.setImage(R.mipmap.ic_launcher_round);
        aboutPage.setDescription(about.getAboutUs());
        aboutPage.addItem(new Element().setTitle("Doctor © Version 1.0"));

        // Each optional field is shown only if it is neither empty nor the four-letter text
        // "null"; the getters must not return null, since equals is called on them.
        if (!about.getEmail().equals("null") && !about.getEmail().equals("")) {
            aboutPage.addEmail(about.getEmail(), about.getEmail());
        }
        if (!about.getMobile().equals("null") && !about.getMobile().equals("")) {
            aboutPage.addItem(new Element().setTitle(about.getMobile()).setIconDrawable(R.drawable.ic_phone).setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather
                // than placing the call.
                intent.setData(Uri.parse("tel:" + about.getMobile()));
                startActivity(intent);
            }));
        }
        // This group header is added even when none of the social links below are present.
        aboutPage.addGroup(getString(R.string.stay_in_touch));
        if (!about.getFacebookLink().equals("null") && !about.getFacebookLink().equals("")) {
            aboutPage.addFacebook(about.getFacebookLink());
        }
        if (!about.getTwitterLink().equals("null") && !about.getTwitterLink().equals("")) {
            aboutPage.addTwitter(about.getTwitterLink());
        }
        if (!about.getInstagramLink().equals("null") && !about.getInstagramLink().equals("")) {
            aboutPage.addInstagram(about.getInstagramLink());
        }
        if (!about.getYoutubeLink().equals("null") && !about.getYoutubeLink().equals("")) {
            aboutPage.addYoutube(about.getYoutubeLink());
        }

        // Tracks whether the privacy header is already added, so the policy entry adds it only
        // once. Example: with both terms and policy set there is one header and two items; with
        // only policy, the header is added at the policy check.
        boolean haveTermes = false;
        if (!about.getTerms().equals("null") && !about.getTerms().equals("")) {
            haveTermes = true;
            aboutPage.addGroup(getString(R.string.privacy_terms));
            aboutPage.addItem(new Element().setTitle(getString(R.string.terms_conditions)).setOnClickListener(view -> showDialog(getString(R.string.terms_conditions), about.getTerms())));
        }

        if (!about.getPolicy().equals("null") && !about.getPolicy().equals("")) {
            if (!haveTermes) {
                aboutPage.addGroup(getString(R.string.privacy_terms));
            }
            aboutPage.addItem(new Element().setTitle(getString(R.string.privacy_policy)).setOnClickListener(view ->
                    showDialog(getString(R.string.privacy_policy), about.getPolicy())));
        }

        // The generated page replaces the whole content view, including the layout set in
        // onCreate.
        setContentView(aboutPage.create());
    }

    private void showDialog(String title, String data) {
        final Dialog dialog = new Dialog(AboutActivity.this);
        dialog.setContentView(R.layout.text_dialog);
        ((TextView) dialog.findViewById(R.id.title_textView)).setText(title);
        TextView v = dialog.findViewById(R.id.data_textView);
        // Lets long terms or policy text scroll inside the TextView.
        v.setMovementMethod(new ScrollingMovementMethod());
        v.setText(data);
        // A transparent window background lets the dialog layout's own background show instead of
        // the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

}
