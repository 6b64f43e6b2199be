package com.zenvelix.chinese.view.page;

/**
 * Presenter side of a page: every contract's presenter extends it.
 */
public interface LoadingView {
    void showProgress();
}
