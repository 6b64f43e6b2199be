/*
 * Loads the learner's study record and turns it into display values for the overview view.
 * loadData works out a day count from today and a stored last-time preference, asks the Repository
 * for a TotalRecord on an IO thread, and hands it to showRecord on the main thread. showRecord
 * formats the summary, converts the seven weekly values from milliseconds to whole minutes and
 * picks a chart scale. The view reference is the only state; showProgress clears it, after which
 * showRecord does nothing.
 */
package com.zenvelix.chinese.view.page.overview;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.statistic.TotalRecord;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.DateUtil;
import com.zenvelix.chinese.util.DateUtils;

import io.reactivex.functions.Consumer;

public class OverviewPresenterImpl implements CourseOverviewContract.OverviewPresenter {
    private CourseOverviewContract.OverviewView view;

    public OverviewPresenterImpl(CourseOverviewContract.OverviewView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        // Both dates use the same DateUtil format, and a fixed default string is used when
        // last_time is unset; the day count between them is what recordData receives.
        final String today = DateUtil.getDateFormat().format(System.currentTimeMillis());
        final String lastTime = PandaApplication.getPrefs().getString("last_time", "2017-10-10 00:00:01");
        final int duration = DateUtil.daysBetweenStrings(DateUtil.getDateFormat(), today, lastTime);
        Repository.getInstance().recordData(duration)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TotalRecord>() {
                    @Override
                    public void accept(TotalRecord record) throws Exception {
                        com.socks.library.KLog.d("");
                        showRecord(record);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and the view is left unchanged.
                        com.socks.library.KLog.e(throwable.getMessage());

                    }
                });

    }

    public void showRecord(TotalRecord record) {
        // Returns early once showProgress has cleared the view, for example after the activity is
        // destroyed.
        if (view == null) {
            return;
        }
        view.showSummary(String.valueOf(record.getTotalDays()), formatTime(record.getTotalTimes()), String.valueOf(record.getDayStreak()));
        long[] weekRecord = record.getWeekRecord();
        int[] week = new int[7];
        int maxValue = 0;
        for (int i = 0; i < week.length; i++) {
            // Converts milliseconds to whole minutes with integer division, so 150000 ms becomes
            // 2; weekRecord must hold at least seven entries.
            week[i] = new Long(weekRecord[i]).intValue() / (60 * 1000);
            if (maxValue < week[i]) {
                maxValue = week[i];
            }
        }
        // Upper bound of the chart in minutes, chosen from the largest daily value
        int maxScale = 0;
        // Picks the first of 30, 90 and 360 that exceeds the peak, else a full day of 1440
        // minutes; a peak of 45 gives 90, and a peak of exactly 90 gives 360.
        if (maxValue < 30) {
            maxScale = 30;
        } else if (maxValue < 90) {
            maxScale = 90;
        } else if (maxValue < 360) {
            maxScale = 360;
        } else {
            maxScale = 24 * 60;
        }

        if (view != null) {
            view.showChart(maxScale, week);
        }

    }

    private String formatTime(long times) {
         return DateUtils.formatDuration(times);
    }

    @Override
    public void showProgress() {
        // Clears the view so that showRecord ignores any record that arrives later.
        view = null;
    }
}
