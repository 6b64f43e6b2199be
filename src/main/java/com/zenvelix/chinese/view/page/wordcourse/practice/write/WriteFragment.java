/*
 * Runs one character-writing question. The parent practice screen hands in the question, an
 * optional guide animation name and itself before the view is created. Setup then loads the
 * character's stroke data into a WriteGrid. With a guide, the grid starts in SHOW mode, the Lottie
 * guide starts the grid's first-stroke demonstration partway through, and the grid's show-complete
 * callback switches it to COPY; without a guide it starts in COPY. When the grid reports the
 * character written, the input is recorded, the grid and the parent's titles fade out, and the
 * feedback animation and audio play before the result is reported.
 */
package com.zenvelix.chinese.view.page.wordcourse.practice.write;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.wordcourse.WordWriteQst;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.wordcourse.LottieAnimationHelper;
import com.zenvelix.chinese.view.page.wordcourse.WordCourseRepository;
import com.zenvelix.chinese.view.page.wordcourse.practice.WordPracticeFragment;
import com.zenvelix.chinese.view.widget.WriteGrid;

public class WriteFragment extends BaseFragment {
    /**
     * 题目对象
     */
    private WordWriteQst question;
    /**
     * 引导动画
     */
    private String guideAnimation;
    /**
     * 画布用户区
     */
    private WriteGrid writeGrid;
    /**
     * 录入比对源汉字
     */
    private String stroke;
    /**
     * 父容器Fragment，方便调用WordPracticeFragment的一些公共方法和数据
     */
    private WordPracticeFragment practiceFragment;
    /**
     * 引导动画和反馈动画的控制view
     */
    private LottieAnimationView guideView;

    /**
     * 音频播放器
     */
    private AudioUtil audioPlayer;
    /**
     * 是否已经开始播放正确反馈动画，只播放一次
     */
    private boolean feedbackStarted = false;
    /**
     * 是否已经开始播放示范动画
     */
    private boolean hintShown = false;

    /**
     * Must be called before the view is created; onViewCreated closes the host activity when no
     * question has been set.
     */
    public void setQuestion(WordWriteQst question) {
        this.question = question;
    }

    /**
     * Optional; a null or empty name makes the grid start directly in COPY mode, with no
     * demonstration.
     */
    public void setGuideAnimation(String guideAnimation) {
        this.guideAnimation = guideAnimation;
    }

    public void setPracticeFragment(WordPracticeFragment practiceFragment) {
        this.practiceFragment = practiceFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_practice_write, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the question and the parent fragment are needed to draw and report, so without them
        // the host activity is closed and no views or player are set up.
        if (question == null || practiceFragment == null) {
            finishActivity();
            return;
        }
        initViews(view);

        initAudioPlayer();
    }

    private void initAudioPlayer() {
        audioPlayer = AudioUtil.getInstance();
    }

