/*
 * Shows one word of a word course as a ViewPager page. When the page becomes visible it plays the
 * item's Lottie intro, fades in a speaker button near the end, then slides up the start-practice
 * ripple and plays the word's audio. Tapping the speaker replays its animation once along with the
 * audio. Completing the ripple runs a 500 ms wipe that fades the page, a cover view and the
 * parent's indicator, then asks the parent WordListFragment to start practice. setLearnData must
 * be called before the view is created, and onHidden jumps everything to its final state.
 */
package com.zenvelix.chinese.view.page.wordcourse.Learn;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.wordcourse.WordLearnItem;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.wordcourse.LottieAnimationHelper;
import com.zenvelix.chinese.view.page.wordcourse.WordCourseRepository;
import com.rodolfonavalon.shaperipplelibrary.RippleView;

import java.util.List;

public class WordDetailFragment extends BaseFragment {
    /**
     * Word data and parent list are only set through setLearnData. The parent supplies the
     * indicator views and the practice hand-off used by fadeOutCover.
     */
    private WordLearnItem learnItem;
    private LottieAnimationView animationView;
    private LottieAnimationView speakerView;
    private LottieAnimationView startPracticeButton;
    private RippleView rippleView;
    private View containerView;
    private View faceView;
    /**
     * Set once the intro has been started in onVisible and never cleared in this class, so the
     * intro plays at most once per fragment instance.
     */
    private boolean animationStarted = false;
    /**
     * Guards fadeInSpeaker so the per-frame listener in onVisible triggers the fade only once.
     */
    private boolean speakerShown = false;
    /**
     * Name of the speaker animation file, the same for every page of a course, loaded through
     * LottieAnimationHelper.
     */
    private String speaker;
    private AudioUtil audioPlayer;
    private WordListFragment listFragment;
    /**
     * Kept so onHidden can cancel a slide-in that is still running.
     */
    private TranslateAnimation rippleAnimation;

    public WordDetailFragment() {

    }

