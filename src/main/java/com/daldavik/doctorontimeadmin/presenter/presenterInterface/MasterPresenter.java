/*
 * Common presenter contract: input validation, data loading and progress display.
 */
package com.daldavik.doctorontimeadmin.presenter.presenterInterface;

public interface MasterPresenter {
    boolean validation();

    void getData();

    void showProgress();

    void hideProgress();

}
