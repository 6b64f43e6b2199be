/*
 * Lists what a login screen must offer: loading dialogs (keyed or plain), error messages, a retry
 * snackbar and progress hiding.
 */
package com.zenvelix.chinese.view.page;

public interface LoginView {

    void dismissLoadingDialog(String key);

    void showLoadingDialog(String key);

    void showErrorMessage(String msg);

    void showSnackBarOnLoadFail(RetryAction action);

    void hideProgress();

    void showLoadingDialog();

    boolean isLoadingDialogShowing();

    interface RetryAction {
        void onAction();
    }
}
