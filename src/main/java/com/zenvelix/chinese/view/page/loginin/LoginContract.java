/*
 * Pairs the login screen with its presenter. LoginView, a HostView, receives the login outcome and
 * re-enables feedback sending. LoginPresenter receives the guide flag, the feedback email,
 * forwarded activity results and the two sign-in requests.
 */
package com.zenvelix.chinese.view.page.loginin;

import android.content.Intent;

import com.zenvelix.chinese.view.page.HostView;
import com.zenvelix.chinese.view.page.PageContract;

public class LoginContract {

    interface LoginView extends HostView {
        void onLoginResult(boolean isSuccess, boolean isTestFirstEntry);
        void enableSendButton();
    }

    interface LoginPresenter extends PageContract {
        void setFromGuide(boolean isFromGuide);
        void sendFeedbackEmail(String email);
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void signInWithGoogle();
        void signInWithFacebook();
    }

}
