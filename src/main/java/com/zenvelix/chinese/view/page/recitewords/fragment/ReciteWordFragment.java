/*
 * Shows one vocabulary card in the recite flow and turns the learner's actions into calls on the
 * host ReciteWordsActivity. newInstance packs the card type, the word, quiz mode and favourite
 * flag into arguments; onViewCreated reads them, wires the views and creates a
 * ReciteWordsPresenter. In quiz mode a right pick advances after one second, while a wrong pick
 * flips the card, shows the continue bar and clears canAnswer so later moves report the word as
 * failed. Otherwise the continue button, a drag or showWordIndex starts a 300 ms fade, and the end
 * of the fade tells the activity to move on. onDestroy drops pending delays, stops animations and
 * detaches listeners and the presenter.
 */
package com.zenvelix.chinese.view.page.recitewords.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.ThrottledClickListener;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DialogUtil;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;
import com.zenvelix.chinese.view.page.recitewords.ReciteWordsActivity;
import com.zenvelix.chinese.view.page.recitewords.contract.WordsContract;
import com.zenvelix.chinese.view.page.recitewords.presenter.ReciteWordsPresenter;
import com.zenvelix.chinese.view.widget.BlinkButtonView;
import com.zenvelix.chinese.view.widget.LeftToRightRelativeLayout;
import com.zenvelix.chinese.view.widget.MessageToast;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 背诵单词的卡片页面
 */
