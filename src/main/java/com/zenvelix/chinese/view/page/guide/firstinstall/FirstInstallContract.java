/*
 * Declares the two roles of the first-install guide. The fragment implements the view side, and
 * the presenter and its download callback call into it with progress, course and level results.
 */
package com.zenvelix.chinese.view.page.guide.firstinstall;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.ArrayList;

public class FirstInstallContract {
    /**
     * Extends LoginView. The progress methods let a download callback read the dialog's state and
     * update it.
     */
    interface FirstInstallView extends LoginView {
        void dismissProgress();

        void updateProgress(int progress);

        boolean isProgressShowing();

        void startDefaultCourse();
        void onCourseReady(CourseTable course);

        void onCourseLoaded(CourseTable courseTable);

        void onLevelsLoaded(ArrayList<LevelTable> levels);
    }

    interface FirstInstallPresenterContract extends LoadingView {
    }
}
