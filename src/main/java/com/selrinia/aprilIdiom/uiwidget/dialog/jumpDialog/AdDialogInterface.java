/*
 * One interface through which an ad flow tells its dialog about the request, display,
 * double-reward and type outcomes, with one method for each outcome.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog;

/**
 * Callbacks of a reward-ad flow to the dialog that started it. AdDialogHelperInterface gives each
 * an empty or error() default.
 */
public interface AdDialogInterface {

    void requestFailure();

    void showAdSuccess();

    void showAdFailure();

    void showDoubleAdSuccess();

    void adShowFinish();

    void typeException();

    void error();
}
