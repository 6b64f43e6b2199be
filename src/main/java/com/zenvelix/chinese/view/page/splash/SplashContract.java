/*
 * Pairs the splash screen with its presenter; proceed is the view's one added callback.
 */
package com.zenvelix.chinese.view.page.splash;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public interface SplashContract {

    interface SplashViewContract extends LoginView {
        void proceed();
    }

    interface SplashPresenterContract extends LoadingView {
    }
}
