/*
 * Hosts a word-course practice. It takes a course from the route intent or loads it through
 * PracticePresenter, then shows its questions one at a time as a child fragment in content_fl.
 * Each answer comes back through onAnswerChecked, which counts mistakes and then does one of three
 * things: advances to the next question, ends with a failure result once mistakes reach a quarter
 * of the questions, or ends with a success result after the last question. Both endings upload the
 * question ids and a status through the presenter. showCurrentQst and onAnswerChecked share
 * qstIndex, totalQst and wrongCount, and initCourse must reset them before the first question is
 * shown; assets for upcoming questions are preloaded on a thread pool.
 */
package com.zenvelix.chinese.view.page.wordcourse.practice;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.model.bean.wordcourse.BaseWordQst;
import com.zenvelix.chinese.model.bean.wordcourse.WordChooseQst;
import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.model.bean.wordcourse.WordQuestionOptionBean;
import com.zenvelix.chinese.model.bean.wordcourse.WordWriteBean;
import com.zenvelix.chinese.model.bean.wordcourse.WordWriteQst;
import com.zenvelix.chinese.util.DialogUtil;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.ThreadPoolHelper;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.practice.PracticeFragmentCallbacks;
import com.zenvelix.chinese.view.page.practice.result.ResultFragment;
import com.zenvelix.chinese.view.page.wordcourse.WordCourseRepository;
import com.zenvelix.chinese.view.page.wordcourse.Learn.WordListFragment;
import com.zenvelix.chinese.view.page.wordcourse.WordLearnActivivty;
import com.zenvelix.chinese.view.page.wordcourse.practice.choose.ChooseFragment;
import com.zenvelix.chinese.view.page.wordcourse.practice.write.WriteFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 答题页面
 */

