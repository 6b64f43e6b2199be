/*
 * Offers a new user two choices, studying a course or taking a level test, and lets exactly one be
 * made. The course choice asks CoursePathPresenter for levels and continues in onLevelsLoaded; the
 * test choice starts the test directly. Both write guide_user false and finish guide activity 701.
 * When the fragment starts again after being stopped, with a choice made and that flag cleared, it
 * sets test_first_page, opens RouteActivity with route_id 1 and finishes its own activity.
 */
package com.zenvelix.chinese.view.page.guide.coursepath;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.guide.GuideActivityCloser;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;

import java.util.ArrayList;

public class CoursePathFragment extends BaseFragment implements View.OnClickListener, CoursePathContract.View2 {

    private View learnCourseLayout;
    private View testLayout;

    /**
     * Set by the first tap on either option; blocks a second choice and makes isInterceptingBack
     * return true.
     */
    private boolean chosen = false;
    private CoursePathPresenter presenter;
    /**
     * Becomes true at the first onStop and is never reset, so onStart can tell a return to this
     * screen from its first start.
     */
    private boolean stopped = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutListener(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_path, null);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {


        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // All three must hold: the fragment has been stopped, an option was chosen, and guide_user
        // was written false (a missing key reads as true). Example: tapping the test option clears
        // the flag and starts the test; this fragment stops, and when the user comes back onStart
        // routes on.
        if (stopped && chosen
                && !PandaApplication.getPrefs().getBoolean("guide_user", true)) {
            PandaApplication.getPrefs().putInt("test_first_page", 1);
            Intent intent = new Intent(getContext(), RouteActivity.class);
            intent.putExtra("need_show_status_bar", true);
            intent.putExtra("route_id", 1);
            startActivity(intent);

            finishActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        stopped = true;
    }

    @Override
    public void onDestroy() {
        // The presenter's callbacks check view for null, so clearing it keeps late results from
        // reaching this destroyed fragment.
        if (presenter != null)
            presenter.setView(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is bound each time the view is created.
        presenter = new CoursePathPresenter(this);

        initViews(view);
    }

    private void initViews(View view) {
        learnCourseLayout = view.findViewById(R.id.learn_course_ll);
        learnCourseLayout.setOnClickListener(this);
        testLayout = view.findViewById(R.id.test_ll);
        testLayout.setOnClickListener(this);
        view.findViewById(R.id.back_iv).setOnClickListener(this);
        view.findViewById(R.id.top_bar).setOnClickListener(this);
        // Reads the system status_bar_height dimension; if the resource is not found the height
        // stays 0.
        final Context context = PandaApplication.getInstance();
        if (context != null && context.getResources() != null) {
            int resId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            int statusBarHeight = 0;
            if (resId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            }

            // 设置layout的布局
            int screenHeight = DeviceUtil.getScreenHeight(context);
            // Example: a 1920 px screen and a 72 px status bar give 960 - 72 = 888 px for the
            // course option. The cast requires the layout's parent to be a LinearLayout.
            int layoutHeight = screenHeight / 2 - statusBarHeight;
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) learnCourseLayout
                    .getLayoutParams();
            params1.height = layoutHeight;
            learnCourseLayout.setLayoutParams(params1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learn_course_ll:
                // Ignores taps once either option has been taken.
                if (chosen)
                    return;
                chosen = true;
                // Disables the option and starts the presenter's load, which shows a loading
                // dialog and ends in onLevelsLoaded.
                learnCourseLayout.setEnabled(false);
                presenter.loadLevels();
                break;

            case R.id.test_ll:
                if (chosen)
                    return;
                chosen = true;
                testLayout.setEnabled(false);
                // start test
                PandaApplication.getPrefs().putBoolean("guide_user", false);
                LevelTestStorage.startTestEntry(this);

                GuideActivityCloser.finishFirstGuideActivity();
                break;

            case R.id.back_iv:
                // The back icon finishes the host whether or not an option was chosen.
                finishActivity();
                break;
        }
    }

    @Override
    public boolean isInterceptingBack() {
        if (!chosen)
            return false;

        return true;
    }

    @Override
    public void onLevelsLoaded(ArrayList<LevelTable> levels) {
        // 引导用户只有两种 测试和直接选择课程
        PandaApplication.getPrefs().putBoolean("guide_user", false);
        if (levels != null) {
            LevelTestStorage.startCourseForLevel(this, levels, 5);
        } else {
            // 如果为null,则错误了
            Intent intent = new Intent(getActivity(), RouteActivity.class);
            intent.putExtra("need_show_status_bar", true);
            intent.putExtra("route_id", 1);
            startActivity(intent);
        }
        GuideActivityCloser.finishFirstGuideActivity();
    }
}
