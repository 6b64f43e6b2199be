/*
 * Pairs the course topic screen with its presenter: the view, which has login behaviour, receives
 * the loaded topics to display.
 */
package com.zenvelix.chinese.view.page.coursetopic;

import com.zenvelix.chinese.model.bean.course.TopicsBean;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public interface CourseTopicContract {
    interface PresenterContract extends LoadingView {

    }
    interface ViewContract extends LoginView {

        void showTopics(TopicsBean topicsBean);

    }
}