public class WordPracticeFragment extends BaseFragment implements PracticeFragmentCallbacks,
        PracticeContract.CourseView {

    /**
     * The course being practised. Its question list fixes totalQst and the order in which
     * questions are shown.
     */
    private WordCourseBean courseBean;
    /**
     * The child fragment now on screen: a choose or write question, or the ResultFragment once the
     * practice has ended.
     */
    private BaseFragment currentFragment;
    /**
     * The question shown last. onAnswerChecked saves its object id, name and user input to
     * preferences.
     */
    private BaseWordQst currentQst;

    private PracticePresenter presenter;

    private ViewGroup titleBar;
    private ImageView closeButton;
    private TextView progressText;
    private ProgressBar progressBar;
    private FrameLayout resultFrame, contentFrame;

    private View contentView;
    private int levelId;
    private int cateId;
    private int courseId;
    /**
     * Number of questions shown so far. After a question is shown this equals its 1-based
     * position, so onAnswerChecked uses qstIndex - 1 to find the question just answered.
     */
    private int qstIndex;
    /**
     * Questions of each type shown so far. A type's guide animation is attached only while its
     * count is zero, that is, to the first question of that type.
     */
    private int chooseCount, writeCount;

    private String lastObjectId;
    /**
     * Question count set by initCourse. It is the denominator for both the progress display and
     * the failure threshold.
     */
    private int totalQst;
    /**
     * Incremented on each unsuccessful answer, not on correct ones. It drives the early-failure
     * check in onAnswerChecked.
     */
    private int wrongCount;
    /**
     * Object id read from preferences and handed to the ResultFragment.
     */
    private String courseObjectId;
    /**
     * Ids of every question in the course, appended by initCourse and uploaded with the result.
     */
    private ArrayList<Integer> courseQstIds = new ArrayList();
    /**
     * Ids of wrongly answered questions, in answer order. An id is added on each failed check,
     * with no test for duplicates.
     */
    private ArrayList<Integer> wrongQstIds = new ArrayList();
    /**
     * Preference flag passed to the ResultFragment together with the success state.
     */
    private boolean practiceEffect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_practice, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        Intent intent = getRouteIntent();
        // A missing extra falls back to course 100. A bean passed in the intent skips the network
        // load.
        courseId = intent.getIntExtra("course_id", 100);
        courseBean = (WordCourseBean) intent.getSerializableExtra("word_course_bean");
        courseObjectId = PandaApplication.getPrefs().getString("key_course_object_id", "post-e96fed767c8a4c9a0175c2e34b30caaa");
        // Category and level default to 1 when missing from preferences. cateId is what gets
        // uploaded and what opens the course list.
        cateId = PandaApplication.getPrefs().getInt("key_course_cate_id", 1);
        levelId = PandaApplication.getPrefs().getInt("key_course_level_id", 1);
        practiceEffect = PandaApplication.getPrefs().getBoolean("practice_effect", true);

        initViews(view);
        presenter = new PracticePresenter(this);

        // Without a bean, the presenter loads the course asynchronously and calls onCourseLoaded
        // later. With a bean, the course is shown right away.
        if (courseBean == null) {
            presenter.loadCourse(courseId);
        } else {
            // If the first write question has a background colour, it tints both the root and the
            // question frame so they match. Color.parseColor expects a form such as #RRGGBB.
            if (courseBean.getPractice_write() != null && courseBean.getPractice_write().getQuestion_list() != null
                    && courseBean.getPractice_write().getQuestion_list().size() > 0
                    && !StringUtils.isEmpty(courseBean.getPractice_write().getQuestion_list().get(0).getBackground())) {
                int color = Color.parseColor(courseBean.getPractice_write().getQuestion_list().get(0).getBackground());
                contentView.setBackgroundColor(color);
                contentFrame.setBackgroundColor(color);
            }

            onCourseLoaded(courseBean);
        }

        // The start time is stored as epoch milliseconds in string form; onExitConfirmed later
        // stores a matching stop time.
        PandaApplication.getPrefs().putString("key_practices_start_time", String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putString("course_id", "" + courseId);
        bundle.putInt("flag", 1);

        // A language preference of es sends the _es event variant. Any other value, including the
        // default en, sends the plain event.
        if ("es".equals(PandaApplication.getPrefs().getString("user_language_preference", "en"))) {
            forwardEvent("practice_start_es", bundle);
        } else {
            forwardEvent("practice_start", bundle);
        }
    }

    private void initViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.close_iv);
        progressText = (TextView) view.findViewById(R.id.progress_tv);
        contentFrame = (FrameLayout) view.findViewById(R.id.content_fl);
        resultFrame = (FrameLayout) view.findViewById(R.id.result_fl);
        titleBar = (ViewGroup) view.findViewById(R.id.title_bar);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
    }

    @Override
    public boolean isInterceptingBack() {
        // Back is consumed in every case. On the result screen it does nothing; otherwise it
        // follows the same close flow as the close button.
        if (!(currentFragment instanceof ResultFragment)) {
            onCloseClicked();
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Detaching the presenter's view means a course load that finishes after the view is gone
        // does nothing.
        if (presenter != null) {
            presenter.setView(null);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onAnswerChecked(boolean mIsSuccess, Practicebean p, boolean first) {
        // A wrong answer counts toward the failure threshold and records the id of the question
        // just shown, found at qstIndex - 1. The range check covers calls made before any question
        // has been shown.
        if (!mIsSuccess) {
            wrongCount++;

            if (qstIndex >= 1 && qstIndex <= courseBean.getQstList().size()) {
                wrongQstIds.add(courseBean.getQstList().get(qstIndex - 1).getId());
            }
        }

        // The details of every checked answer are saved to preferences, whether the answer was
        // right or wrong.
        PandaApplication.getPrefs().putBoolean("key_practice_is_success", mIsSuccess)
                .putString("key_practice_object_id", currentQst.getObject_id())
                .putString("key_practice_practice_name", currentQst.getName())
                .putString("key_practice_user_input", currentQst.getUserInput());

        // Failure is checked before completion, so a wrong last answer that reaches the threshold
        // ends as a failure. The threshold is a quarter of the questions, compared as a double:
        // with 8 questions, 2 mistakes end the practice; with 10, it takes 3, because 3 >= 2.5.
        if (wrongCount >= totalQst * 0.25) {
            showResult(false);
            Bundle params = new Bundle();
            params.putString("course_id", "" + courseId);
            params.putInt("success", 0);

            if (presenter != null) {
                // Status 4 is uploaded for a failed practice, and status 5 below for a completed
                // one.
                presenter.saveWrongPractices(cateId, courseId, courseQstIds, wrongQstIds, 4);
            }

            if ("es".equals(PandaApplication.getPrefs().getString("user_language_preference", "en"))) {
                forwardEvent("practice_end_es", params);
            } else {
                forwardEvent("practice_end", params);
            }
        } else if (qstIndex == totalQst) {
            showResult(true);

            if (presenter != null) {
                presenter.saveWrongPractices(cateId, courseId, courseQstIds, wrongQstIds, 5);
            }

            Bundle bundle = new Bundle();
            bundle.putString("course_id", "" + courseId);
            bundle.putInt("success", 1);

            if ("es".equals(PandaApplication.getPrefs().getString("user_language_preference", "en"))) {
                forwardEvent("practice_end_es", bundle);
            } else {
                forwardEvent("practice_end", bundle);
            }
        } else if (qstIndex < totalQst) {
            // Questions remain, so showCurrentQst shows the one at qstIndex.
            goNext();
        } else {
            finishActivity();
        }
    }

    @Override
    public void setProgressVisibility(int status) {
    }

    protected void goNext() {
        showCurrentQst();
    }

    /**
     * Hides the close button and the progress views, then swaps the question for a ResultFragment
     * in result_fl. commitAllowingStateLoss lets this run even after the fragment's state has been
     * saved.
     */
    protected void showResult(boolean success) {
        closeButton.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(currentFragment);
        currentFragment = new ResultFragment();
        ((ResultFragment) currentFragment).setResultState(success, practiceEffect);

        ((ResultFragment) currentFragment).setObjectId(courseObjectId).setCourseId(courseId);
        contentFrame.setVisibility(View.GONE);
        resultFrame.setVisibility(View.VISIBLE);
        transaction.replace(R.id.result_fl, currentFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the question at qstIndex and advances qstIndex, so each call moves one question
     * forward. An index past the end returns without committing, and a null entry closes the
     * activity.
     */
    void showCurrentQst() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);

        if (qstIndex >= courseBean.getQstList().size()) {
            return;
        }

        currentQst = courseBean.getQstList().get(qstIndex);

        if (currentQst == null) {
            finishActivity();
            return;
        }

        // Only the type strings TextSelectImg and Write create a child fragment. Each new fragment
        // gets a reference back to this fragment for its answer callbacks.
        switch (currentQst.getType()) {
            case "TextSelectImg":
                ChooseFragment chooseFragment = new ChooseFragment();
                chooseFragment.setQuestion((WordChooseQst) currentQst);
                if (chooseCount == 0) {
                    chooseFragment.setGuideAnimation(courseBean.getPractice_choose().getGuide_anim());
                }
                chooseFragment.setPracticeFragment(this);
                currentFragment = chooseFragment;
                chooseCount++;
                break;
            case "Write":
                WriteFragment writeFragment = new WriteFragment();
                writeFragment.setQuestion((WordWriteQst) currentQst);
                if (writeCount == 0) {
                    writeFragment.setGuideAnimation(courseBean.getPractice_write().getGuide_anim());
                }
                writeFragment.setPracticeFragment(this);
                currentFragment = writeFragment;
                writeCount++;
                break;
        }

        if (currentFragment != null) {
            transaction.replace(R.id.content_fl, currentFragment);
            transaction.commitAllowingStateLoss();

            // Progress uses the 1-based position. For example, the third of 8 questions shows 3/8
            // and a bar of 3*100/8 = 37 under integer division.
            progressText.setText((qstIndex + 1) + "/" + totalQst);
            progressBar.setProgress((qstIndex + 1) * 100 / totalQst);
            // The increment comes after the progress update, which leaves qstIndex as the 1-based
            // position of the question on screen.
            qstIndex += 1;
        } else {
            finishActivity();
        }

        // After the increment, qstIndex points at the next question, which is preloaded in the
        // background while the current one is answered.
        if (qstIndex < courseBean.getQstList().size()) {
            preloadData(new ArrayList<>(Arrays.asList(courseBean.getQstList().get(qstIndex))));
        }
        lastObjectId = "" + currentQst.getObject_id();
    }

    public List<View> getTitleViews() {
        List<View> answer = new ArrayList();
        answer.add(titleBar);
        return answer;
    }

    /**
     * Resets the per-run counters. For a non-empty course it also sets totalQst, preloads the
     * choose and write sections with the first question, and appends every question id to
     * courseQstIds.
     */
    protected void initCourse(WordCourseBean course) {
        this.courseBean = course;
        qstIndex = 0;
        chooseCount = 0;
        writeCount = 0;
        wrongCount = 0;

        if (course != null && course.getQstList() != null && course.getQstList().size() != 0) {
            totalQst = course.getQstList().size();
            preloadData(new ArrayList(Arrays.asList(course.getPractice_choose(), course.getQstList().get(0),
                    course.getPractice_write())));

            for (int i = 0; i < course.getQstList().size(); i++) {
                courseQstIds.add(course.getQstList().get(i).getId());
            }
        } else {
            return;
        }
    }

    @Override
    public void onCourseLoaded(WordCourseBean course) {
        // A null course, which includes the presenter's error signal, or a course with no
        // questions closes the activity instead of showing an empty practice.
        if (course == null || course.getQstList() == null || course.getQstList().size() <= 0) {
            finishActivity();
            return;
        }
        initCourse(course);
        showCurrentQst();
    }

    /**
     * Touches go to the current child first; this fragment's own handling runs only if the child
     * does not consume the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean rst = false;
        if (currentFragment != null) {
            rst = currentFragment.onTouchEvent(event);
        }
        return rst || super.onTouchEvent(event);
    }

    /**
     * Any configuration change ends the practice instead of rebuilding it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        finishActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        PandaApplication.referer = "learn_practice";
    }

    private void onCloseClicked() {
        // While the first-quit preference is true, closing opens the screen for route 802 instead
        // of the exit dialog. Once it is false, the save-progress dialog is shown.
        if (PandaApplication.getPrefs().getBoolean("key_practice_is_first_quit", true)) {
            Intent intent = new Intent();
            intent.putExtra("need_show_status_bar", false);
            intent.putExtra("route_id", 802);
            startActivity(intent);
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        // Both dialog buttons get the same listener type, and only the positive button acts.
        DialogUtil.showSaveProgressDialog(getContext(),
                new ExitDialogListener(this), new ExitDialogListener(this));
    }

    @Override
    public void onCourseListRequested() {
        goToCourseList();
    }

    @Override
    public void onRouteRequested() {
        goToWordList();
    }

    /**
     * Holds the fragment weakly so a dialog that outlives the fragment does not keep it reachable.
     * Clicks that arrive after the fragment is collected are ignored.
     */
    public static class ExitDialogListener implements DialogInterface.OnClickListener {

        private WeakReference<WordPracticeFragment> fragmentRef;

        public ExitDialogListener(WordPracticeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            if (which == DialogInterface.BUTTON_POSITIVE) {
                fragmentRef.get().onExitConfirmed();
            }
        }
    }

    @Override
    public void setCloseVisible(boolean showBack) {
        // Re-shows the close button with the nav_close icon and rebinds it to close the activity
        // directly, bypassing the exit dialog used during questions.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.nav_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Opens the course list for the stored level and category, then closes this practice.
     */
    public void goToCourseList() {
        Intent intent = new Intent(getContext(), CourseListActivity.class);
        intent.putExtra("level_id", levelId);
        intent.putExtra("cat_id", cateId);
        startActivity(intent);
        finishActivity();
    }

    public void goToWordList() {
        // Requires a course whose learn list is non-empty, since its first entry supplies the
        // background colour; otherwise the activity is closed. The host activity is cast to
        // WordLearnActivivty to show the word list under route 901, so it must be that type.
        if (courseBean.getLearn_course() == null || courseBean.getLearn_course().getCourse_list() == null ||
                courseBean.getLearn_course().getCourse_list().size() == 0) {
            finishActivity();
            return;
        }

        Intent intent = getRouteIntent();
        intent.putExtra("route_id", 901);
        intent.putExtra("word_course_bean", courseBean);
        intent.putExtra("bg_color", courseBean.getLearn_course().getCourse_list().get(0).getBackground());
        WordListFragment fragment = new WordListFragment();
        fragment.setRouteIntent(intent);
        ((WordLearnActivivty) getActivity()).showFragment(fragment, intent);
    }

    /**
     * Runs off the main thread on its own copy of the items and loads assets by type: choose
     * questions together with each of their options, write questions with their stroke text, and
     * course or write beans on their own. Items of any other type are passed over.
     */
    private static class PreloadTask implements Runnable {

        List<Object> items = new ArrayList<>();

        public PreloadTask(List<Object> items) {
            this.items.addAll(items);
        }

        @Override
        public void run() {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);

                // A null item is skipped; the items after it are still preloaded.
                if (item == null) continue;

                if (item instanceof WordChooseQst) {
                    WordChooseQst chooseQst = (WordChooseQst) item;
                    WordCourseRepository.preloadAnimations(item, item.getClass());

                    if (chooseQst.getAnswer_option_list() != null) {
                        for (int o = 0; o < chooseQst.getAnswer_option_list().size(); o++) {
                            WordCourseRepository.preloadAnimations(chooseQst.getAnswer_option_list().get(o),
                                    WordQuestionOptionBean.class);
                        }
                    }
                } else if (item instanceof WordWriteQst) {
                    WordWriteQst writeQst = (WordWriteQst) item;
                    WordCourseRepository.preloadAnimations(item, item.getClass());
                    // The stroke data is read from a resource named by the question text. It is
                    // stored on the same question object that showCurrentQst later hands to
                    // WriteFragment.
                    writeQst.setStroke(WordCourseRepository.readResourceText(writeQst.getQuestion()));
                } else if (item instanceof WordCourseBean || item instanceof WordWriteBean) {
                    WordCourseRepository.preloadAnimations(item, item.getClass());
                }
            }
        }
    }

    private void preloadData(List<Object> items) {
        // A null or empty list starts no task.
        if (items == null || items.size() == 0) {
            return;
        }

        ThreadPoolHelper.execute(new PreloadTask(items));
    }


    private void onExitConfirmed() {
        PreferenceStore prefs = PandaApplication.getPrefs();
        // The stop time is recorded and practice time reported only when both the presenter and
        // the preferences exist. The activity closes in either case.
        if (presenter != null && prefs != null) {
            prefs.putString("key_practices_stop_time", String.valueOf(System.currentTimeMillis()));
            presenter.loadPracticeTime(2);
        }
        finishActivity();
    }
}
