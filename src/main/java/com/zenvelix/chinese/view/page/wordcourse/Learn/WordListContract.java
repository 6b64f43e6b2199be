/*
 * Groups the view interfaces for the word list screen. WordListView receives a loaded course, and
 * WordDetailContract adds nothing to LoadingView.
 */
package com.zenvelix.chinese.view.page.wordcourse.Learn;

import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public class WordListContract {
    interface WordDetailContract extends LoadingView {
    }

    interface WordListView extends LoginView {
        void showWordCourse(WordCourseBean wordCourse);
    }

}
