/*
 * Shows the courses of one category as a vertical list headed by the category itself, with the
 * topics the learner has reached gathered into one group inserted after the progress point.
 * onCreate wires the back button, the list and its click callbacks, and observes the
 * CourseListViewModel's category, article, load-state and progress data. It then reads the level
 * and category ids from the intent, saves them to preferences and starts loading. A change to
 * either the category or the articles rebuilds displayItems through updateCourseList, which sorts
 * the articles, gives each a course order and lets buildItemList place the group.
 */
package com.zenvelix.chinese.view.page.courselist;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.course.ArticleTable;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;
import com.zenvelix.chinese.view.widget.dialog.DownloadProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class CourseListActivity extends BaseActivity {

    /**
     * Level and category ids from the launching intent; both stay 0 if the intent is null, and
     * catId falls back to 1 when its extra is absent.
     */
    int levelId = 0;
    int catId = 0;

    private CourseListAdapter adapter;
    private DownloadProgressDialog progressDialog;

    /**
     * 所有要显示的Items，包含分类、课程和过滤后的专题
     */
    List<Object> displayItems = new ArrayList<>();


    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        // throttleFirst passes only the first tap in any 2000 ms window, so a burst of taps calls
        // finish once.
        RxView.clicks(findViewById(R.id.back_iv))
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void data) {
                        finish();
                    }
                });

        // 展示课程列表
        final RecyclerView courseRv = findViewById(R.id.course_list_rv);
        // The decoration casts the layout manager to LinearLayoutManager, so it relies on the
        // vertical manager set on the next line; in vertical mode every row gets side insets and a
        // bottom gap.
        courseRv.addItemDecoration(new CourseItemDecoration(this));
        courseRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        adapter = new CourseListAdapter();
        courseRv.setAdapter(adapter);

        final CourseListViewModel viewModel = ViewModelProviders.of(this).get(CourseListViewModel.class);
        adapter.setItemListener(new CourseListAdapter.CourseItemListener() {
            @Override
            public void onCourseClick(final View v, int position) {
                // 点击课程，跳转到课程页面
                PandaApplication.getPrefs().putInt("key_smooth_courselist_position", position);
                PandaApplication.getPrefs().putInt("key_current_course", position);

                // Guards against a position outside displayItems, such as -1.
                if (position < 0 || displayItems.size() <= position) {
                    return;
                }
                if (displayItems.get(position) instanceof CourseTable) {
                    CourseTable courseTable = (CourseTable) displayItems.get(position);
                    // 这门课程没有权限学习
                    if (courseTable.getRemoteUnlocked() == 0) {
                        showErrorMessage(LocaleUtil.getLocalizedString(R.string.level_locked_tip));
                        return;
                    }

                    // Course id 100 takes the word-course path; every other id goes through the
                    // update check, which also receives the list position.
                    if (courseTable.getCourseId() == 100) {
                        // 单词课
                        viewModel.loadWordCourse(courseTable, levelId);
                    } else {
                        // 普通课程，检查更新
                        viewModel.checkCourseUpdate(courseTable, levelId, courseTable.getCourseId().intValue(), position);
                    }
                    PandaApplication.getPrefs().putString("key_course_object_id", courseTable.getObjectId());

                    Bundle bundle = new Bundle();
                    bundle.putString("course_id", courseTable.getCourseId()+"");
                    bundle.putString("uuid", PandaApplication.getUuid());
                    // The analytics event name depends on the saved language preference, read as
                    // "en" when unset; only "es" picks the separate event.
                    if ("es".equals(PandaApplication.getPrefs().getString("user_language_preference", "en"))) {
                        logEvent3("learn_course_es", bundle);
                    } else {
                        logEvent3("learn_course", bundle);
                    }
                }
            }

            @Override
            public void onTopicClick(int topicId, int courseId) {
                // A topic opens only when its course is in displayItems with study status 4 or
                // higher; otherwise a toast says it can't be read yet.
                if (!hasCompletedCourse(courseId)) {
                    showToastById(R.string.course_list_topic_cant_read);
                    return;
                }
                openTopicDetail(topicId);
            }
        });

        viewModel.getCategoryData().observe(this, new Observer<CategoryTable>() {
            @Override
            public void onChanged(@Nullable CategoryTable categoryTable) {
                // Each observer reads the other LiveData's latest value, so the list is rebuilt
                // whichever of the two arrives; while the category is still null the rebuild does
                // nothing.
                updateCourseList(categoryTable, viewModel.getArticleListData().getValue());
            }
        });
        viewModel.getArticleListData().observe(this, new Observer<List<ArticleTable>>() {
            @Override
            public void onChanged(@Nullable List<ArticleTable> articleTables) {
                updateCourseList(viewModel.getCategoryData().getValue(), articleTables);
            }
        });

        viewModel.getLoadState().observe(this, new Observer<CourseListViewModel.LoadState>() {
            @Override
            public void onChanged(@Nullable CourseListViewModel.LoadState loadState) {
                handleLoadState(loadState);
            }
        });
        viewModel.getProgressData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer progress) {
                // A null progress value is shown as 0.
                updateLoadingProgress(progress == null ? 0 : progress);
            }
        });

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        levelId = intent.getIntExtra("level_id", 0);
        catId = intent.getIntExtra("cat_id", 1);

        // The ids are saved and handed to the view model before loadCourse, so both are in place
        // when loading starts.
        PandaApplication.getPrefs().putInt("key_course_level_id", levelId);
        PandaApplication.getPrefs().putInt("key_course_cate_id", catId);

        viewModel.setIds(levelId, catId);
        viewModel.loadCourse(catId);
    }

    /**
     * Linear scan of displayItems for a course with this id; status 4 or higher counts as
     * completed here, while buildItemList uses 5 or higher for its progress point.
     */
    boolean hasCompletedCourse(int courseId) {
        for (Object item : displayItems) {
            if (item instanceof CourseTable) {
                CourseTable courseTable = (CourseTable) item;
                if (courseTable.getCourseId() == courseId && courseTable.getStudyStatus() >= 4) {
                    return true;
                }

            }
        }
        return false;
    }


    /**
     * ERROR and NO_NETWORK show a localized message and close the dialog, DOWNLOADING opens it,
     * and any other state just closes it.
     */
    protected void handleLoadState(CourseListViewModel.LoadState state) {
        switch (state) {
            case ERROR:
                String errorText = PandaApplication.getInstance().getResources().getString(R.string.data_parse_tip);
                showErrorMessage(errorText);
                hideLoading();
                break;
            case NO_NETWORK:
                String tip = PandaApplication.getInstance().getResources().getString(R.string.error_no_network);
                showErrorMessage(tip);
                hideLoading();
                break;
            case DOWNLOADING:
                showLoading();
                break;
            default:
                hideLoading();
                break;
        }
    }


    /**
     * Rebuilds the whole list: header first, then the courses with the topic group spliced in.
     * Articles must be sorted and given course orders before buildItemList, which walks them from
     * the end and stops at the first one past the progress point. A null category leaves the
     * current list as it is; null articles give courses only.
     */
    void updateCourseList(CategoryTable categoryTable, List<ArticleTable> articleTables) {
        if (categoryTable == null || adapter == null) {
            return;
        }

        // After the first setItems the adapter holds this same list object, so clearing it also
        // empties the adapter's items until setItems below notifies the change.
        displayItems.clear();

        displayItems.add(categoryTable);

        List<CourseTable> courseTables = categoryTable.getCourseList();

        sortArticles(articleTables);

        if (courseTables != null) {
            assignCourseOrder(courseTables, articleTables);
        }

        displayItems.addAll(buildItemList(
                courseTables, articleTables));
        adapter.setItems(displayItems);
    }

    /**
     * 对专题排序
     * @param articleTables 专题list
     */
    void sortArticles(List<ArticleTable> articleTables) {
        if (articleTables == null) {
            return;
        }
        // Sorts in place, so the caller's list, here the LiveData value, is reordered too.
        Collections.sort(articleTables, new ArticleComparator());
    }


    /**
     * 计算出专题属于哪门课的。
     * @param courseTables 课程列表
     * @param articleTables 专题列表
     */
    void assignCourseOrder(List<CourseTable> courseTables, List<ArticleTable> articleTables) {
        if (articleTables == null) {
            return;
        }
        if (courseTables == null) {
            return;
        }
        // Every article gets the total course count and a course order from 1 to courseCount. For
        // courses with ids 7, 9 and 12 the map is 7→1, 9→2, 12→3, so an article with post id 9
        // gets order 2, and one with post id 20 gets order 3 because no course matches it.
        int courseCount = courseTables.size();
        /**课程id映射到1，2，3**/
        HashMap<Integer, Integer> idToPosition = new HashMap<>();
        for (int i = 0; i < courseTables.size(); i++) {
            idToPosition.put(courseTables.get(i).getCourseId().intValue(), i+1);
        }

        for (int i = articleTables.size() -1; i >= 0; i--) {
            ArticleTable article = articleTables.get(i);
            // Null entries are skipped and keep whatever values they had.
            if (article == null) {
                continue;
            }
            article.setCourseCount(courseCount);
            if (idToPosition.containsKey(article.getPostId())) {
                article.setCourseOrder(idToPosition.get(article.getPostId()));
            } else {
                // 如果没有对应的课，放到最后
                article.setCourseOrder(courseCount);
            }
        }
    }

    /**
     * 把进度以内的专题作为一组，插入到课程列表中进度所在的位置
     *
     * @param courseTables course
     * @param articleTables article
     * @return object
     */
    List<Object> buildItemList(List<CourseTable> courseTables, List<ArticleTable> articleTables) {

        /**进度定义为，courseTables学到怎么样了**/
        List<Object> results = new ArrayList<>();
        // The result starts as the courses alone, without the header; updateCourseList puts the
        // header in front, so index n here lands at n+1 in displayItems.
        if (courseTables != null) {
            results.addAll(courseTables);
        }
        long processPoint = 0;

        if (courseTables == null || courseTables.size() == 0) {
            return results;
        }


        if (articleTables == null || articleTables.size() == 0) {
            return results;
        }

        // The backward scan below sets coursePosition to one past the last course with study
        // status 5 or higher, or leaves it at 0 if no course has that status.
        int coursePosition = 0;

        // 把coursePosition定义为，进度的下一个课在哪里
        for (int i = courseTables.size() -1;  i >= 0; i--) {
            CourseTable courseTable = courseTables.get(i);
            if (courseTable != null && courseTable.getStudyStatus() >= 5) {
                coursePosition = i + 1;
                break;
            }
        }

        // 最后学完的课没有未读的专题时，进度应该再往后挪1课
        // 例如，完成了第3课，进度是4
        boolean haveCompleted = true;
        // Walking back from the last article, the scan stops at the first one whose post id is
        // above the finished course's id, and clears haveCompleted if it meets an unread article
        // of that course before then.
        if (coursePosition > 0) {
            long lastCourseId = courseTables.get(coursePosition - 1).getCourseId();
            for (int i = articleTables.size() - 1; i >= 0; i--) {
                long articleCourseId = articleTables.get(i).getPostId();
                if (articleCourseId > lastCourseId) {
                    break;
                }
                // 有一个专题 articleCourseId中存在并没有读完的，则需要显示课程信息
                if (articleCourseId == lastCourseId && !articleTables.get(i).getIsRead()) {
                    haveCompleted = false;
                    break;
                }
            }
        }

        // If the last finished course has no unread topic, or none is finished, the progress point
        // moves one course on, capped at the course count. Example: five courses, the first three
        // at status 5, gives coursePosition 3, which becomes 4 unless the third course has an
        // unread topic.
        if (haveCompleted) {
            if (coursePosition < courseTables.size()) {
                coursePosition++;
            }
        }

        processPoint = coursePosition;

        List<Object> tempList = new ArrayList<>();
        // Collects the trailing articles whose course order is at most the progress point,
        // stopping at the first one past it; add(0, …) undoes the reverse walk so the sorted order
        // is kept.
        for (int i = articleTables.size() - 1; i >= 0; i--) {
            ArticleTable article = articleTables.get(i);
            if (article.getCourseOrder() > processPoint) {
                // 说明这个topic属于进度之后的课
                break;
            }
            tempList.add(0, article);
        }

        if (tempList.size() > 0) {
            // The whole group goes in as one List item at index processPoint, after the first
            // processPoint courses; with the point at 4 it sits between the fourth and fifth
            // course.
            results.add((int) processPoint, tempList);
        }
        return results;
    }


    void openTopicDetail(int topicId) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("need_show_status_bar", true);
        // The topic id travels as a string extra.
        intent.putExtra("dict_topic_id", topicId+"");
        startActivity(intent);
    }




    /**
     * 展示课程下载加载框
     */
    public synchronized void showLoading() {
        // Showing is skipped while the activity is finishing. An existing dialog is reused, and
        // each show resets its progress to 0.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(this);
        }
        progressDialog.show();
        progressDialog.setProgress(0);
    }

    /**
     * 关闭课程下载加载框
     */
    public synchronized void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropping the reference makes the next showLoading build a new dialog.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity is torn down.
        hideLoading();
        super.onDestroy();
    }

    /**
     * 更新加载框的下载进度
     * @param progress progress
     */
    public synchronized void updateLoadingProgress(int progress) {
        // Progress updates are ignored while no dialog is showing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.setProgress(progress);
    }
}
