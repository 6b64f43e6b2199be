/*
 * Runs a timed level test in which each question from the presenter is shown in a child fragment
 * chosen by its type. A countdown submits a wrong answer on timeout, and every answer is passed to
 * the presenter to be saved. A saved answer is scored into the shared LevelTestResult, which
 * decides whether the test stays at its level, moves to another level or ends; ending submits the
 * whole result and closes the activity. ExamHandler carries the steps on the main thread: message
 * 0 shows the next question and message 1 submits a timed-out answer. The countdown Disposable,
 * the answered flag and the dialog field together decide when the timer may run again after a
 * pause or a dialog.
 */
package com.zenvelix.chinese.view.page.leveltest.test;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestResult;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestUserInfo;
import com.zenvelix.chinese.model.bean.leveltest.QuitReason;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.util.DialogUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestConfig;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStateUtil;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;
import com.zenvelix.chinese.view.page.leveltest.choice.ChoicePhotoTestFragment;
import com.zenvelix.chinese.view.page.leveltest.choice.ChoiceTextAudioTestFragment;
import com.zenvelix.chinese.view.page.leveltest.choice.ChoiceTextCnFillTestFragment;
import com.zenvelix.chinese.view.page.leveltest.choice.ChoiceTextEnTestFragment;
import com.zenvelix.chinese.view.page.leveltest.choice.ChoiceTextEnToCnTestFragment;
import com.zenvelix.chinese.view.page.leveltest.choice.ChoiceTextPhotoTestFragment;
import com.zenvelix.chinese.view.page.leveltest.compose.ComposeChineseTestFragment;
import com.zenvelix.chinese.view.page.leveltest.read.ReadTestFragment;
import com.zenvelix.chinese.view.widget.CTestProgressBar;
import com.zenvelix.chinese.view.widget.CircleProgressView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExamFragment extends BaseFragment implements
        ExamContract.ExamListener, LevelTestCallback {
    /**
     * Set in onViewCreated and cleared in onDestroy; onAnswerSaved and showQuitDialog check it for
     * null before building a dialog.
     */
    private Context context;
    /**
     * The running countdown subscription; null or disposed means no timer is active.
     */
    private Disposable countdown;
    private CircleProgressView progressView;
    /**
     * The open dialog, reset to null by each dialog's dismiss listener; onResume keeps the timer
     * stopped while it is non-null.
     */
    private AlertDialog dialog;
    private CTestProgressBar progressBar;
    /**
     * Questions per progress-bar cycle: the bar shows currentItem % cycleSize + 1, so with 32 the
     * 33rd question shows 1 again.
     */
    private int cycleSize = 0;

    /**
     * Count of questions shown, starting from the stored finished count so a resumed test
     * continues the bar; skipped unknown types also advance it.
     */
    private int currentItem = 0;
    /**
     * Set when an answer is recorded and cleared when the next question is shown; onResume
     * restarts the countdown only while it is false, so an answered question cannot time out after
     * returning to the screen.
     */
    private boolean answered = false;

    private List<TestQuestionBean> questions = new ArrayList<>();

    private boolean answerCorrect = false;

    /**
     * Progress of the whole test; handleNextQuestion scores into its current step and
     * LevelTestStorage persists it.
     */
    private LevelTestResult levelResult;

    /**
     * Consecutive null questions from the presenter; the eighth in a row ends the test with an
     * error.
     */
    private int emptyRetries = 0;

    /**
     * The child fragment for the current question, which also receives touch and pause events
     * forwarded from here.
     */
    BaseFragment currentFragment = null;
    /**
     * The question being answered; the timer reads its time limit, and retries and grading read
     * its id and type.
     */
    private TestQuestionBean currentQuestion;

    /**
     * Created with this fragment as its view and detached in onDestroy; the calls on it check for
     * null because callbacks can run after that.
     */
    LevelTestPresenterImpl presenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout params are not applied from a
        // container.
        return inflater.inflate(R.layout.fragment_exam, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLayoutListener(null);
        context = getContext();

        presenter = new LevelTestPresenterImpl(this);
        levelResult = presenter.getLevelTestResult();
        // After this check levelResult is never null, so the rest of the code uses it without
        // checks.
        if (levelResult == null) {
            levelResult = new LevelTestResult();
        }

        Bundle event = new Bundle();
        event.putString("uuid", PandaApplication.getUuid());
        forwardEvent("cn_test_start", event);

        // Resuming from the finished count keeps the bar in step; for example, five stored answers
        // show progress 6.
        currentItem = levelResult.getFinishedNum();
        Log.d(ExamFragment.class.getSimpleName(), "curItem:" + currentItem);

        // Must be set before initViews, which passes it to setMax.
        cycleSize = 32;

        // initViews must run before the first question, because showNextQuestion and startTimer
        // use progressBar and progressView; the handler message below delivers that question 50 ms
        // later.
        initViews(view);
        //开始第一题的倒计时
        handler.sendEmptyMessageDelayed(0, 50);
    }


    protected void initViews(View parent) {
        rootView = parent;
        progressBar = parent.findViewById(R.id.cpbar);
        // The bar's close button and the back key both lead to the same quit dialog.
        progressBar.setListener(new CTestProgressBar.OnCloseListener() {
            @Override
            public void onClose() {
                showQuitDialog();
            }
        });
        // Progress is one-based: the question about to be shown is number currentItem + 1.
        progressBar.setMax(cycleSize).setProgress(currentItem + 1);
        progressView = parent
                .findViewById(R.id.cpv_progress);
    }


    /**
     * Asks for a question at the current final level; a null result is retried by
     * showNextQuestion.
     */
    public TestQuestionBean loadCurrentQuestion() {
        return presenter.getNextQuestion(levelResult.getFinalLevel());

    }


    /**
     * Builds the fragment for the next question, swaps it in and restarts the countdown from zero.
     * A null question is retried once a second through message 0. An unknown type is skipped by
     * advancing the counter and requesting another question 1 ms later, without recording any
     * answer.
     */
    public void showNextQuestion() {

        FragmentManager fm;
        // getChildFragmentManager throws when the fragment is not attached; the question is then
        // dropped with no retry scheduled.
        try {
            fm = getChildFragmentManager();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.alpha_out);
        TestQuestionBean bean = loadCurrentQuestion();
        currentQuestion = bean;
        if (currentQuestion == null) {
            emptyRetries++;
            // With a one-second delay between tries, the error appears about seven seconds after
            // the first null.
            if (emptyRetries >= 8) {
                showErrorMessage("No question found");
                finishActivity();
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
            return;
        } else {
            emptyRetries = 0;
        }
        {
            Log.d(ExamFragment.class.getSimpleName(), "changeFragment type=" + bean.getType_question() + ";id=" + bean.getId() + ";curItem:" + currentItem);

        }

        // Maps each question type to the fragment that renders it; several types share one
        // fragment.
        switch (bean.getType_question()) {
            case "audio_to_cn":
            case "audio_to_en":
            case "audio_to_py":
            case "enselects": {
                ChoiceTextAudioTestFragment f = ChoiceTextAudioTestFragment.newInstance();
                f.setQuestion(bean);
                currentFragment = f;
            }
            break;
            case "audio_to_image": {
                ChoicePhotoTestFragment f = ChoicePhotoTestFragment.newInstance();
                f.setQuestion(bean);
                currentFragment = f;
            }
            break;
            case "audio_to_recording":
            case "cn_to_recording":
            case "py_to_recording": {
                ReadTestFragment f = ReadTestFragment.newInstance();
                f.setQuestion(bean);
                currentFragment = f;
            }
            break;
            case "cn_to_cn":
            case "cn_to_en": {
                ChoiceTextEnTestFragment f = ChoiceTextEnTestFragment.newInstance();
                f.setQuestion(bean);
                currentFragment = f;
            }
            break;
            case "image_to_cn": {
                ChoiceTextPhotoTestFragment f = ChoiceTextPhotoTestFragment.newInstance();
                f.setQuestion(bean);
                currentFragment = f;
            }
            break;
            case "en_to_cn":
            case "cnselects": {
                ChoiceTextEnToCnTestFragment f = ChoiceTextEnToCnTestFragment.newInstance();
                f.setQuestion(bean);
                currentFragment = f;
            }
            break;
            case "enorders":
            case "cn_to_order": {
                ComposeChineseTestFragment f = ComposeChineseTestFragment.newInstance();
                f.setQuestion(currentQuestion);
                currentFragment = f;
            }
            break;
            case "fills":
            case "cn_to_fill": {
                ChoiceTextCnFillTestFragment f = ChoiceTextCnFillTestFragment.newInstance();
                f.setQuestion(currentQuestion);
                currentFragment = f;
            }
            break;
            default:
                // unknown question type: skip it
                progressBar.setProgress(currentItem % cycleSize + 1);
                currentItem++;
                handler.sendEmptyMessageDelayed(0, 1);
                return;
        }
        if (currentFragment != null) {
            // commitAllowingStateLoss lets a handler message that arrives after the state was
            // saved still swap the fragment without throwing.
            transaction.replace(R.id.content_fl, currentFragment);
            transaction.commitAllowingStateLoss();
            // Example: currentItem 31 shows 32 and becomes 32, and the next question shows 32 % 32
            // + 1 = 1.
            progressBar.setProgress(currentItem % cycleSize + 1);
            currentItem++;
        }

        answered = false;
        // retry false resets the circle to zero, giving the new question its full time limit.
        startTimer(false);
    }

    /**
     * Used by the timeout message: it records currentQuestion with the given answer as not a
     * replay.
     */
    public void submitAnswer(boolean answer) {
        this.onNextQuestion(answer, currentQuestion, false);
    }

    /**
     * Only records the answer; moving on is left to onAnswerSaved.
     */
    @Override
    public void onNextQuestion(boolean isRight, TestQuestionBean question,
                               boolean isReplay) {
        Bundle event = new Bundle();
        event.putString("uuid", PandaApplication.getUuid());
        event.putInt("cn_test_level", question.getLevel_id());
        event.putInt("cn_test_id", question.getId());
        event.putBoolean("cn_test_answer", isRight);
        // Each answer is reported as an event before saving, including answers whose save later
        // fails.
        forwardEvent("cn_test_one_question", event);

        // Kept for handleNextQuestion and for the retry button in onAnswerSaved.
        answerCorrect = isRight;
        // Stopping the timer here keeps a timeout from submitting a second answer for the same
        // question.
        cancelTimer();
        answered = true;

        if (presenter != null) {
            presenter.saveQuestionAnswer(question.getId(), isRight);
        }
    }

    @Override
    public void onAnswerSaved(boolean saveResult) {
        if (saveResult) {
            handleNextQuestion();
        } else {
            if (context != null) {
                dialog = DialogUtil.showNoNetworkDialog(context,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int witch) {
                                QuitReason reason = LevelTestStateUtil.getQuitReason();
                                finishTest(reason.getFinishReason());
                            }


                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int witch) {
                                if (presenter != null) {
                                    // answerCorrect still holds the answer given in
                                    // onNextQuestion, because no new question is shown while this
                                    // dialog is open.
                                    presenter.saveQuestionAnswer(currentQuestion.getId(), answerCorrect);
                                }

                            }
                        }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ExamFragment.this.dialog = null;
                            }
                        });
            }
        }
    }

    @Override
    public void onLevelFinished(final int result, final int levelId, boolean saveNetwork) {
        if (saveNetwork) {
            // A negative levelId skips the report but still closes the test.
            if (result == QuitReason.REASON_FINISH && levelId >= 0) {
                LevelTestStorage.startLevelReport(this, levelResult.getFinalLevel());
            }
            finishTest(result);
        } else {
            dialog = DialogUtil.showNoNetworkDialog(context,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int witch) {
                            // Quit and final-chance results keep their own reason; any other
                            // result is replaced by the stored quit reason.
                            if (result == QuitReason.REASON_QUIT || result == QuitReason.REASON_FINAL_CHANCE) {
                                finishTest(result);
                            } else {
                                QuitReason reason = LevelTestStateUtil.getQuitReason();
                                finishTest(reason.getFinishReason());
                            }

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int witch) {
                            if (presenter != null) {
                                presenter.submitAllTestResult(result, levelId);
                            }

                        }

                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ExamFragment.this.dialog = null;
                        }
                    });
        }
    }

    /**
     * Scores the last answer into the current step, saves the result, then applies the level rules
     * to choose between another question and submitting. finalLevel is read once here, so every
     * rule below uses the level at which the answer was given.
     */
    public void handleNextQuestion() {
        int finalLevel = levelResult.getFinalLevel();
        {
            Log.d(ExamFragment.class.getSimpleName(), "onHandleNextQst begin: curItem:" + currentItem + ";level=" + finalLevel
                    + ";qstType:" + currentQuestion.getType_question() + ";nextStep:0;mAnswerCorrect:" + answerCorrect + ";mLevelTestResult:" + levelResult);

        }
        // 0: continue with the next question, otherwise submit the result
        int nextStep = 1;
        {
            // At level 0 the first two answers only advance the count and are scored neither
            // correct nor wrong.
            if (finalLevel == 0 && levelResult.getFinishedNum() < 2) {
                levelResult.incFinishedNum();
            } else {
                switch (currentQuestion.getType_question()) {
                    case "audio_to_recording":
                    case "cn_to_recording":
                    case "py_to_recording": {
                        levelResult.incFinishedNum();
                        // A correct spoken answer also passes the question's object id to the
                        // step's addWaitObjId.
                        if (answerCorrect) {
                            levelResult.getCurrentStep().incCorrentNum();
                            levelResult.getCurrentStep().addWaitObjId(currentQuestion.getObject_id());
                        } else {
                            levelResult.getCurrentStep().incErrorNum();
                        }
                        break;
                    }
                    default: {
                        levelResult.incFinishedNum();
                        if (answerCorrect) {
                            levelResult.getCurrentStep().incCorrentNum();
                        } else {
                            levelResult.getCurrentStep().incErrorNum();
                        }

                    }

                }
            }

            // Saved before any level switch, and again below if the test goes on, so the stored
            // copy holds both the score and the new level.
            LevelTestStorage.saveResult(levelResult);
            // Level 0 never ends the test: once three answers are counted it moves to level 2 if
            // the step has any correct answer, else to level 1. For example, a fresh run whose
            // third answer is right has correctNum 1 and moves to level 2.
            if (finalLevel == 0) {
                if (levelResult.getFinishedNum() >= 3) {
                    if (levelResult.getCurrentStep().getCorrectNum() > 0) {
                        levelResult.switchToLevel(2);
                    } else {
                        levelResult.switchToLevel(1);
                    }
                }
                nextStep = 0;
            } else {
                // 8 correct ends the test at level 4 or at 32 answers; otherwise it moves to the
                // level from getLevelAbove.
                if (levelResult.getCurrentStep().getCorrectNum() >= 8) {
                    if (finalLevel == 4) {
                        levelResult.setFinalLevel(finalLevel);
                    } else if (levelResult.getFinishedNum() >= 32) {
                        levelResult.setFinalLevel(finalLevel);
                    } else {
                        int levelAbove = LevelTestConfig.getLevelAbove(finalLevel);
                        levelResult.switchToLevel(levelAbove);
                        nextStep = 0;
                    }
                } else if (levelResult.getCurrentStep().getErrorNum() >= 3) {
                    if (finalLevel == 5) {
                        if (levelResult.getFinishedNum() >= 32) {
                            levelResult.setFinalLevel(finalLevel);
                        } else {
                            // A loop above 1 ends the test; otherwise the loop count is raised and
                            // the test goes on at level 5.
                            if (levelResult.getCurrentStep().getLoop() > 1) {
                                levelResult.setFinalLevel(finalLevel);
                            } else {
                                levelResult.getCurrentStep().incLoop();
                                levelResult.setFinalLevel(finalLevel);
                                nextStep = 0;
                            }
                        }
                    } else {
                        if (levelResult.getFinishedNum() >= 32) {
                            int levelStep = LevelTestConfig.getLevelStep(finalLevel);
                            levelResult.switchToLevel(levelStep);
                            levelResult.setFinalLevel(levelStep);
                        } else {
                            int levelStep = LevelTestConfig.getLevelStep(finalLevel);
                            levelResult.switchToLevel(levelStep);
                            nextStep = 0;
                        }
                    }
                } else {
                    // With neither threshold reached, at 32 answers the level stands if at least
                    // three quarters of the step's answers are correct, and otherwise drops to
                    // getLevelStep's level. Example: 6 of 8 is 0.75 and keeps the level; 5 of 7 is
                    // about 0.71 and drops.
                    if (levelResult.getFinishedNum() >= 32) {
                        int all = levelResult.getCurrentStep().getCorrectNum() + levelResult.getCurrentStep().getErrorNum();
                        if (all > 0) {
                            // Multiplying by 1.0 makes the division floating point; integer
                            // division would give 0 for any ratio below 1.
                            if (((levelResult.getCurrentStep().getCorrectNum() * 1.0) / all) >= 0.75) {
                                levelResult.setFinalLevel(finalLevel);
                            } else {
                                int step = LevelTestConfig.getLevelStep(finalLevel);
                                // A negative step from getLevelStep is treated as level 5.
                                if (step < 0) {
                                    step = 5;
                                }
                                levelResult.setFinalLevel(step);
                            }
                        } else {
                            // With no scored answers in the step, the current level stands.
                            levelResult.setFinalLevel(finalLevel);
                        }
                    } else {
                        nextStep = 0;
                    }
                }
            }
        }
        {
            Log.d(ExamFragment.class.getSimpleName(), "onHandleNextQst end: curItem:" + currentItem + ";level=" + finalLevel
                    + ";qstType:" + currentQuestion.getType_question() + ";nextStep:" + nextStep + ";mAnswerCorrect:" + answerCorrect + ";mLevelTestResult:" + levelResult);

        }

        // nextStep 0 shows another question after 50 ms; any other value submits the whole result
        // through requestNextBatch.
        if (nextStep == 0) {
            LevelTestStorage.saveResult(levelResult);
            handler.sendEmptyMessageDelayed(0, 50);
        } else {
            requestNextBatch();
        }
    }


    /**
     * Saves the result and logs how long that took, updates the user info and stored test state,
     * sends a complete or quit event, and closes the activity. Storage errors are printed and
     * ignored, so the event and the close still happen.
     */
    private void finishTest(int state) {
        long start = System.currentTimeMillis();
        LevelTestStorage.saveResult(levelResult);
        Log.d(ExamFragment.class.getSimpleName(), "saveBeforeQuit " + (System.currentTimeMillis() - start));
        try {
            LevelTestUserInfo userInfo = LevelTestStorage.loadUserInfo();
            // Only a plain quit sets the banner flag; the user info is saved in every case.
            if (state == QuitReason.REASON_QUIT) {
                userInfo.setShowBanner(true);
            }
            LevelTestStorage.saveUserInfo(userInfo);
            // The state switch is told whether the test was completed rather than quit.
            LevelTestStateUtil.switchStateFromStorage(state == QuitReason.REASON_FINISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle event = new Bundle();
        event.putString("uuid", PandaApplication.getUuid());
        event.putInt("cn_test_level", levelResult.getFinalLevel());
        event.putInt("cn_test_asw_number", levelResult.getFinishedNum());
        if (state == QuitReason.REASON_FINISH) {
            forwardEvent("cn_test_complete", event);

        } else {
            forwardEvent("cn_test_quit", event);
        }
        finishActivity();
    }

    /**
     * Submits the whole result as finished at the current final level; no further question is
     * requested here.
     */
    private void requestNextBatch() {
        if (presenter != null) {
            presenter.submitAllTestResult(QuitReason.REASON_FINISH, levelResult.getFinalLevel());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
        currentFragment = null;

        context = null;
        if (questions != null) {
            questions.clear();
            questions = null;
        }

        if (presenter != null) {
            presenter.setView(null);
            presenter = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
    }

    @Override
    public boolean isInterceptingBack() {
        showQuitDialog();
        return true;
    }

    /**
     * Pauses the countdown while asking, with text chosen by whether isTestAllowed accepts the
     * stored user info. The first button resumes the countdown where it stopped. The second button
     * saves the result and submits it with the stored quit reason and level.
     */
    private void showQuitDialog() {
        LevelTestUserInfo userInfo = LevelTestStorage.loadUserInfo();
        int resid = LevelTestStateUtil.isTestAllowed(userInfo) ? R.string.chinese_test_exam_quit_content : R.string.chinese_test_exam_quit_content2;
        cancelTimer();
        if (context != null) {
            dialog = DialogUtil.createTitledDialog(context,
                    LocaleUtil.getLocalizedString(R.string.chinese_test_exam_quit_title), LocaleUtil.getLocalizedString(resid),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int witch) {
                            // Without a current question there is no time limit to resume.
                            if (currentQuestion != null) {
                                startTimer(true);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int witch) {
                            cancelTimer();
                            LevelTestStorage.saveResult(levelResult);
                            QuitReason reason = LevelTestStateUtil.getQuitReason();
                            if (presenter != null) {
                                presenter.submitAllTestResult(reason.getFinishReason(), reason.getLevel_id());
                            }
                        }
                    }
                    , new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ExamFragment.this.dialog = null;
                        }
                    });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (currentFragment != null) {
            result = currentFragment.onTouchEvent(event);
        }
        if (!result) {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        finishActivity();
    }


    //-----------------Fragment 生命周期====================

    @Override
    public void onResume() {
        // Resumes the countdown with retry true, keeping the circle's progress, only when a
        // question is shown, no dialog is open and the question is unanswered.
        super.onResume();
        Log.d(ExamFragment.class.getSimpleName(), "onResume:");
        if (currentFragment != null) {
            if (dialog == null && !answered) {
                startTimer(true);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(ExamFragment.class.getSimpleName(), "onPause:");
        cancelTimer();
        if (currentFragment != null) {
            currentFragment.onPause();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(ExamFragment.class.getSimpleName(), "isVisibleToUser:" + isVisibleToUser);
    }


    //-----------------倒计时部分====================

    private void startTimer(boolean retry) {
        // Cancelling first keeps one countdown at a time; with retry true the circle keeps its
        // progress, so a paused question continues instead of restarting.
        cancelTimer();
        if (!retry) {
            progressView.setProgress(0);
        }
        // Each tick adds 1 and reaching 100 times out, so the period is times × 10 ms. Example:
        // times 20 gives 200 ms; interval fires at once, so 100 is reached after 99 more ticks,
        // about 19.8 s.
        long total = currentQuestion.getTimes() * 10;
        // Timing runs on the single scheduler while ticks are observed on the main thread, where
        // the circle is updated.
        countdown = Observable
                .interval(0, total, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long t) throws Exception {
                        int progress = progressView.getProgress() + 1;
                        progressView.setProgress(progress);
                        //判断倒计时结束后进行的操作。
                        if (progress == 100) {
                            // Disposing before posting stops later ticks from pushing past 100, so
                            // the timeout answer is sent once.
                            cancelTimer();
                            Message.obtain(handler, 1, false).sendToTarget();
                        }

                    }
                });

    }

    /**
     * Does nothing when no countdown is running; many paths call it before starting a timer or
     * after an answer.
     */
    private void cancelTimer() {
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
            countdown = null;
        }
    }


    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive;
     * onDestroy also empties the queue.
     */
    private final ExamHandler handler = new ExamHandler(this);

    private static class ExamHandler extends Handler {

        private final WeakReference<ExamFragment> fragmentRef;

        public ExamHandler(ExamFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message for a collected fragment is dropped.
            ExamFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    fragment.showNextQuestion();
                    break;
                case 1: {
                    // Message 1 carries the answer as a Boolean in obj; the timer, its only sender
                    // here, always sends false.
                    boolean answer = (boolean) msg.obj;
                    fragment.submitAnswer(answer);
                }
                break;
            }
        }
    }

}
