/*
 * Login presenter contract; adds nothing to MasterPresenter's four methods.
 */
package com.daldavik.doctorontimeadmin.presenter.presenterInterface;

public interface LoginPresenter extends MasterPresenter {
}
