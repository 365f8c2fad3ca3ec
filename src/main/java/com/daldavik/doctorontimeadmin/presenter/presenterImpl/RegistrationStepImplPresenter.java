/*
 * Presenter for a registration step that only forwards progress display to the ProgressBarDialog
 * for its activity; validation always reports false and getData does nothing.
 */
package com.daldavik.doctorontimeadmin.presenter.presenterImpl;

import android.app.Activity;

import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.presenter.presenterInterface.RegistrationStep1Presenter;

public class RegistrationStepImplPresenter implements RegistrationStep1Presenter {
    private Activity activity;

    public RegistrationStepImplPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean validation() {
        // Always false, so a caller that checks validation before going on never goes on.
        return false;
    }

    @Override
    public void getData() {

    }

    @Override
    public void showProgress() {
        ProgressBarDialog.getInstance(activity).showProgress();
    }

    @Override
    public void hideProgress() {
        ProgressBarDialog.getInstance(activity).hideProgress();
    }
}