    private void initViews(View view) {
        // Only a non-empty background string is parsed, as a Color.parseColor value such as
        // "#FFF3E0"; otherwise the layout's own background stays.
        if (!StringUtils.isEmpty(question.getBackground())) {
            view.setBackgroundColor(Color.parseColor(question.getBackground()));
        }
        writeGrid = (WriteGrid) view.findViewById(R.id.write_panel_wg);
        guideView = (LottieAnimationView) view.findViewById(R.id.guide_view);

        // Stroke data comes from the question when present; otherwise it is read through
        // WordCourseRepository using the question text, and the grid checks the user's strokes
        // against it.
        if (StringUtils.isEmpty(question.getStroke())) {
            stroke = WordCourseRepository.readResourceText(question.getQuestion());
        } else {
            stroke = question.getStroke();
        }
        writeGrid.setCharacterStroke(stroke);
        writeGrid.setWriteListener(new WriteGrid.WriteListener() {
            @Override
            public void onStrokeMatched() {

            }

            @Override
            public void onWriteComplete() {
                // The recorded input holds only the question text and an empty write part: for a
                // question text Q it is "qst=Q|write=". The answer is passed on as correct because
                // the grid reported completion.
                question.setUserInput("qst=" + question.getQuestion() + "|write=");
                writeGrid.setWriteMode(WriteGrid.WriteMode.SHOW_ANSWER);
                fadeOutAndFeedback(true);
            }

            /**
             * 示范结束，切换到临摹模式
             */
            @Override
            public void onShowComplete() {
                // The demonstration started at 40% of the guide animation is stopped first, then
                // the grid redraws in COPY mode so the user can trace.
                writeGrid.stopFirstStroke();
                writeGrid.setWriteMode(WriteGrid.WriteMode.COPY);
                writeGrid.invalidate();
            }
        });
        if (!StringUtils.isEmpty(guideAnimation)) {
            writeGrid.setWriteMode(WriteGrid.WriteMode.SHOW);
            guideView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Lottie calls this on every frame, and all later frames also pass the 40%
                    // test, so hintShown makes the first-stroke demonstration start only once.
                    if (animation.getAnimatedFraction() >= 0.4f && !hintShown) {
                        hintShown = true;
                        writeGrid.startFirstStroke();
                    }
                    // This listener stays attached to guideView, so it also hides the view when
                    // the feedback animation later reaches its end.
                    if (animation.getAnimatedFraction() >= 1.0f) {
                        guideView.setVisibility(View.GONE);
                    }
                }
            });
            LottieAnimationHelper.loadAnimation(guideView, guideAnimation, new LottieAnimationHelper.AnimationCallback() {
                @Override
                public void onAnimationLoaded(@Nullable LottieComposition composition) {
                    // After a failed load the guide stays hidden, and nothing here starts the
                    // first-stroke demonstration.
                    if (composition == null) {
                        return;
                    }
                    guideView.setVisibility(View.VISIBLE);
                    guideView.playAnimation();
                }
            });
        } else {
            writeGrid.setWriteMode(WriteGrid.WriteMode.COPY);
        }
    }

    protected void fadeOutAndFeedback(final boolean correct) {
        // The guide may still be running, so it is stopped and rewound before the same view plays
        // the feedback animation.
        guideView.cancelAnimation();
        guideView.setProgress(0.0f);
        // Fades from fully opaque to transparent over 500 ms, driving both the grid and the
        // parent's title views.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                writeGrid.setAlpha(value);
                if (practiceFragment.getTitleViews() != null) {
                    for (int i = 0; i < practiceFragment.getTitleViews().size(); i++) {
                        practiceFragment.getTitleViews().get(i).setAlpha(value);
                    }
                }

                // The feedback animation loads once the fade drops below one third opacity, so it
                // starts while the grid is still fading. feedbackStarted keeps every later frame
                // below that mark from loading it again.
                if (value < 0.3333333333333333 && !feedbackStarted) {
                    feedbackStarted = true;
                    guideView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Halfway through the feedback animation, the question's audio is
                            // played once, from the path resolved by WordCourseRepository.
                            if (!audioPlayed && animation.getAnimatedFraction() >= 0.5f) {
                                audioPlayed = true;
                                String audio = WordCourseRepository.getResourcePath(question.getAudio());
                                audioPlayer.play(audio);
                            }
                            // The title views belong to the parent fragment and were faded out
                            // above, so they are set back to full opacity before the result is
                            // reported, once: a frame that lands exactly on the last one reports
                            // fraction 1 before the end does.
                            if (!answerReported && animation.getAnimatedFraction() >= 1.0f) {
                                answerReported = true;

                                if (practiceFragment.getTitleViews() != null) {
                                    for (int i = 0; i < practiceFragment.getTitleViews().size(); i++) {
                                        practiceFragment.getTitleViews().get(i).setAlpha(1.0f);
                                    }
                                }

                                practiceFragment.onAnswerChecked(correct, null, false);
                            }
                        }
                    });
                    // If the load fails, the titles are restored and the result is reported at
                    // once, because no animation frame will reach the end to do it.
                    LottieAnimationHelper.loadAnimation(guideView, question.getRight_feedback_animation(), new LottieAnimationHelper.AnimationCallback() {
                        @Override
                        public void onAnimationLoaded(@Nullable LottieComposition composition) {
                            if (composition == null) {
                                if (practiceFragment.getTitleViews() != null) {
                                    for (int i = 0; i < practiceFragment.getTitleViews().size(); i++) {
                                        practiceFragment.getTitleViews().get(i).setAlpha(1.0f);
                                    }
                                }
                                practiceFragment.onAnswerChecked(correct, null, false);
                                return;
                            }
                            guideView.setVisibility(View.VISIBLE);
                            guideView.playAnimation();
                        }
                    });
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 是否已经播放了正确反馈音频数据「题目音频」，只播放一次
     */
    private boolean audioPlayed = false;

    /**
     * Whether the result of the feedback has been reported to the parent; it is reported once.
     */
    private boolean answerReported = false;

    @Override
    public void onDestroyView() {
        // writeGrid is null when onViewCreated closed the activity early; otherwise the
        // first-stroke demonstration is stopped as the view is torn down.
        if (writeGrid != null) {
            writeGrid.stopFirstStroke();
        }
        super.onDestroyView();
    }
}
