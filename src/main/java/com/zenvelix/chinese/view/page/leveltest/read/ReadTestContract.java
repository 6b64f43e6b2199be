/*
 * Declares the presenter and view interfaces that link the reading-test fragment to the presenter
 * that scores its recordings.
 */
package com.zenvelix.chinese.view.page.leveltest.read;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public class ReadTestContract {

    interface Presenter extends LoadingView {
        void submitAudio(int qid, String obid, String audioPath);

        void attachView(View2 view);
    }

    interface View2 extends LoginView {
    }
}
