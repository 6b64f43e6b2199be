/*
 * Sets the calls between the course gallery screen and its presenter: the presenter loads a
 * category's courses for a level and opens a chosen course, and the view shows the list or moves
 * to that course.
 */
package com.zenvelix.chinese.view.page.courselist;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

/**
 * Contract between the course gallery page and its presenter.
 */
public interface CourseListContract {

    interface Presenter extends LoadingView {

        void loadCourses(int levelId, int categoryId, int deviceLevel);

        void startCourse(CourseTable course, int levelId, int courseId, int position);

        /**
         * After this no result reaches the view.
         */
        void detachView();
    }

    interface View extends LoginView {

        void showCourses(String categoryName, String description, List<CourseTable> courseList);

        /**
         * objectId is the chosen CourseTable's own id, passed on by startCourse.
         */
        void openCourse(int courseId, int position, String objectId);
    }
}
