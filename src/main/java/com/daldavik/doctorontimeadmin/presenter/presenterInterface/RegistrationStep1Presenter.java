/*
 * Registration-step presenter contract; inherits every method from LoginPresenter unchanged.
 */
package com.daldavik.doctorontimeadmin.presenter.presenterInterface;

public interface RegistrationStep1Presenter extends LoginPresenter {
}
