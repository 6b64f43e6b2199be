/*
 * Plays a hint animation inside a 150dp container. The image scales down from 1.2x, then slides
 * 130dp to the left while tilting -40 degrees, and the whole container fades out. playAnimations
 * starts three animations on nested views. When the fade ends while running is true and
 * repeatCount is under 2, the sequence replays. stopAnimations hides the container, cancels and
 * clears every animation, and is also called when the view is detached.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

public class LeftToRightRelativeLayout extends RelativeLayout {

    /**
     * Inflated with a null parent, so layout params from the XML root are not applied; initView
     * sets them by hand.
     */
    private View containerView;
    private RelativeLayout rootLayout;
    private ImageView imageView;

    private ScaleAnimation scaleAnimation;
    private TranslateAnimation translateAnimation;
    private RotateAnimation rotateAnimation;
    private AnimationSet animationSet;
    private AlphaAnimation fadeAnimation;

    /**
     * Checked when the fade ends; false stops the replay loop.
     */
    private boolean running = true;
    /**
     * Never reset. The first call plays three times in all (the original plus two replays), and
     * any later call to playAnimations plays only once.
     */
    private int repeatCount;

    public LeftToRightRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public LeftToRightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LeftToRightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        containerView = LayoutInflater.from(context).inflate(R.layout.left_to_right_container, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = DensityUtil.dpToPx(150);
        containerView.setLayoutParams(params);
        rootLayout = (RelativeLayout) containerView.findViewById(R.id.rl);
        imageView = (ImageView) containerView.findViewById(R.id.img);
        initAnimations();
        addView(containerView);
    }

    private void initAnimations() {
        // Shrinks from 1.2x to 1.0x around the view's centre, from 0 to 500ms.
        scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);

        // Slides from 0 to -130dp on x between 500 and 1500ms, right after the scale finishes.
        translateAnimation = new TranslateAnimation(
                0, DensityUtil.dpToPx(-130),
                0, 0
        );
        translateAnimation.setStartOffset(500);
        translateAnimation.setDuration(1000);

        // Tilts 0 to -40 degrees around the centre over the same 500–1500ms window as the slide.
        rotateAnimation = new RotateAnimation(0, -40,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setStartOffset(500);
        rotateAnimation.setDuration(1000);

        // With false, each child animation keeps its own interpolator. fillAfter holds the final
        // pose until the next start.
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);

        // Fades from 1700 to 1800ms, which leaves a 200ms pause after the slide ends at 1500ms.
        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(100);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setStartOffset(1700);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // cancel() in stopAnimations can trigger this callback, so running is cleared
                // first there to keep a cancel from restarting the loop.
                if (running) {
                    if (repeatCount < 2) {
                        repeatCount++;
                        playAnimations();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void playAnimations() {
        running = true;
        // Restores full opacity, which stopAnimations set to 0.
        containerView.setAlpha(1);
        imageView.startAnimation(animationSet);
        rootLayout.startAnimation(translateAnimation);
        // The same translateAnimation instance also runs inside animationSet on imageView;
        // stopAnimations cancels both uses.
        containerView.startAnimation(fadeAnimation);
    }

    public void stopAnimations() {
        running = false;

        // Hides the container immediately, before the animations are cancelled.
        containerView.setAlpha(0);
        animationSet.cancel();
        animationSet.reset();
        translateAnimation.cancel();
        translateAnimation.reset();
        fadeAnimation.cancel();
        fadeAnimation.reset();
        scaleAnimation.cancel();
        scaleAnimation.reset();
        rotateAnimation.cancel();
        rotateAnimation.reset();

        // Detaches the animations from the views, so they return to their untransformed state.
        imageView.clearAnimation();
        rootLayout.clearAnimation();
        containerView.clearAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop on detach so no replay starts on a view that has left the window.
        stopAnimations();
    }
}
