/*
 * Shows the outcome of a finished practice and routes the learner onward. The host sets the course
 * id and the pass and sound flags before the view is created. onViewCreated then picks a button
 * layout (excellent, pass or fail for jump courses, one shared layout for other courses), fills
 * the texts, plays a sound, wires throttled buttons and records the result through
 * ResultPresenterImpl. A pass is posted to the server; on success this may load course topics,
 * clears the page lock and syncs practice time. A fail loads topics when the course has them, and
 * hints and the first topic id come back through onTopicsLoaded.
 */
package com.zenvelix.chinese.view.page.practice.result;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jakewharton.rxbinding.view.RxView;
import com.orhanobut.logger.Logger;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.course.TopicsBean;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DateUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.courselist.jump.CourseJump;
import com.zenvelix.chinese.view.page.practice.PracticeFragmentCallbacks;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ResultFragment extends BaseFragment implements ResultContract.ResultView {

    TextView titleText;

    TextView hintText;

    TextView readButton;

    TextView readNowButton;

    TextView nextButton;

    ImageView resultImage;

    RelativeLayout buttonRegion;

    View readRegion;

    /**
     * Outcome and sound flags are read once in onViewCreated, so setResultState must run before
     * the view is created.
     */
    public boolean passed = false;
    public boolean playSound = false;
    public String objectId;

    /**
     * Set through setCourseId before the view exists; it drives the jump-course checks and the
     * topics request, and course 1 is treated apart for the rate dialog and the token report.
     */
    private int courseId;

    private ResultPresenterImpl presenter;

    /**
     * -1 means not read yet; onViewCreated then loads key_course_has_topic (default 0), and only
     * the value 1 counts as a course with topics.
     */
    private int courseHasTopic = -1;

    /**
     * Stays -1 until onTopicsLoaded finds a first topic; readRegion is shown only when this is 0
     * or more.
     */
    private int topicId = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        presenter = new ResultPresenterImpl(this);
        // The stop time is written before isExcellent runs below, so the duration it checks ends
        // at this moment.
        PandaApplication.getPrefs().putString("key_practices_stop_time", String.valueOf(System.currentTimeMillis()));
        PandaApplication.getPrefs().putBoolean("key_practice_is_first_quit", false);

        // The preference is read only once per instance, so a recreated view keeps the earlier
        // value.
        if(courseHasTopic < 0) {
            courseHasTopic = PandaApplication.getPrefs().getInt("key_course_has_topic", 0);
        }
        titleText = view.findViewById(R.id.result_tv);
        hintText = view.findViewById(R.id.result_hint);
        resultImage = view.findViewById(R.id.result_img);
        buttonRegion = view.findViewById(R.id.btn_region_rl);
        // Jump courses get one of three layouts; in both pass layouts nextButton stays null and
        // readRegion starts hidden until onTopicsLoaded finds a topic.
        if (CourseJump.isJumpCourse(courseId)) {
            if (passed && isExcellent()) {
                buttonRegion.addView(getActivity().getLayoutInflater().inflate(R.layout.view_result_excelent, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                readRegion = buttonRegion.findViewById(R.id.read_rl);
                readNowButton = buttonRegion.findViewById(R.id.read_now_btn);
                readRegion.setVisibility(View.GONE);
            } else if (passed) {
                buttonRegion.addView(getActivity().getLayoutInflater().inflate(R.layout.view_result_pass_new, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                readRegion = buttonRegion.findViewById(R.id.read_rl);
                readNowButton = buttonRegion.findViewById(R.id.read_now_btn);
                readRegion.setVisibility(View.GONE);
            } else {
                buttonRegion.addView(getActivity().getLayoutInflater().inflate(R.layout.view_result_fail, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                nextButton = buttonRegion.findViewById(R.id.next_btn);
            }
        } else {
            // Other courses share one layout whose read button is shown only when courseHasTopic
            // is 1 and whose next button label depends on the outcome.
            buttonRegion.addView(getActivity().getLayoutInflater().inflate(R.layout.view_result_old, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            readButton = buttonRegion.findViewById(R.id.read_btn);
            nextButton = buttonRegion.findViewById(R.id.next_btn);
            if (courseHasTopic != 1) {
               readButton.setVisibility(View.GONE);
            }

            if (passed) {
                nextButton.setText(LocaleUtil.getLocalizedString(R.string.practice_result_sucess_button));

            } else {
                nextButton.setText(LocaleUtil.getLocalizedString(R.string.practice_try_again));
            }
        }

        if (passed) {
            if (CourseJump.isJumpCourse(courseId)) {
                // Jump courses start with blank texts; onTopicsLoaded, or for a pass the
                // completion post, fills them later.
                titleText.setText("");
                hintText.setText("");
            } else {
                titleText.setText(LocaleUtil.getLocalizedString(R.string.practice_result_sucess));
                hintText.setText("");
            }
            resultImage.setBackgroundResource(R.drawable.practice_congratulations);
            // The sound plays only when the host asked for it through setResultState.
            if (playSound) {
                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/success.mp3");
            }
        } else {
            if (CourseJump.isJumpCourse(courseId)) {
                titleText.setText("");
                hintText.setText("");
            } else {
                titleText.setText(LocaleUtil.getLocalizedString(R.string.practice_result_failed));
                hintText.setText(LocaleUtil.getLocalizedString(R.string.practice_result_failed_hint));
            }
            resultImage.setBackgroundResource(R.drawable.practice_challenge_failed);
            if (playSound) {
                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/failed.wav");
            }
        }

        // The null checks cover layouts that lack a button. throttleFirst lets one click through
        // and drops any others in the next 3 seconds, so a double tap cannot navigate twice.
        if(nextButton != null) {
            RxView.clicks(nextButton)
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            PandaApplication.getPrefs().putInt("key_smooth_courselist_position", -1);
                            // Nothing happens unless the parent fragment implements
                            // PracticeFragmentCallbacks; a pass goes to the course list, and a
                            // fail asks the parent to route the practice again.
                            if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                                if (passed) {
                                    goNextPractice();
                                } else {
                                    // retry
                                    ((PracticeFragmentCallbacks) getParentFragment()).onRouteRequested();
                                }
                            }
                        }
                    });
        }
        if(readButton != null) {
            RxView.clicks(readButton)
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            Intent intent = new Intent();
                            intent.putExtra("route_id", 111);
                            intent.putExtra("course_id", courseId);
                            startActivity(intent);
                            finishActivity();
                        }
                    });
        }

        if(readNowButton != null) {
            RxView.clicks(readNowButton)
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // readNowButton sits inside readRegion, which is visible only when
                            // topicId is 0 or more, so the detail page opens for a loaded topic;
                            // the activity is finished right after.
                            PandaApplication.getPrefs().putInt("key_smooth_courselist_position", -1);
                            startTopicDetail(topicId);
                            finishActivity();
                        }
                    });
        }

        // The completion record is written for both outcomes before any server or topics request
        // begins.
        setCompletedPractice(passed);
        if (passed) {   // 完成课程
            postCompletedCourse();
        } else {
            // A fail loads topics only for jump courses with topics, so their fail hints replace
            // the defaults; markPracticeFailed then runs either way.
            if (isCourseWithTopic()) {
                presenter.loadCourseTopics(courseId);
            }
            markPracticeFailed();
        }

        // The course action is recorded before shouldShowVote is asked, and vote_course_id is
        // stored for every outcome.
        if(passed){
            VoteManager.recordVoteAction(VoteManager.VoteTrigger.COURSE);
        }
        PandaApplication.getPrefs().putInt("vote_course_id",courseId);

        // The rate dialog is never offered after course 1, nor after a fail.
        if(courseId != 1 && passed && VoteManager.shouldShowVote(VoteManager.VoteTrigger.COURSE)){
            showRateDialog("0");
        }
    }

    /**
     * Assumes the parent implements PracticeFragmentCallbacks, since the cast throws otherwise;
     * the next button checks this before calling.
     */
    public void goNextPractice() {
        ((PracticeFragmentCallbacks) getParentFragment()).onCourseListRequested();
    }

    /**
     * 向服务端上报已完成的课程, 失败时提示重试.
     */
    public void postCompletedCourse(){
        String courseObjectId = PandaApplication.getPrefs().getString("key_course_object_id","");
        // Paired with dismissLoadingDialog using the same tag on success, on failure and in onDestroy.
        showLoadingDialog("postCompletedCourseId");

        // The request carries a one-element unlock_courses list holding the course object id saved
        // in preferences.
        List<ApiRepository.ObjectIdRequest> unlockCourses = new ArrayList<>();
        unlockCourses.add(new ApiRepository.ObjectIdRequest(courseObjectId));

        Map<String, Object> params = new HashMap<>();
        params.put("unlock_courses",unlockCourses);

        Repository.getInstance().postCompletedCourseId(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RequestResult>() {
                    @Override
                    public void accept(RequestResult requestResult) throws Exception {
                        dismissLoadingDialog("postCompletedCourseId");
                        // For jump courses with topics, onTopicsLoaded sets the texts and the read
                        // region; otherwise the plain success texts are set here.
                        if(isCourseWithTopic()){
                            presenter.loadCourseTopics(courseId);
                        }else{
                            titleText.setText(LocaleUtil.getLocalizedString(R.string.practice_result_sucess));
                            hintText.setText(LocaleUtil.getLocalizedString(R.string.practice_result_sucess_hint));
                        }
                        // Then practice time is synced as completed, the page lock is cleared, and
                        // the push token is reported only after course 1.
                        markPracticeCompleted();

                        sendLockPageUpdate();
                        if (courseId == 1) {
                            reportFcmToken2();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An SQLiteException gets its own log line, but every error, this one
                        // included, ends in the retry dialog.
                        if (throwable instanceof SQLiteException) {
                            Logger.e("数据已返回 刷新数据库导致异常 SQLiteException:" + throwable.getMessage());
                        }

                        dismissLoadingDialog("postCompletedCourseId");
                        // Retry runs the whole post again with a fresh loading dialog; cancel
                        // keeps the success title, shows the unlock-failed hint and lets the
                        // parent show its close button.
                        showRetryDialog(new FragmentCallback() {
                            @Override
                            public void onRetry() {
                                postCompletedCourse();
                            }

                            @Override
                            public void onCancel() {
                                titleText.setText(LocaleUtil.getLocalizedString(R.string.practice_result_sucess));
                                hintText.setText(LocaleUtil.getLocalizedString(R.string.practice_result_sucess_unlock_fail_hint));
                                ((PracticeFragmentCallbacks) getParentFragment()).setCloseVisible(true);
                            }
                        });
                    }
                });
    }

    /**
     *
     * 解除页面锁定并发送本地广播通知
     * */
    public void sendLockPageUpdate() {

        // Returns without touching the flag when the application or its preferences are not
        // available.
        PandaApplication application = PandaApplication.getInstance();
        PreferenceStore prefs = PandaApplication.getPrefs();
        if (application == null || prefs == null) {
            return;
        }
        // The flag is cleared before the local broadcast is sent, so a receiver reading
        // need_lock_page after the broadcast sees false.
        prefs.putBoolean("need_lock_page", false);
        Intent intent = new Intent("com.zenvelix.lock_pate_update");
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);

    }

    /**
     * Sends the time zone offset and id, the Firebase messaging token and app instance id nested
     * under firebase, and add_all_user_topic set to 1; the reply is ignored and a failure is only
     * printed.
     */
    public void reportFcmToken2() {
        Map<String, Object> params = new HashMap<>();
        params.put("timezone", DateUtil.getTimeZoneOffset());
        params.put("timezone_id", DateUtil.getTimeZoneId());
        Map firebase = new HashMap();
        firebase.put("msg_token", FirebaseInstanceId.getInstance().getToken());
        firebase.put("user_pseudo_id", PandaApplication.getAppInstanceId());
        params.put("firebase", firebase);
        params.put("add_all_user_topic", 1);
        Repository.getInstance().reportFcmToken(params)
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(String msg) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Must be called before the view is created, as onViewCreated reads both flags once.
     */
    public void setResultState(boolean passed, boolean playSound) {
        this.passed = passed;
        this.playSound = playSound;
    }

    public ResultFragment setObjectId(String objectId) {
        this.objectId = objectId;

        return this;
    }

    /**
     * Returns this so it can be chained with setObjectId when the fragment is built; it must run
     * before the view is created.
     */
    public ResultFragment setCourseId(int courseId) {
        this.courseId = courseId;

        return this;
    }

    /**
     * Does nothing once the fragment is detached; the id travels as a string under both
     * dict_topic_id and obj_id, and course_test tells the page whether this is a jump course.
     */
    public void startTopicDetail(int topicId){
        if(getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("need_show_status_bar",true);
        intent.putExtra("dict_topic_id", ""+topicId);
        intent.putExtra("obj_id", ""+topicId);
        intent.putExtra("course_id", courseId);
        intent.putExtra("from_page_id", ResultFragment.class.getSimpleName());
        intent.putExtra("course_test", CourseJump.isJumpCourse(courseId));
        getActivity().startActivity(intent);
    }

    @Override
    public void onTopicsLoaded(TopicsBean topics){
        // Defaults follow the outcome; each is replaced only when the matching server hint object
        // is present, and excellent hints apply only to a pass.
        String title;
        String hint;
        if(passed){
            title = LocaleUtil.getLocalizedString(R.string.practice_result_sucess);
            hint = LocaleUtil.getLocalizedString(R.string.practice_result_sucess_hint);
        }else{
            title = LocaleUtil.getLocalizedString(R.string.practice_result_failed);
            hint = LocaleUtil.getLocalizedString(R.string.practice_result_failed_hint);
        }
        if(topics != null && topics.getHints() != null){

            if(passed && isExcellent()){
                // Success excellent hints
                if(topics.getHints().getExcellent_hints() != null){
                    title = topics.getHints().getExcellent_hints().getTitle();
                    hint = topics.getHints().getExcellent_hints().getDescription();
                }
            }else if(passed){
                // Success hints
                if(topics.getHints().getSuccess_hints() != null){
                    title = topics.getHints().getSuccess_hints().getTitle();
                    hint = topics.getHints().getSuccess_hints().getDescription();
                }
            }else {
                // Fail hints
                if (topics.getHints().getFail_hints() != null) {
                    title = topics.getHints().getFail_hints().getTitle();
                    hint = topics.getHints().getFail_hints().getDescription();
                }
            }
        }
        titleText.setText(title);
        hintText.setText(hint);
        // The first topic of the first group becomes topicId; if any level of that path is null or
        // empty, topicId keeps its earlier value.
        if(topics != null && topics.getTopics() != null && topics.getTopics().size()>0 && topics.getTopics().get(0).getTopics() != null && topics.getTopics().get(0).getTopics().size()>0){
            topicId = topics.getTopics().get(0).getTopics().get(0).id;
        }

        // For a passed jump course, a found topic shows the read region and hides the parent's
        // close button; with no topic the region is hidden and close is shown. readRegion is null
        // for fail layouts and other courses, so they skip this.
        if (CourseJump.isJumpCourse(courseId) && passed) {
            if (readRegion != null) {
                if (topicId < 0) {
                    readRegion.setVisibility(View.GONE);
                    ((PracticeFragmentCallbacks) getParentFragment()).setCloseVisible(true);
                } else {
                    readRegion.setVisibility(View.VISIBLE);
                    ((PracticeFragmentCallbacks) getParentFragment()).setCloseVisible(false);
                }
            }
        }

        // A null argument comes from a failed request in the presenter; retry requests the topics
        // again and cancel only reveals the close button.
        if(topics == null){
            showRetryDialog(new FragmentCallback() {
                @Override
                public void onRetry() {
                    presenter.loadCourseTopics(courseId);
                }

                @Override
                public void onCancel() {
                    ((PracticeFragmentCallbacks) getParentFragment()).setCloseVisible(true);
                }
            });
        }
    }

    /**
     * Excellent means at most two minutes (120000 ms) between key_practices_start_time and
     * key_practices_stop_time; e.g. start 1000 and stop 121000 give 120000, which counts, while
     * stop 121001 does not. Math.abs ignores the order, a missing start defaults to 0 so the gap
     * is far too large, and unparseable text gives false.
     */
    private boolean isExcellent() {
        try {
            long startTime = Long.parseLong(PandaApplication.getPrefs().getString("key_practices_start_time", "0"));
            long endTime = Long.parseLong(PandaApplication.getPrefs().getString("key_practices_stop_time", "0"));
            if (Math.abs(endTime - startTime) <= 60 * 2 * 1000) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isCourseWithTopic() {
        // Both must hold: a jump course and courseHasTopic equal to 1.
        return CourseJump.isJumpCourse(courseId) && courseHasTopic == 1;
    }

    @Override
    public void onDestroy(){
        // Detaching the view makes late presenter callbacks skip this fragment, and both loading
        // dialogs are closed in case a request is still running.
        if(presenter != null){
            presenter.setView(null);
        }
        dismissLoadingDialog("getCourseTopics");
        dismissLoadingDialog("postCompletedCourseId");
        super.onDestroy();
    }

    private void markPracticeCompleted(){
        // Completed runs pass 0x01 and failed runs 0x00 to loadPracticeTime; both then sync
        // activity events.
        presenter.loadPracticeTime(0x01);
        presenter.syncActivityEvents();
    }

    private void markPracticeFailed(){
        presenter.loadPracticeTime(0x00);
        presenter.syncActivityEvents();
    }

    private void setCompletedPractice(boolean isCompleted) {
        // 设置本地练习结束
        presenter.setCompletedPractice(courseId, isCompleted);
    }
}
