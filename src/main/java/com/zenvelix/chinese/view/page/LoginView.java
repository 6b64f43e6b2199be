package com.zenvelix.chinese.view.page;

public interface LoginView {

    void showWarning(String msg);

    void showInfoMessage(String msg);

    void showErrorMessage(String msg);

    void showSnackBarOnLoadFail(RetryAction action);

    void hideProgress();

    void onRetry();

    boolean isNetworkAvailable();

    /**
     * Passed to showSnackBarOnLoadFail; onAction runs the retry.
     */
    interface RetryAction {
        void onAction();
    }
}