public class ReciteWordFragment extends Fragment implements View.OnClickListener,
        WordsContract.ReciteView, BlinkButtonView.OnActionListener, BlinkButtonView.BlinkButtonListener {

    private RelativeLayout continueContainer;
    private LinearLayout answerContainer;
    private TextView continueText;
    private TextView masteredText;
    private TextView firstAnswer;
    private TextView secondAnswer;
    private VocabBean vocab;
    private LeftToRightRelativeLayout slideContainer;
    //提示部分
    private BlinkButtonView blinkTip;
    private RelativeLayout tipContainer;
    /**
     * Card type from the "type" argument. Only 0 and 1 are handled: with any other value the
     * mastered label keeps its layout text, and the mastered button, showWordIndex and the end of
     * the fade do nothing.
     */
    private int type;

    private ReciteWordsActivity activity;
    private ObjectAnimator fadeAnimator;

    /**
     * Style codes for applyAnswerStyle. They are finals set to constants, so they can serve as
     * switch case labels.
     */
    private final int stateDefault = 0;
    private final int stateCorrect = 1;
    private final int stateWrong = 2;
    /**
     * True only while the slide hint started in onFlipToBack is on screen, so hideSlide stops it
     * at most once.
     */
    private boolean slideShown = false;
    private WordsContract.ReciteModelCallback presenter;
    /**
     * Word that the end of the fade hands to activity.handleAnswer for a non-favourite type 0
     * card. The continue button, showWordIndex and onDragStart set it just before they start the
     * fade.
     */
    private VocabBean nextVocab;
    /**
     * Quiz mode from the "answer" argument. It shows the two options and locks the tip widget's
     * input until a wrong pick unlocks it.
     */
    private boolean showAnswer = false;
    /**
     * Sent with nextVocab to handleAnswer. It is true after showWordIndex and false after the
     * continue button or a drag.
     */
    private boolean answered = false;
    /**
     * Stays true until a wrong option is picked. After that, the continue button and a drag call
     * advanceToNext(true) instead of fading.
     */
    private boolean canAnswer = true;

    private boolean favorite;
    /**
     * Bound to the looper of the thread that creates the fragment. It runs the one-second delays
     * of checkAnswer, and onDestroy drops any that are still pending.
     */
    private Handler handler = new Handler();

    /**
     * The flags are stored with putSerializable as Boolean objects, so the getBoolean calls in
     * onViewCreated still find them under the same keys.
     */
    public static ReciteWordFragment newInstance(int type, VocabBean bean, boolean answer, boolean fav) {
        ReciteWordFragment fragment = new ReciteWordFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("bean", bean);
        args.putSerializable("answer", answer);
        args.putSerializable("is_fav", fav);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the root element of the XML are
        // not applied.
        return inflater.inflate(R.layout.item_vocab_view_pager, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be a ReciteWordsActivity, or this cast throws. activity carries all
        // navigation and the shared counters masterCount and isSpaceListeng.
        activity = (ReciteWordsActivity) getActivity();
        AudioUtil audioUtil = AudioUtil.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            showAnswer = args.getBoolean("answer");//是否显示答案
            favorite = args.getBoolean("is_fav");
            vocab = (VocabBean) args.getSerializable("bean");
        }

        slideContainer = (LeftToRightRelativeLayout) view.findViewById(R.id.lrr_container);
        blinkTip = (BlinkButtonView) view.findViewById(R.id.bbv_vocab_tip);
        tipContainer = (RelativeLayout) view.findViewById(R.id.rl_vocab_tip);
        blinkTip.setOnActionListener(this);
        continueContainer = (RelativeLayout) view.findViewById(R.id.rl_continue_container);
        answerContainer = (LinearLayout) view.findViewById(R.id.rl_answer_container);
        continueText = (TextView) view.findViewById(R.id.gst_recite_Continue);
        masteredText = (TextView) view.findViewById(R.id.gst_recite_mastered);
        secondAnswer = (TextView) view.findViewById(R.id.tv_answer_second);
        firstAnswer = (TextView) view.findViewById(R.id.tv_answer_first);
        //继续背，还是掌握
        if (type == 1) {
            // The mastered button's label follows the type: type 1 offers learning again and sends
            // status 0, and type 0 offers mastered and sends status 1.
            masteredText.setText(getResources().getString(R.string.home_vocab_recite_learn_again));
        } else if (type == 0) {
            masteredText.setText(getResources().getString(R.string.home_vocab_recite_mastered));
        }
        //答案选择部分
        updateAnswerView();
        if (vocab != null) {
            blinkTip.bindVocab(vocab, audioUtil);
        }

        blinkTip.startBlink();
        blinkTip.setOnBBClickListener(this);
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While canAnswer is true, the card fades and the end of the fade picks the next
                // step. A non-favourite type 0 word is first stored in nextVocab as unanswered.
                // After a wrong quiz pick, the word goes straight to advanceToNext as failed.
                if (canAnswer) {
                    if (type == 1) {
                        fadeAnimator.start();
                    } else if (type == 0) {
                        //如果是收藏的词，则直接显示下一个
                        if (favorite) {
                            fadeAnimator.start();
                        } else {
                            //保存错题
                            nextVocab = vocab;
                            answered = false;//标记没有答题
                            fadeAnimator.start();
                        }
                    }
                } else {
                    advanceToNext(true);
                }
            }
        });
        masteredText.setOnClickListener(new ThrottledClickListener(3000) {
            @Override
            public void onThrottledClick(View v) {
                if (type == 1) {
                    submitResult(vocab.id, 0);
                } else if (type == 0) {
                    // Until the "is_first_mastered" preference is true, a tip dialog is shown
                    // first and the result is sent only from its acknowledge callback. This
                    // fragment only reads the preference.
                    if (!PandaApplication.getPrefs().getBoolean("is_first_mastered", false)) {
                        DialogUtil.showTipNeverDialog(activity, new DialogUtil.OnTipAcknowledgedListener() {
                            @Override
                            public void onAcknowledged() {
                                submitResult(vocab.id, 1);
                            }
                        });
                    } else {
                        submitResult(vocab.id, 1);
                    }
                }
            }
        });
        // throttleFirst keeps only the first tap in each 1000 ms window, so a double tap cannot
        // grade an option twice. Resetting the other option first clears a mark left by an earlier
        // pick.
        RxView.clicks(secondAnswer).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        resetAnswerStyle(firstAnswer);
                        checkAnswer(secondAnswer.getText().toString(), secondAnswer);
                    }
                });
        RxView.clicks(firstAnswer).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        resetAnswerStyle(secondAnswer);
                        checkAnswer(firstAnswer.getText().toString(), firstAnswer);
                    }
                });
        presenter = new ReciteWordsPresenter(this);
        //对下一页动画加载
        fadeAnimator = ObjectAnimator.ofFloat(continueContainer, "alpha", 1, 0);
        // Only the end of the fade acts. Type 1 and favourite cards ask the activity for the next
        // card from the batch with 1 or 0, and other type 0 cards report answered and nextVocab
        // through handleAnswer. The animator is created last, so the handlers that start it only
        // work after onViewCreated has finished.
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //下一个
                if (type == 1) {
                    if (activity != null) {
                        activity.showNextFromBatch(1);
                    }
                } else if (type == 0) {

                    if (activity != null) {
                        if (favorite) {
                            activity.showNextFromBatch(0);
                        } else {
                            activity.handleAnswer(answered, nextVocab, false, false);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        fadeAnimator.setDuration(300);
    }

    /**
     * 更新答案选择栏视图
     */
    private void updateAnswerView() {
        // Quiz mode needs at least two entries in vocab.exam.option, and only the first two are
        // used. With fewer, the method returns after locking the tip, and both bars keep their
        // layout visibility.
        if (showAnswer) {
            blinkTip.cancelAnimators();
            blinkTip.isInputLocked = true;
            if (vocab.exam.option == null || vocab.exam.option.size() <= 1)
                return;
            firstAnswer.setText(vocab.exam.option.get(0));
            secondAnswer.setText(vocab.exam.option.get(1));
            applyAnswerStyle(stateDefault, firstAnswer);
            applyAnswerStyle(stateDefault, secondAnswer);
            answerContainer.setVisibility(View.VISIBLE);
            continueContainer.setVisibility(View.GONE);
        } else {
            if (activity != null) {
                // Cards without the quiz add one to activity.isSpaceListeng. showWordIndex takes one off
                // for non-favourite type 0 words while canAnswer is true.
                activity.isSpaceListeng++;
            }
            // Both bars start hidden, and onFlipToBack shows the continue bar once the card is
            // turned.
            continueContainer.setVisibility(View.GONE);
            answerContainer.setVisibility(View.GONE);
        }
    }

    //发送答题结果
    public void submitResult(int vocabId, int status) {
        // Sends the word id and the status chosen by the mastered button to the presenter through
        // onWordsFetched.
        presenter.onWordsFetched(vocabId, status);
    }

    @Override
    public void onFlipToBack() {
        // Turning the card to its back shows the continue bar. When activity.currentIndex is 1, a
        // slide hint also appears one second later.
        continueContainer.setVisibility(View.VISIBLE);
        hideSlide();
        if (activity != null) {
            if (activity.currentIndex == 1) {
                //延迟一秒后显示滑动提示动画
                new Thread() {
                    @Override
                    public void run() {
                        // The wait runs on a plain thread, and the view changes are posted back
                        // with runOnUiThread because views may only be changed on the UI thread.
                        try {
                            sleep(1000);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    slideShown = true;
                                    slideContainer.setVisibility(View.VISIBLE);
                                    slideContainer.playAnimations();
                                }
                            });

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public void onFlipToFront() {
        hideSlide();
    }

    /**
     * Does nothing unless the hint is showing, so flips and drags can call it every time.
     */
    private void hideSlide() {
        if (slideShown) {
            slideShown = false;
            slideContainer.stopAnimations();
            slideContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Removing pending callbacks stops a delayed step from checkAnswer from reaching views or
        // the activity after destroy.
        handler.removeCallbacksAndMessages(null);
        blinkTip.cancelAnimators();
        blinkTip.releaseActionListener();
        blinkTip.releaseClickListener();
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        if (slideContainer != null)
            slideContainer.stopAnimations();
        presenter.onComplete();
        continueText.setOnClickListener(null);
        masteredText.setOnClickListener(null);
        // Setting a null listener also replaces the listener that RxView.clicks put on these
        // views, so later taps emit nothing.
        secondAnswer.setOnClickListener(null);
        firstAnswer.setOnClickListener(null);
        super.onDestroy();
    }

    private void applyAnswerStyle(int style, TextView textView) {
        // Returns when the fragment has no context, for example after it is detached, so a late
        // style call changes nothing.
        if (getContext() == null)
            return;

        Drawable drawable;
        Context context = getContext();
        switch (style) {
            case stateDefault:
                resetAnswerStyle(textView);
                break;
            case stateCorrect:
                // The bounds must be set because setCompoundDrawables draws with the drawable's
                // own bounds. Left unset, they are empty and no icon appears.
                drawable = context.getResources().getDrawable(R.drawable.hsk_practice_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setTextColor(context.getResources().getColor(R.color.common_text_color_3ea5b0));
                textView.setBackgroundResource(R.drawable.bg_ddeff0bottom_44c3c7stroke);
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case stateWrong:
                drawable = context.getResources().getDrawable(R.drawable.hsk_practice_wrong);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setTextColor(context.getResources().getColor(R.color.common_text_color_dd413e));
                textView.setBackgroundResource(R.drawable.bg_faebebbottom_ef5350stroke);
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
        }
    }

    private void resetAnswerStyle(TextView textView) {
        if (getContext() == null)
            return;

        Drawable drawable;
        Context context = getContext();
        // Restores the neutral icon, the white background and the dark text. The default case of
        // applyAnswerStyle and every option tap before grading both use this.
        drawable = context.getResources().getDrawable(R.drawable.hsk_practice_default);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setBackgroundResource(R.drawable.bg_white_gray_180);
        textView.setTextColor(context.getResources().getColor(R.color.textDarkColor));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 检查答案是否正确
     *
     * @param answer 用户的选择
     */
    private void checkAnswer(String answer, TextView textView) {
        // Grading needs vocab.firstTrans, and a tap changes nothing while it is empty. The option
        // text is compared with equals, so it must match exactly.
        if (TextUtils.isEmpty(vocab.firstTrans))
            return;

        if (vocab.firstTrans.equals(answer)) {
            // A right pick disables both options, so no other pick can be graded during the
            // one-second wait before advanceToNext(false).
            firstAnswer.setEnabled(false);
            secondAnswer.setEnabled(false);
            applyAnswerStyle(stateCorrect, textView);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    advanceToNext(false);
                }
            }, 1000);
        } else {
            // A wrong pick leaves the options enabled. After one second, the continue bar replaces
            // the options, the tip is unlocked and flipped, and canAnswer becomes false so the
            // continue button and a drag report the word as failed.
            applyAnswerStyle(stateWrong, textView);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerContainer.setVisibility(View.GONE);
                    continueContainer.setVisibility(View.VISIBLE);
                    blinkTip.isInputLocked = false;
                    blinkTip.flipCard();
                    canAnswer = false;
                }
            }, 1000);
        }
    }

    /**
     * 向下一页滑动切换
     *
     * @param failed 未学会
     */
    private void advanceToNext(boolean failed) {
        // Unlike the fade path, it passes true as the first and fourth arguments and the card's
        // own word rather than nextVocab.
        if (activity != null) {
            activity.handleAnswer(true, vocab, failed, true);
        }
    }

    //更新选中结果
    @Override
    public void showWordIndex(int index) {
        // Index 0 lowers activity.masterCount and 1 raises it; any other index leaves it
        // unchanged but still starts the fade.
        if (type == 1) {
            if (index == 0) {
                activity.masterCount--;
            } else if (index == 1) {
                activity.masterCount++;
            }
            fadeAnimator.start();
        } else if (type == 0) {
            if (activity != null) {
                if (favorite) {
                    if (index == 0) {
                        activity.masterCount--;
                    } else if (index == 1) {
                        activity.masterCount++;
                    }
                    fadeAnimator.start();
                } else {
                    if (canAnswer) {
                        activity.isSpaceListeng--;
                    }
                    if (index == 0) {
                        activity.masterCount--;
                    } else if (index == 1) {
                        activity.masterCount++;
                    }
                    // Marks the word as answered, so the end of the fade reports it through
                    // handleAnswer with answered true.
                    answered = true;
                    nextVocab = vocab;
                    fadeAnimator.start();
                }
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Uses the application context, so the toast can show even when the fragment is detached.
        MessageToast.makeText(PandaApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    //更新掌握进度状态
    @Override
    public void showWordProgress(int vocabId, int status) {
        // The tip widget's collected mark changes only here, not when onCollectChanged fires. The
        // activity's record is then updated with the same id and status.
        blinkTip.toggleCollected();
        if (activity != null) {
            activity.updateCollectedStatus(vocabId, status);
        }
    }

    @Override
    public void onSuccess() {
        MessageToast.makeText(PandaApplication.getInstance(), "network error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
        MessageToast.makeText(PandaApplication.getInstance(), "network error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onCollectChanged(int vocabId, int status) {
        // Collect changes from the tip widget go to the presenter through onProgressSaved.
        presenter.onProgressSaved(vocabId, status);
    }

    @Override
    public void onDragStart(VocabBean vocab) {
        // Branches like the continue button but does not check type or favourite; the end of the
        // fade still routes by them. The word passed by the widget, not the field vocab, goes into
        // nextVocab.
        if (canAnswer) {
            nextVocab = vocab;
            answered = false;
            fadeAnimator.start();
        } else {
            advanceToNext(true);
        }
    }

    @Override
    public void onDragging() {
        // A drag hides the slide hint at once.
        hideSlide();
    }


}
