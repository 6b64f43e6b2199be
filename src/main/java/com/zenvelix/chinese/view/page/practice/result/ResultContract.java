/*
 * Pairs the practice result screen with its presenter: the view takes loaded topics, and the
 * presenter interface adds nothing beyond LoadingView.
 */
package com.zenvelix.chinese.view.page.practice.result;

import com.zenvelix.chinese.model.bean.course.TopicsBean;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public class ResultContract {
    interface ResultView extends LoginView {
        void onTopicsLoaded(TopicsBean topics);
    }

    interface ResultPresenter extends LoadingView {
    }
}
