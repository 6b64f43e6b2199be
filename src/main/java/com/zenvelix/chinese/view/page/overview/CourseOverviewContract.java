/*
 * Pairs the course overview presenter, which loads data and also extends LoadingView, with the
 * view that shows summary text and the chart.
 */
package com.zenvelix.chinese.view.page.overview;

import com.zenvelix.chinese.view.page.LoadingView;

public interface CourseOverviewContract {
    interface OverviewPresenter extends LoadingView {
        void loadData();
    }

    interface OverviewView {
        void showSummary(String totalDays, String totalTime, String dayStreak);

        void showChart(int maxScale, int[] values);
    }
}
