/*
 * Declares the contract between the practice result screen and its presenter. The presenter saves
 * wrong answers and posts course completion, then calls the view back to show a network error, go
 * home or report that practice finished.
 */
package com.zenvelix.chinese.view.page.pinyin.statistic;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.ArrayList;

public interface StatisticContract {
    interface StatisticPresenter extends LoadingView {
        void saveWrongPractices(ArrayList<Integer> allIds, ArrayList<Integer> mistakeIds, int state);

        void postCompletedCourse(boolean toHome, ArrayList<Integer> allIds, ArrayList<Integer> mistakeIds);
    }

    interface StatisticView extends LoginView {
        void showNetErrorDialog();

        void goHome();

        void onPracticeFinished();
    }
}
