/*
 * Runs the first-launch guide screen. It unpacks a bundled course in the background while it
 * fetches level data, then opens the first lesson when the user taps start. During onCreate a
 * worker thread copies the course archive out of assets, hashes it and has the presenter unzip it,
 * while the presenter loads levels at the same time. A successful level load leads to a course
 * query, which moves state to SUCC or FAIL. onGuideFinished refuses to continue until courseReady
 * is set and state has left INIT. startLearning then writes the current-course preferences,
 * launches the word-learning activity and finishes the guide.
 */
package com.zenvelix.chinese.view.page.guide.firstinstall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.FileUtil;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.courselist.jump.CourseJump;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallContract.FirstInstallView;
import com.zenvelix.chinese.view.page.wordcourse.WordCourseRepository;
import com.zenvelix.chinese.view.page.wordcourse.WordLearnActivivty;
import com.zenvelix.chinese.view.widget.dialog.DownloadProgressDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirstInstallFragment extends BaseFragment implements FirstInstallView {

    private ViewPager pager;

    private FirstInstallPresenter presenter;

    private DownloadProgressDialog dialog;

    private WordCourseBean wordCourseBean;
    private CourseTable courseTable;

    /**
     * Set to true only by the worker thread, after the unzip and the word-course load have both
     * run. onGuideFinished reads it as its first gate.
     */
    private boolean courseReady = false;

    /**
     * INIT lasts until the level load fails or the course query returns. SUCC is set only together
     * with a non-null courseTable.
     */
    enum LoadState {
        INIT, SUCC, FAIL
    }

    private LoadState state = LoadState.INIT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FirstInstallPresenter(this);
        setLayoutListener(null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // unzipCourse(100) reads filesDir + "course100.zip", so this copy target has to be
                // that exact path.
                String path = PandaApplication.getFilesDirPath() + "course100.zip";
                FileUtil.copyAssetToFile(PandaApplication.getInstance(), true, "course/course100.zip", path);

                File f = new File(path);
                // The hash of the copied file is stored by the presenter as the course's recorded
                // hash and kept for retryRecordUpdate.
                String md5 = FileUtil.computeFileHash(f);

                presenter.unzipCourse(100, md5);
                // The result can be null. In that case initQstList is skipped and a null bean is
                // later passed in the learning intent.
                wordCourseBean = WordCourseRepository.loadWordCourse(100);
                if (wordCourseBean != null) {
                    wordCourseBean.initQstList();
                }
                // Set last, so by the time the guide can proceed, presenter.md5 is already set and
                // the word course has been loaded.
                courseReady = true;
            }
        }).start();

        // Runs alongside the worker thread. The result comes back through onLevelsLoaded.
        presenter.loadLevels();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_install, null);
    }

    @Override
    public void onDestroy() {
        // Detaching the view makes later presenter callbacks skip the fragment, and it cancels any
        // pending download task.
        presenter.attachView(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        pager = (ViewPager) rootView.findViewById(R.id.pager_vp);
        pager.setAdapter(new GuidePagerAdapter(new GuidePagerAdapter.OnStartListener() {
            @Override
            public void onStart() {
                onGuideFinished();
            }
        }));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A back press sends the whole task to the background instead of leaving the guide.
     */
    @Override
    public boolean isInterceptingBack() {
        getActivity().moveTaskToBack(true);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Opens course 100, category 1, level 1 at position 0. A non-null course supplies its object
     * id and topic flag. With null, the default tag string and a topic flag of 0 are used, in both
     * the preferences and the intent extras.
     */
    private void startLearning(CourseTable course) {
        int courseId = 100;
        CourseJump.downloadCourse(courseId, 1);

        int catId = 1;
        int levelId = 1;

        Intent it = new Intent();
        it.putExtra("need_show_status_bar", true);
        it.putExtra("route_id", 1);
        startActivity(it);

        String course_tag = "post-e96fed767c8a4c9a0175c2e34b30caaa";
        String course_key = "key_course_object_id";
        String course_has_topic = "key_course_has_topic";
        int id_has_topic = 0;
        if (course != null) {
            course_tag = course.getObjectId();
            PandaApplication.getPrefs().putString(course_key, course.getObjectId());
            PandaApplication.getPrefs().putInt(course_has_topic, course.getHasTopicIntValue());
            id_has_topic = course.getHasTopicIntValue();
        }
        else {
            PandaApplication.getPrefs().putString(course_key, "post-e96fed767c8a4c9a0175c2e34b30caaa");
            PandaApplication.getPrefs().putInt(course_has_topic, 0);
        }


        // Resets the stored list position and current-course index to 0 so the course list starts
        // with this course.
        PandaApplication.getPrefs().putInt("key_course_level_id", levelId).putInt("key_course_cate_id", catId)
                .putInt("key_smooth_courselist_position", 0).putInt("key_current_course", 0)
                .putInt("key_course_course_id", courseId);

        Intent intent = new Intent();
        intent.putExtra("level_id", levelId);
        intent.putExtra("cat_id", catId);
        intent.putExtra("course_id", courseId);
        intent.putExtra("post-e96fed767c8a4c9a0175c2e34b30caaa", course_tag);
        intent.putExtra("cat_name", "Basic 1");
        intent.putExtra("position", 0);
        intent.putExtra("has_topic", id_has_topic);
        intent.putExtra("isLastCourse", false);

        intent.setClass(getContext(), WordLearnActivivty.class);
        intent.putExtra("need_show_status_bar", false);
        intent.putExtra("route_id", 901);
        // The word course loaded by the worker thread, which can be null if loading failed.
        intent.putExtra("word_course_bean", wordCourseBean);
        getActivity().startActivity(intent);
        // Fire-and-forget. The server call's outcome does not affect the navigation already
        // started.
        recordCourseEntry(courseId);

        PreferenceStore preferences = PandaApplication.getPrefs();
        if (preferences != null) {
            // Clears the guide_user flag once learning has been entered.
            preferences.putBoolean("guide_user", false);
        }


        finishActivity();
    }

    /**
     * Reports entry into a course with status 1. Both the success handler and the error handler do
     * nothing, so a failure is silently dropped.
     */
    public void recordCourseEntry(int postId) {

        Map<String, Object> courseInfo = new HashMap<>();
        courseInfo.put("post_id", postId);
        courseInfo.put("status", 1);
        Repository.getInstance()
                .recordEntryCourse(courseInfo)
                .subscribe(new Consumer<RequestResult<ArrayList>>() {
                    @Override
                    public void accept(RequestResult<ArrayList> result) throws Exception {
                        handleRecordResult(result);
                    }

                    protected void handleRecordResult(RequestResult<ArrayList> result) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleRecordError(throwable);
                    }

                    protected void handleRecordError(Throwable throwable) {

                    }
                });
    }

    /**
     * Called by the pager's start button. Trace: course not unpacked gives a message and a return;
     * levels pending gives a message and a return; a loaded course starts with that course; a FAIL
     * state starts the default course.
     */
    protected void onGuideFinished() {
        if (!courseReady) {
            showErrorMessage(getContext().getString(R.string.guide_course_not_ready));
            return;
        }
        if (state == LoadState.INIT) {
            showErrorMessage(getContext().getString(R.string.guide_level_table_not_ready));
            return;
        } else if (state == LoadState.SUCC && courseTable != null) {
            // Re-writes the hash and file time saved by unzipCourse before entering the course.
            presenter.retryRecordUpdate(100);
            startLearning(courseTable);
        } else {
            startLearning(null);
        }
    }

    @Override
    public void onLevelsLoaded(ArrayList<LevelTable> levelInfos) {
        // Non-empty levels lead to re-saving the course record and querying course 100. A null
        // list (which is how load errors arrive) or an empty list sets FAIL, so the guide falls
        // back to the default course.
        if (levelInfos != null && levelInfos.size() > 0) {
            presenter.retryRecordUpdate(100);
            presenter.queryCourse(100);
        } else {
            state = LoadState.FAIL;
        }
    }

    /**
     * The three dialog methods are synchronized on the fragment so that a dismiss cannot
     * interleave with a progress update or a showing check.
     */
    @Override
    public synchronized void dismissProgress() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulling the dialog makes isProgressShowing return false afterwards, which is why
            // callers read it before dismissing.
            dialog = null;
        }
    }

    @Override
    public synchronized void updateProgress(int progress) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setProgress(progress);
        }
    }

    @Override
    public synchronized boolean isProgressShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The presenter's fallback when a course download or copy fails while the dialog is showing.
     */
    @Override
    public void startDefaultCourse() {
        startLearning(null);
    }

    @Override
    public void onCourseReady(CourseTable course) {
        startLearning(course);
    }

    /**
     * queryCourse delivers this on a new thread, not the main thread. A null course marks the load
     * as failed.
     */
    @Override
    public void onCourseLoaded(CourseTable course) {
        if (course != null) {
            this.courseTable = course;
            state = LoadState.SUCC;
        } else {
            state = LoadState.FAIL;
        }
    }
}
