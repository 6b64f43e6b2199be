/*
 * Pairs the view and presenter interfaces for the level-test loading screen. The presenter calls
 * setLoadState with 1 on failure and 2 when the questions are ready.
 */
package com.zenvelix.chinese.view.page.leveltest.download;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public class TestLoadContract {
    interface ViewContract extends LoginView {

        void setLoadState(int state);
    }

    interface PresenterContract extends LoadingView {

    }
}