    /**
     * Must be called before the view is created; onViewCreated finishes the activity if either
     * value is missing.
     */
    public void setLearnData(WordLearnItem item, WordListFragment fragment) {
        this.learnItem = item;
        this.listFragment = fragment;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // a container.
        return inflater.inflate(R.layout.item_word_page, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Values given through these setters are not kept when the framework recreates a fragment
        // through its empty constructor. Such a page has no data, so the activity is finished
        // instead of drawing an empty page.
        if (learnItem == null || listFragment == null) {
            finishActivity();
        } else {
            initViews(view);
            initAudioPlayer();
        }
    }

    private void initAudioPlayer(){
        audioPlayer = AudioUtil.getInstance();
    }

    private void initViews(View view) {
        // Color.parseColor throws IllegalArgumentException on a malformed string, so a non-empty
        // background must be a valid color such as #FF8800.
        if (!StringUtils.isEmpty(learnItem.getBackground())) {
            view.setBackgroundColor(Color.parseColor(learnItem.getBackground()));
        }
        containerView = view.findViewById(R.id.container);
        faceView = view.findViewById(R.id.face_view);
        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        rippleView = (RippleView) view.findViewById(R.id.rect_ripple_view);
        startPracticeButton = (LottieAnimationView) view.findViewById(R.id.start_practice_btn);
        speakerView = (LottieAnimationView) view.findViewById(R.id.speaker_lv);
        // Once the speaker animation reaches its end, progress is pinned at 1.0 so the last frame,
        // the resting button image, stays shown.
        speakerView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= 1.0) {
                    speakerView.setProgress(1.0f);
                }
            }
        });
        LottieAnimationHelper.loadAnimation(speakerView, speaker, null);
        speakerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any run in progress, then restarts from frame 0 playing once (repeat
                // count 0). Rapid taps therefore restart the animation and the audio rather than
                // queueing them.
                resetSpeaker(); // resume to speaker image
                speakerView.setProgress(0f);
                speakerView.setRepeatCount(0);
                speakerView.playAnimation();
                playAudio();
            }
        });
        // Before any tap the speaker shows its final frame, the same image resetSpeaker restores.
        speakerView.setProgress(1.0f);

        // Without a start_button animation the practice button is never loaded, and
        // animateRippleIn and onHidden skip the ripple as well.
        if (!StringUtils.isEmpty(learnItem.getStart_button())) {
            LottieAnimationHelper.loadAnimation(startPracticeButton, learnItem.getStart_button(),
                    null);
        }
        // Finishing the ripple is the only path in this class to fadeOutCover, and so to
        // startPractice.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                fadeOutCover();
            }
        });

        // The intro is loaded here without a callback so the view gets its composition early.
        // onVisible loads it again and starts playback only from that second load's callback.
        LottieAnimationHelper.loadAnimation(animationView, learnItem.getAnimation(), null);

    }

    @Override
    public void onDestroyView() {
        // Stops the speaker and detaches the playback callback so audio does not keep playing for
        // a page whose views are gone.
        if (speakerView != null) {
            speakerView.cancelAnimation();
        }
        if(audioPlayer!=null){
            audioPlayer.stopPlayback();
            audioPlayer.setPlayCallback(null);
        }
        super.onDestroyView();
    }

    @Override
    protected void onVisible() {
        if (!animationStarted) {
            // Start rendering lottie animation
            animationView.cancelAnimation();
            // The update listener is attached before the load is requested, so it is in place for
            // the first frame of playback.
            animationView.setProgress(0f);
            animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    long duration = animationView.getDuration();
                    // Fires the speaker fade when 500 ms or less of the intro remain. For a 3000
                    // ms intro that happens when the fraction reaches 2500/3000, about 0.83. An
                    // intro of 500 ms or less triggers it on its first frame.
                    if (!speakerShown && duration * (1.0f - animation.getAnimatedFraction()) <=
                            500) {
                        speakerShown = true;
                        fadeInSpeaker();
                    }
                    // The end-of-intro work hangs on the animated fraction reaching 1.0, which
                    // happens on the last frame of a pass.
                    if (animation.getAnimatedFraction() >= 1.0) {
                        // Show the ripple button and start animation
                        animateRippleIn();
                        // Play the word audio automatically
                        playAudio();
                    }
                }
            });
            LottieAnimationHelper.loadAnimation(animationView, learnItem.getAnimation(),
                    new LottieAnimationHelper.AnimationCallback() {
                @Override
                public void onAnimationLoaded(@Nullable LottieComposition composition) {
                    // A failed or missing load plays nothing, so the update listener never runs.
                    // The speaker, ripple and automatic audio then never appear.
                    if(composition==null){
                        return;
                    }
                    // Playback starts only when isLifecycleReady() reports true, since the load
                    // result can arrive later than this call.
                    if (isLifecycleReady()) {
                        animationView.setVisibility(View.VISIBLE);
                        animationView.playAnimation();
                    }
                }
            });

            // Set as soon as the load is requested, before it completes, so a second onVisible
            // does not start another load.
            animationStarted = true;
        }

    }

    @Override
    protected void onHidden() {
        // Nothing is reset while the activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }
        // Jumps the page to its finished look: the intro on its last frame, and the speaker and
        // ripple visible with their animations stopped. Coming back to the page shows it complete
        // without replaying.
        if (animationStarted) {
            animationView.cancelAnimation();
            animationView.setProgress(1.0f);
            animationView.setVisibility(View.VISIBLE);
            speakerView.setVisibility(View.VISIBLE);
            resetSpeaker();

            if (!StringUtils.isEmpty(learnItem.getStart_button())) {
                if (rippleAnimation != null) {
                    rippleAnimation.cancel();
                }
                rippleView.clearAnimation();
                rippleView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void animateRippleIn() {
        if (!StringUtils.isEmpty(learnItem.getStart_button())) {
            rippleView.setVisibility(View.VISIBLE);
            // Slides the ripple from one of its own heights below its place (Y delta 1.0 relative
            // to self) up to its place (0.0), with no horizontal move.
            rippleAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation
                    .RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation
                    .RELATIVE_TO_SELF, 0.0f);
            rippleAnimation.setDuration(500);
            rippleView.startAnimation(rippleAnimation);
        }
    }

    protected void fadeOutCover() {
        faceView.setVisibility(View.VISIBLE);
        // Runs a value from 1 to 0 over 500 ms. Each frame sets the cover's width to that share of
        // the screen width and its alpha to half of the complement. At 0.5 the cover spans half
        // the screen at alpha 0.25, while the container and indicator are at alpha 0.5.
        ValueAnimator clipAnimation = ValueAnimator.ofFloat(1f, 0f).setDuration(500);
        clipAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mul = (float) animation.getAnimatedValue();
                int width = (int) (mul * DeviceUtil.getScreenWidth(getContext()));
                ViewGroup.LayoutParams lp = faceView.getLayoutParams();
                lp.width = width;
                faceView.setLayoutParams(lp);
                faceView.setAlpha(0.5f * (1f - mul));
                containerView.setAlpha(mul);
                List<View> views = listFragment.getIndicatorViews();
                if (views != null) {
                    for (int i = 0; i < views.size(); i++) {
                        views.get(i).setAlpha(mul);
                    }
                }
                // On the frame where the value reaches 0, the container, cover and indicator are
                // hidden and the parent switches to practice. This relies on ValueAnimator
                // delivering the end value exactly.
                if (mul <= 0f) {
                    faceView.setVisibility(View.GONE);
                    containerView.setVisibility(View.GONE);
                    if (views != null) {
                        for (int i = 0; i < views.size(); i++) {
                            views.get(i).setVisibility(View.GONE);
                        }
                    }
                    listFragment.startPractice();
                }
            }
        });
        clipAnimation.start();
    }

    /**
     * Fades in the speaker button
     */
    protected void fadeInSpeaker() {
        // The view is made visible before the fade starts. Alpha then follows the animated
        // fraction from 0 to 1 over 500 ms.
        speakerView.setVisibility(View.VISIBLE);
        ValueAnimator fadeInAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        fadeInAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mul = animation.getAnimatedFraction();
                speakerView.setAlpha(mul);
            }
        });
        fadeInAnim.start();
    }

    /**
     * Reset speaker image to button image
     */
    protected void resetSpeaker() {
            // Cancelling first stops a running animation from moving past the resting frame set
            // here.
            speakerView.cancelAnimation();
            speakerView.setProgress(1.0f);
    }

    /**
     * play the word audio
     */
    protected void playAudio() {
    	// Covers the automatic call from the intro's last frame as well as speaker taps.
    	if (!isLifecycleReady()) {
    		return;
    	}
        // The callback is set before each play and cleared again in onDestroyView. The audio file
        // is resolved through the same resource folder as the animations.
        audioPlayer.setPlayCallback(audioListener);
        audioPlayer.play(WordCourseRepository.getResourcePath(learnItem.getAudio()));
    }

	/**
	 * audio listener
	 */
	protected AudioUtil.PlaybackCallback audioListener = new AudioUtil.PlaybackCallback() {
		// All four playback callbacks are empty, so playback events do not change this page.
		@Override
		public void onComplete() {
		}

		@Override
		public void onStop() {
		}

		@Override
		public void onError() {
		}

		@Override
		public void onStart() {
		}
	};
}
