/*
 * Declares the sign-in dialog's view and presenter pair: the presenter starts guest, Google or
 * Facebook sign-in, receives activity results, and reports success back through onLoginSuccess.
 */
package com.zenvelix.chinese.view.page.logindialog;

import android.content.Intent;

import com.zenvelix.chinese.view.page.HostView;
import com.zenvelix.chinese.view.page.PageContract;

/**
 * Pairs the sign-in dialog with its presenter.
 */
public interface LoginContract {

    interface LoginView extends HostView {
        void onLoginSuccess();
    }

    interface LoginPresenter extends PageContract {
        /**
         * While false, a successful login in LoginPresenterImpl first finishes every RouteActivity
         * on the stack.
         */
        void setNoAnonymously(boolean noAnonymously);
        void signInAnonymously();
        void signInWithGoogle();
        void signInWithFacebook();
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
