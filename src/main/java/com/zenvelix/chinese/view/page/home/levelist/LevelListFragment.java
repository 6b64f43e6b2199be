/*
 * Hosts the course tab. It sets up a vertical list of level rows, asks LevelListPresenter for
 * database levels once the view exists, and renders what comes back through showLevels and
 * showLoading. Preferences carry state between screens. The flag key_is_update_levels triggers one
 * network reload, on resume or when the tab becomes visible, and is then cleared.
 * key_current_level and key_curren_cat record the last opened level and category; they decide
 * which row scrolls where and which locked tip appears. Category taps arrive in onLevelClick and
 * either show a locked message or start the course screen with extras describing the chosen level
 * and category.
 */
package com.zenvelix.chinese.view.page.home.levelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.widget.BetterRecyclerView;

import java.util.List;
import java.util.concurrent.TimeUnit;
import rx.functions.Action1;

/**
 * Course tab. Shows levels loaded from the database first, and from the network on retry, on
 * onRetry, or when the update flag is set.
 */
public class LevelListFragment extends BaseFragment implements LevelListAdapter.OnLevelClickListener, LevelListContract.LevelView2 {
    boolean visible = true; // The visible of current fragment.
    BetterRecyclerView list;
    LevelListAdapter adapter;
    TextView title;
    LevelListPresenter presenter;
    View errorView;
    View tryAgainView, progressView;
    /**
     * The last non-empty list shown. It maps a tapped levelIndex back to a level name and helps
     * decide whether an empty result should show the error view.
     */
    List<LevelTable> levels;
    boolean pendingUpdate = false;
    boolean loggedIn = false;
    /**
     * True from a show until the next hide, so the usage event is checked at most once per visible
     * stretch.
     */
    boolean courseVisible = false;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created here, before onViewCreated asks it for the first load.
        presenter = new LevelListPresenter(this);
        return inflater.inflate(R.layout.fragment_level_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(LocaleUtil.getLocalizedString(R.string.course));
        list = (BetterRecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(lm);
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.Adapter mAdapter = parent.getAdapter();
                if (mAdapter != null) {
                    final int adapterCount = mAdapter.getItemCount();
                    int current = parent.getChildAdapterPosition(view);

                    // Only the last level row gets a 12 dp bottom gap; every other row keeps zero
                    // offsets. For example, with 5 rows only position 4 gets the gap.
                    if (current == adapterCount - 1) {//last item
                        outRect.set(0, 0, 0, DensityUtil.dpToPx(view.getContext(), 12.0F));
                    }
                }
            }
        });
        // Starts empty; showLevels fills it.
        adapter = new LevelListAdapter(getContext(), null);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        errorView = view.findViewById(R.id.error_network);
        tryAgainView = view.findViewById(R.id.try_again);
        // Reload the levels from the network when "try again" is clicked
        RxView.clicks(tryAgainView).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // progressView is looked up after this subscription is made, so the check covers
                // taps that arrive before it exists. throttleFirst drops any further taps within
                // one second of the first.
                if (progressView != null && presenter != null) {
                    progressView.setVisibility(View.VISIBLE);
                    presenter.loadLevels(true);
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                }

            }
        });
        progressView = view.findViewById(R.id.wait_progress);
        // The first load reads the database; network loads come from retry, onRetry or the update
        // flag.
        presenter.loadLevels(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KLog.e("setUserVisibleHint  isVisibleToUser:" + isVisibleToUser + ";update:" + PandaApplication.getPrefs().getBoolean("key_is_update_levels") + ";mLogin:" + loggedIn + ";mPresenter:" + presenter);
        // On show, stores the start time. On hide, sends a course_user_time event if more than
        // 180000 ms (3 minutes) have passed since the stored start. A hide without an earlier show
        // reports nothing.
        if (isVisibleToUser) {
            KLog.e("setUserVisibleHint 1");
            PandaApplication.getPrefs().putLong("course_start", System.currentTimeMillis());
            courseVisible = true;
            startTimer();
        } else if (courseVisible) {
            courseVisible = false;
            long courseStart = PandaApplication.getPrefs().getLong("course_start");
            if (System.currentTimeMillis() - courseStart > 180000L) {
                Bundle courseTime = new Bundle();
                courseTime.putLong("course_start", courseStart);
                courseTime.putLong("course_end", System.currentTimeMillis());
                forwardEvent("course_user_time", courseTime);
            }
        }

        // The flag is consumed only when the tab becomes visible and a presenter exists. Clearing
        // it right after starting the load keeps onResume from starting a second one.
        if (PandaApplication.getPrefs().getBoolean("key_is_update_levels") && presenter != null && isVisibleToUser) {
            loggedIn = false;
            KLog.e("setUserVisibleHint 2");
            presenter.loadLevels(true);
            PandaApplication.getPrefs().putBoolean("key_is_update_levels", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.e("onResume update:" + PandaApplication.getPrefs().getBoolean("key_is_update_levels") + ";mPresenter=" + presenter);
        // Same flag as in setUserVisibleHint. Whichever path runs first with the flag set starts
        // the network load and clears it, so one update request yields one reload.
        if (PandaApplication.getPrefs().getBoolean("key_is_update_levels", false)
                && presenter != null && isLifecycleReady()
        ) {
            KLog.e("onResume 1");
            presenter.loadLevels(true);
            PandaApplication.getPrefs().putBoolean("key_is_update_levels", false);
        }
    }

    @Override
    public void showLevels(List<LevelTable> levels) {
        // Computed from the incoming list before it is applied.
        boolean needLoadMore = isLastCourseCompleted(levels);
        // An empty or null result shows the error view only when nothing is on screen yet; levels
        // already displayed stay visible.
        if ((levels == null || levels.size() == 0) && errorView != null) {
            KLog.e("updateData 1");
            if (this.levels == null || adapter.getItemCount() <= 0) {
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            KLog.e("updateData 2");
            this.levels = levels;
            adapter.setLevels(levels);
            adapter.notifyDataSetChanged();
            if (getView() != null) {
                getView().requestLayout();
            }
            errorView.setVisibility(View.GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        // Progress is hidden after every result, success or failure.
        progressView.setVisibility(View.GONE);
        title.setText(LocaleUtil.getLocalizedString(R.string.course));
        applyLoadState(needLoadMore);
    }

    @Override
    public void showLoading(boolean show) {
        if (progressView != null) {
            if (show)
                progressView.setVisibility(View.VISIBLE);
            else
                progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLevelClick(int levelID, View view, CategoryTable category, int position, int levelIndex) {
        KLog.d("devtag", new Object[]{"Level:" + levelID + "  position:" + position});
        // The stored course list scroll position is reset to -1 on every category tap.
        PandaApplication.getPrefs().putInt("key_smooth_courselist_position", -1);
        // A locked category shows one of two tips. The stored level index is compared with the
        // tapped level's ID minus one: stored 0 and levelID 3 gives 0 < 2, the level tip; stored 2
        // gives the course tip.
        if (category.getRemoteUnlocked() == 0) {
            int currentLevel = PandaApplication.getPrefs().getInt("key_current_level");
            if (currentLevel < (levelID - 1)) {
                showErrorMessage(LocaleUtil.getLocalizedString(R.string.level_locked_tip));
            } else {
                showErrorMessage(LocaleUtil.getLocalizedString(R.string.course_locked_tip));
            }
            return;
        }

        Intent intent = new Intent();
        // Both default to -1, so the first opening always asks for the first course. After that
        // the flag is only set when the category position or level index differs from the last
        // opened pair.
        int prevCategory = PandaApplication.getPrefs().getInt("key_curren_cat", -1);
        int prevLevelIndex = PandaApplication.getPrefs().getInt("key_current_level", -1);
        if (prevCategory != position || prevLevelIndex != levelIndex) {
            intent.putExtra("show_first_course", true);
        }
        // Saved before checking levels, so these values update even when no screen is started.
        PandaApplication.getPrefs().putInt("key_curren_cat", position);
        PandaApplication.getPrefs().putInt("key_current_level", levelIndex);
        if (levels != null) {
            // levelIndex is the level's index in levels. The Pinyin level gets route id 106 with no
            // target class, and every other level opens CourseListActivity.
            if ("Pinyin".equals(levels.get(levelIndex).getLevelName())) {
                intent.putExtra("route_id", 106);
            } else {
                Context context = getContext();
                if (context != null) {
                    intent.setClass(context, CourseListActivity.class);
                }
            }
            intent.putExtra("need_show_status_bar", false);
            intent.putExtra("level_id", levelID);
            intent.putExtra("cat_id", category.getCategoryId().intValue());
            intent.putExtra("obj_id", category.getObjectId());
            // Records the opened level and category for other screens before launching.
            PreferenceStore prefs = PandaApplication.getPrefs();
            prefs.putInt("displayed_level_id", levelID);
            prefs.putInt("displayed_category_id", category.getCategoryId().intValue());
            prefs.putInt("displaying_device_level_id", levelIndex);
            startActivity(intent);
            // Replaces the default activity transition with a fade.
            if (getActivity() != null) getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onRetry() {
        if (presenter != null)
            presenter.loadLevels(true);
    }

    @Override
    public void onStop() {
        visible = false;
        KLog.e("onStop");
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy");
    }

    /**
     * True only when the last course in the last category of the third level (index 2) is
     * completed. Fewer than three levels, or an empty or missing category or course list, gives
     * false.
     */
    private boolean isLastCourseCompleted(List<LevelTable> levels) {
        if (levels == null || levels.size() < 3) {
            return false;
        }

        LevelTable threeLevel = levels.get(2);

        List<CategoryTable> categories = threeLevel.getCategoryList();
        if (categories == null || categories.size() == 0) {
            return false;
        }

        CategoryTable lastCategory = categories.get(categories.size() - 1);
        if (lastCategory == null || lastCategory.getCourseList() == null || lastCategory.getCourseList().size() == 0) {
            return false;
        }

        CourseTable lastCourse = lastCategory.getCourseList().get(lastCategory.getCourseList().size() - 1);
        return lastCourse.getIsCompleted();
    }

    private void startTimer() {

    }

    private void applyLoadState(boolean needLoadMore) {

    }

}
