package com.zenvelix.chinese.view.page.category;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

/**
 * Contract between the category page and its presenter.
 */
public interface CategoryContract {

    interface CategoryPresenter extends LoadingView {

        void loadCategory(int level, int cateId, int deviceLevelId);

        /**
         * The fragment stores the chosen action before this call and reads it in openCourse.
         */
        void startCourse(CourseTable course, int level);

        void setDisplayedCourse(int courseId);
    }

    interface CategoryView extends LoginView {

        /**
         * Show the category icon and its courses.
         */
        void showCategory(String categoryName, String description, String iconUrl, List<CourseTable> courses);

        /**
         * Open one course.
         * @param courseId The id of the course.
         */
        void openCourse(int courseId);

        /**
         * Show progress dialog.
         */
        void showLoading();

        /**
         * Hide progress dialog.
         */
        void hideLoading();

        /**
         * Update the progress shown by the progress dialog.
         */
        void updateLoadingProgress(int progress);

        /**
         * Return whether is loading or not.
         */
        boolean isLoading();
    }
}
