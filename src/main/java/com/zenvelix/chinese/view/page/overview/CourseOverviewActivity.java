/*
 * Shows a course progress screen with three summary figures and a seven-value chart. On creation
 * it sets up the toolbar with an up button and binds its views. It then creates an
 * OverviewPresenterImpl and asks it to load data, and the presenter later calls showSummary and
 * showChart back on the main thread. On destroy it calls the presenter's showProgress, which in
 * that presenter clears its view reference so late results are dropped.
 */
package com.zenvelix.chinese.view.page.overview;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.widget.Chart;

public class CourseOverviewActivity extends BaseActivity implements CourseOverviewContract.OverviewView {
    View dataTextLayout;
    TextView totalDays;
    TextView dayStreak;
    TextView totalTime;
    Chart chart;
    CourseOverviewContract.OverviewPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_overview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up-button setup is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Views are bound before the presenter is created, so showSummary and showChart find their
        // fields set when results arrive.
        initViews();

        presenter = new OverviewPresenterImpl(this);
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up button arrives as android.R.id.home and is handled like the back key;
        // other items go to the base class.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initViews() {
        dataTextLayout = findViewById(R.id.qa_data_text_layout);
        totalDays = (TextView) findViewById(R.id.total_days);
        dayStreak = (TextView) findViewById(R.id.day_streak);
        totalTime = (TextView) findViewById(R.id.total_time);
        chart = (Chart) findViewById(R.id.chart);
    }

    @Override
    public void showSummary(String totalDays, String totalTime, String dayStreak) {
        this.totalDays.setText(totalDays);
        this.totalTime.setText(totalTime);
        this.dayStreak.setText(dayStreak);
    }

    @Override
    public void showChart(int maxScale, int[] values) {
        // setMaxValue and setValues return the chart itself, so the calls chain, and reset runs
        // only after both are set.
        chart.setMaxValue(maxScale).setValues(values).reset();
    }


    @Override
    protected void onDestroy() {
        // OverviewPresenterImpl.showProgress sets its view to null, so a record arriving after
        // teardown is ignored by showRecord.
        presenter.showProgress();
        super.onDestroy();
    }
}
