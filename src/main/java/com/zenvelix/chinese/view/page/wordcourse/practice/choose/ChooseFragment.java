/*
 * Runs one drag-to-answer word question: the user drags the question animation onto one of up to
 * four option animations, and the drop point decides the answer. After the view is created, a
 * handler polls every 50 ms until every option view has a measured screen position and size. The
 * options then fly in from the screen centre one after another, and the last one starts the guide
 * animation, whose end reveals the question and a ripple hint. A release over an option pins the
 * question, stores the user input and fades the page into a feedback animation. That animation
 * plays the question audio halfway through and, at its end, reports the result to the practice
 * fragment. setQuestion and setPracticeFragment must be called before the view is created, or the
 * activity is finished.
 */
package com.zenvelix.chinese.view.page.wordcourse.practice.choose;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.wordcourse.WordChooseQst;
import com.zenvelix.chinese.model.bean.wordcourse.WordQuestionOptionBean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.wordcourse.LottieAnimationHelper;
import com.zenvelix.chinese.view.page.wordcourse.WordCourseRepository;
import com.zenvelix.chinese.view.page.wordcourse.practice.WordPracticeFragment;
import com.rodolfonavalon.shaperipplelibrary.FingerView;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseFragment extends BaseFragment {
    private LottieAnimationView questionView;

    private LottieAnimationView guideView;

    private ViewGroup answerContainer;

    private ShapeRipple ripple;

    private FingerView fingerView;

    private WordChooseQst question;

    /**
     * Four holders, one per option view in layout order. Options fill them from index 0, so with
     * fewer than four options the rest keep a null option and the hit test skips them.
     */
    private List<OptionHolder> answerHolders;

    /**
     * When empty, the options are shuffled, the question is shown at once and no guide plays.
     * Otherwise the guide view plays this animation before the question appears.
     */
    private String guideAnimation;

    private AudioUtil audioPlayer;

    /**
     * Rectangle a dragged question must stay wholly inside: screen width by screen height with the
     * top 56 dp excluded, compared against the view's layout coordinates in its parent.
     */
    private Rect dragBounds;

    /**
     * One-shot flags set during playFeedback. None is ever reset, so each fragment instance starts
     * the feedback, plays the audio and reports the result at most once.
     */
    private boolean feedbackStarted = false;

    private boolean audioStarted = false;

    private boolean answerReported = false;

    private WordPracticeFragment practiceFragment;

    /**
     * Set when a drop lands on an option; from then on the drag listener ignores touches.
     */
    private boolean answered = false;


    public void setQuestion(WordChooseQst question) {
        this.question = question;
    }

    public void setGuideAnimation(String guideAnimation) {
        this.guideAnimation = guideAnimation;
    }

    public void setPracticeFragment(WordPracticeFragment fragment) {
        practiceFragment = fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied; the
        // fragment framework adds the returned view to its container.
        return inflater.inflate(R.layout.fragment_word_practice_choose, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both are needed to bind anything, so without them the host activity is finished instead
        // of showing an empty question.
        if (question == null || practiceFragment == null) {
            finishActivity();
            return;
        }
        initViews(view);
        initSound();
    }

    private void initSound() {
        audioPlayer = AudioUtil.getInstance();
        // Drag limits are computed here, once a context is available, from the current screen
        // size.
        initBounds();
    }

    /**
     * 初始化题目、选项和引导视图
     *
     * @param view 根View
     */
    private void initViews(View view) {
        // The background must be a colour string that Color.parseColor accepts, such as #RRGGBB; a
        // value it cannot parse throws.
        if (!StringUtils.isEmpty(question.getBackground())) {
            view.setBackgroundColor(Color.parseColor(question.getBackground()));
        }

        answerContainer = view.findViewById(R.id.answer_container);
        answerHolders = new ArrayList<>();
        answerHolders.add(new OptionHolder((LottieAnimationView) view.findViewById(R.id.answer_view_1)));
        answerHolders.add(new OptionHolder((LottieAnimationView) view.findViewById(R.id.answer_view_2)));
        answerHolders.add(new OptionHolder((LottieAnimationView) view.findViewById(R.id.answer_view_3)));
        answerHolders.add(new OptionHolder((LottieAnimationView) view.findViewById(R.id.answer_view_4)));
        // Options are copied so that shuffling leaves the question's own list untouched; each
        // option goes to the holder at the same index.
        if (question.getAnswer_option_list() != null) {
            List<WordQuestionOptionBean> options = new ArrayList<>();
            options.addAll(question.getAnswer_option_list());
            if (StringUtils.isEmpty(guideAnimation)) {
                //没有动画的情况下需要打乱顺序
                Collections.shuffle(options);
            }
            for (int i = 0; i < options.size(); i++) {
                answerHolders.get(i).bind(i, options.get(i));
            }
        }

        questionView = view.findViewById(R.id.question_view);
        if (!StringUtils.isEmpty(question.getQuestion_img())) {
            LottieAnimationHelper.loadAnimation(questionView, question.getQuestion_img(), null);
        }

        //只能拖动问题
        questionView.setOnTouchListener(new DragTouchListener());

        guideView = view.findViewById(R.id.guide_view);
        // With a guide, the question keeps its layout visibility until onGuideFinished; without
        // one, it is shown now. The guide is loaded here and loaded again in playGuideAnimation,
        // which is what plays it.
        if (!StringUtils.isEmpty(guideAnimation)) {
            LottieAnimationHelper.loadAnimation(guideView, guideAnimation, null);
        } else {
            questionView.setVisibility(View.VISIBLE);
        }

        ripple = view.findViewById(R.id.ripple);
        ripple.setRippleShape(new Circle());

        fingerView = view.findViewById(R.id.fingerView);

        // Starts the measure poll: option positions are unknown until layout has run, so message 1
        // retries every 50 ms.
        handler.sendEmptyMessageDelayed(1, 50);
    }

    @Override
    public void onDestroyView() {
        if (ripple != null) {
            ripple.stopRipple();
        }
        if (fingerView != null) {
            fingerView.reset();
        }
        // Drops pending poll messages so the handler cannot touch views after they are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Retries in 50 ms as soon as any holder still reads a zero position or size. The
            // fly-in animations start only once all holders are measured, since their start
            // offsets depend on those numbers.
            if (msg.what == 1) {
                for (int i = 0; i < answerHolders.size(); i++) {
                    if (!answerHolders.get(i).measureOnScreen()) {
                        handler.sendEmptyMessageDelayed(1, 50);
                        return;
                    }
                }
                animateOptionsIn();
            }
        }
    };

    /**
     * Called on release: hit-tests the raw finger point against each option's measured screen
     * rectangle in order and handles only the first hit. The stored user input has the form
     * qst=<question image>|choose=<option image>, and the answer is right when the option image
     * equals the question's answer, ignoring case. A miss restarts the ripple hint and requests
     * layout, which puts the question back where its layout parameters place it, undoing the drag
     * offsets.
     */
    protected boolean handleAnswerTouch(MotionEvent event) {
        boolean correct = false;
        if (answerHolders != null) {
            for (int i = 0; i < answerHolders.size(); i++) {
                if (answerHolders.get(i).option != null && answerHolders.get(i).hitTest(event)) {
                    answered = true;
                    // Pinning turns the dragged position into margins before any later layout pass
                    // can move the question back.
                    pinQuestionInPlace();
                    String qst = "qst=" + question.getQuestion_img() +
                            "|choose=" + answerHolders.get(i).option.getImg();
                    question.setUserInput(qst);
                    String feedback;
                    if (answerHolders.get(i).option.getImg().equalsIgnoreCase(question.getAnswer())) {
                        feedback = question.getRight_feedback_animation();
                        correct = true;
                    } else {
                        feedback = question.getWrong_feedback_animation();
                    }
                    playFeedback(correct, feedback);
                    return true;
                }
            }
        }
        ripple.setVisibility(View.VISIBLE);
        ripple.startRipple();
        questionView.requestLayout();
        return false;
    }


    /**
     * Runs when the guide ends: hides it, then shows the question to drag and the ripple hint.
     */
    protected void onGuideFinished() {
        guideView.setVisibility(View.GONE);
        questionView.setVisibility(View.VISIBLE);
        ripple.setVisibility(View.VISIBLE);
    }

    protected void playGuideAnimation() {
        if (!StringUtils.isEmpty(guideAnimation)) {
            guideView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {

                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Removed on end because the same guide view later plays the feedback
                    // animation, which must not call onGuideFinished again.
                    guideView.removeAnimatorListener(this);
                    onGuideFinished();
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            LottieAnimationHelper.loadAnimation(guideView, guideAnimation, new LottieAnimationHelper.AnimationCallback() {
                @Override
                public void onAnimationLoaded(@Nullable LottieComposition composition) {
                    // If the composition fails to load, the guide never plays and its end listener
                    // never fires.
                    if (composition == null) {
                        return;
                    }
                    guideView.setVisibility(View.VISIBLE);
                    guideView.playAnimation();
                }
            });
        } else {
            // Without a guide only the ripple is shown here; initViews has already made the
            // question visible.
            ripple.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each option fades in while sliding from where it would sit centred on screen back to its
     * laid-out place, taking 300 ms and starting 300 ms after the previous one. With four holders,
     * option 0 runs from 0 to 300 ms and option 3 from 900 to 1200 ms; only the last one's end
     * starts the guide.
     */
    protected void animateOptionsIn() {
        if (answerHolders == null) {
            return;
        }
        for (int i = 0; i < answerHolders.size(); i++) {
            AnimationSet item = createOptionAnimation(
                    answerHolders.get(i).centerOffsetX(), 0,
                    answerHolders.get(i).centerOffsetY(), 0,
                    i * 300);
            if ((i + 1) == answerHolders.size()) {
                item.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        playGuideAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            answerHolders.get(i).lottieView.setVisibility(View.VISIBLE);
            answerHolders.get(i).lottieView.startAnimation(item);
        }
    }

    /**
     * Offsets are absolute pixels relative to the view's own position, so starting at the centre
     * offsets and ending at 0 lands on the laid-out place. The set shares its accelerate
     * interpolator and keeps its final state, so options stay opaque after the fade.
     */
    protected AnimationSet createOptionAnimation(int fromX, int toX, int fromY, int toY, long startOffset) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX,
                Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY
        );
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setRepeatCount(0);
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(startOffset);
        return animationSet;
    }

    /**
     * 播放反馈动画
     *
     * @param feedbackAnimation 动画文件
     */
    protected void playFeedback(boolean correct, String feedbackAnimation) {
        // Resets the guide view, which is reused to show the feedback animation.
        guideView.cancelAnimation();
        guideView.setProgress(0);
        // Fades the options, the question and the practice page's title views from opaque to
        // transparent over 500 ms.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0).setDuration(500);

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                answerContainer.setAlpha(alpha);
                questionView.setAlpha(alpha);
                if (practiceFragment.getTitleViews() != null) {
                    for (int i = 0; i < practiceFragment.getTitleViews().size(); i++) {
                        practiceFragment.getTitleViews().get(i).setAlpha(alpha);
                    }
                }

                // Once the fade drops below one third opacity, the feedback animation is loaded
                // and started, guarded so that later frames do not start it again.
                if (alpha < 1.0 / 3 && !feedbackStarted) {
                    feedbackStarted = true;
                    guideView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            KLog.e("onAnimationUpdate ratio:" + animation.getAnimatedFraction());
                            // Audio starts once, when the feedback's animated fraction reaches one
                            // half.
                            if (!audioStarted && animation.getAnimatedFraction() >= 0.5f) {
                                audioStarted = true;
                                audioPlayer.play(WordCourseRepository.getResourcePath(question.getAudio()));
                            }
                            // At the end of the feedback the title views are restored and the
                            // result is reported to the practice page, once: a frame that lands
                            // exactly on the last one reports fraction 1 before the end does.
                            if (!answerReported && animation.getAnimatedFraction() >= 1f) {
                                answerReported = true;
                                if (practiceFragment.getTitleViews() != null) {
                                    for (int i = 0; i < practiceFragment.getTitleViews().size(); i++) {
                                        practiceFragment.getTitleViews().get(i).setAlpha(1);
                                    }
                                }
                                practiceFragment.onAnswerChecked(correct, null,false);
                            }

                        }
                    });
                    LottieAnimationHelper.loadAnimation(guideView, feedbackAnimation, new LottieAnimationHelper.AnimationCallback() {
                        @Override
                        public void onAnimationLoaded(@Nullable LottieComposition composition) {
                            // If the feedback cannot be loaded, no frames will run the listener
                            // above, so the title views are restored and the result is reported at
                            // once.
                            if (composition == null) {
                                if (practiceFragment.getTitleViews() != null) {
                                    for (int i = 0; i < practiceFragment.getTitleViews().size(); i++) {
                                        practiceFragment.getTitleViews().get(i).setAlpha(1);
                                    }
                                }
                                practiceFragment.onAnswerChecked(correct, null,false);
                                return;
                            }
                            guideView.setVisibility(View.VISIBLE);
                            guideView.playAnimation();
                        }
                    });
                }

            }
        });
        alphaAnimator.start();
    }

    /**
     * true shrinks the question to half size about its centre and false grows it back. fillAfter
     * holds the scale, which changes only the drawing, not the layout bounds used while dragging.
     */
    protected void scaleQuestion(boolean in) {
        Animation scaleAnimation;
        if (in) {
            scaleAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        questionView.startAnimation(scaleAnimation);
    }

    /**
     * Example: on a 1080 by 1920 screen where dpToPx multiplies by a density of 3, the bounds are
     * left 0, top 168, right 1080 and bottom 1920.
     */
    protected void initBounds() {
        dragBounds = new Rect();
        dragBounds.left = 0;
        dragBounds.right = DeviceUtil.getScreenWidth(getContext());
        dragBounds.top = DensityUtil.dpToPx(getContext(), 56);
        dragBounds.bottom = DeviceUtil.getScreenHeight(getContext());
    }

    /**
     * Replaces the question's layout parameters with wrap-content ones anchored to the top and
     * start of the container view, with margins equal to its current left and top. Positions set
     * by v.layout during a drag are lost on the next layout pass, so this keeps the question at
     * the drop point. On API 17 and above the start margin is set as well.
     */
    protected void pinQuestionInPlace() {
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        param.startToStart = R.id.container;
        param.topToTop = R.id.container;
        param.setMargins(questionView.getLeft(), questionView.getTop(), 0, 0);
        if (Build.VERSION.SDK_INT >= 17) {
            param.setMarginStart(questionView.getLeft());
        }
        questionView.setLayoutParams(param);
        questionView.requestLayout();
    }

    /**
     * Moves the question with the finger by calling layout directly, shrinks it while it is held
     * and checks the drop on release.
     */
    private class DragTouchListener implements View.OnTouchListener {
        private float downX;

        private float downY;

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // After an answer the listener returns false, so the question no longer moves.
            if (answered) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    ripple.setVisibility(View.GONE);
                    ripple.stopRipple();
                    scaleQuestion(true);
                    fingerView.onDown(event.getRawX(), event.getRawY());
                    break;

                case MotionEvent.ACTION_MOVE:
                    // getX is relative to the view, which earlier events have already moved, so
                    // the difference from the down point is the step since the last move. Example:
                    // down at x 40 and the finger now at x 55 in view coordinates gives a 15 px
                    // shift, after which the same finger point reads 40 again.
                    float moveX = event.getX() - downX;
                    float moveY = event.getY() - downY;
                    // A step is applied only when both deltas are non-zero, so purely horizontal
                    // or vertical steps are dropped; a step that would leave dragBounds is dropped
                    // as well.
                    if (moveX != 0 && moveY != 0) {
                        int left = (int) (v.getLeft() + moveX);
                        int right = (int) (v.getRight() + moveX);
                        int top = (int) (v.getTop() + moveY);
                        int bottom = (int) (v.getBottom() + moveY);
                        if (dragBounds != null && dragBounds.contains(left, top, right, bottom)) {
                            v.layout(left, top, right, bottom);
                        }
                    }
                    fingerView.onMove(event.getRawX(), event.getRawY());
                    break;

                case MotionEvent.ACTION_UP:
                    // The drop is checked before the question is scaled back, so an answer pins it
                    // first.
                    handleAnswerTouch(event);
                    scaleQuestion(false);
                    fingerView.onUp(event.getRawX(), event.getRawY());
                    break;

            }
            return true;
        }
    }

    /**
     * Ties one option view to its option and caches that view's on-screen rectangle for hit
     * testing and the fly-in offsets.
     */
    private class OptionHolder {
        public WordQuestionOptionBean option;

        public int index;

        public LottieAnimationView lottieView;

        public int screenX;

        public int screenY;

        public int width;

        public int height;

        public OptionHolder(LottieAnimationView lottieAnimationView) {
            lottieView = lottieAnimationView;
        }

        public void bind(int index, WordQuestionOptionBean option) {
            this.index = index;
            this.option = option;
            LottieAnimationHelper.loadAnimation(lottieView, option.getImg(), null);
        }


        /**
         * Reads the screen position and size, falling back to the global visible rectangle when a
         * value is zero. Returns true only when all four values are non-zero, which does not
         * happen before layout has run.
         */
        public boolean measureOnScreen() {
            int location[] = new int[2];
            lottieView.getLocationOnScreen(location);
            screenX = location[0];
            screenY = location[1];
            if (screenX == 0 || screenY == 0) {
                Rect rect = new Rect();
                lottieView.getGlobalVisibleRect(rect);
                screenX = rect.left;
                screenY = rect.top;
            }
            width = lottieView.getWidth();
            height = lottieView.getHeight();
            if (width == 0 || height == 0) {
                Rect rect = new Rect();
                lottieView.getGlobalVisibleRect(rect);
                width = rect.width();
                height = rect.height();
            }
            return screenX != 0 && screenY != 0 && width != 0 && height != 0;
        }

        /**
         * Compares raw screen coordinates with the rectangle cached at measure time. The bounds
         * are exclusive, so a touch on the exact edge pixel is a miss.
         */
        public boolean hitTest(MotionEvent event) {
            if (isBetween((int) event.getRawX(), screenX, screenX + width)
                    && isBetween((int) event.getRawY(), screenY, screenY + height)) {
                KLog.e("test111 inside " + index);
                return true;
            }
            return false;
        }

        /**
         * Horizontal shift from the laid-out left to the left the view would have if centred on
         * screen. Example: screen width 1080, width 300 and screenX 100 give (1080 - 300) / 2 -
         * 100 = 290.
         */
        public int centerOffsetX() {
            return (DeviceUtil.getScreenWidth(getContext()) - width) / 2 - screenX;
        }

        /**
         * The same calculation on the vertical axis, using the screen height, the view height and
         * screenY.
         */
        public int centerOffsetY() {
            return (DeviceUtil.getScreenHeight(getContext()) - height) / 2 - screenY;
        }

        public boolean isBetween(int value, int min, int max) {
            return value > min && value < max;
        }
    }

}
