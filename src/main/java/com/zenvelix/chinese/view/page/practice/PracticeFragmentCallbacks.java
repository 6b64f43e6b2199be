/*
 * Operations PracticeFragment implements: reporting a checked answer, requesting a route or the
 * course list, and toggling progress and close controls.
 */
package com.zenvelix.chinese.view.page.practice;

import com.zenvelix.chinese.model.bean.Practicebean;

public interface PracticeFragmentCallbacks {
    void onAnswerChecked(boolean result, Practicebean practicebean, boolean playSound);

    void onRouteRequested();

    void onCourseListRequested();

    void setProgressVisibility(int visibility);

    void setCloseVisible(boolean visible);
}
