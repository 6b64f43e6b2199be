package com.zenvelix.chinese.view.page.practice;

/**
 * Parent of the practice ResultFragment: retries the practice, or goes on once the completed
 * course was submitted.
 */
public interface PracticeHost {
    void onRetry();

    void onCourseSubmitted();
}
