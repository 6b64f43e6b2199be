/*
 * Declares the view interfaces for word practice. CourseView receives a loaded course, or null,
 * from PracticePresenter, and PracticeView adds nothing to LoadingView.
 */
package com.zenvelix.chinese.view.page.wordcourse.practice;

import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

/**
 * 词汇课程Contract
 */

public class PracticeContract {

    interface PracticeView extends LoadingView {
    }

    interface CourseView extends LoginView {
        void onCourseLoaded(WordCourseBean bean);
    }


}
