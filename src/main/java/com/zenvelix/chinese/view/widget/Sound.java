/*
 * Shows a speaker image and animates it between startPlay and stopPlay: an AnimationDrawable image
 * runs its frames, and any other image gets an endless alpha pulse on the view.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zenvelix.chinese.R;

/**
 * Speaker icon that animates while its audio plays. An animation-list image (by default
 * sound_anim) runs its frames; any other image pulses.
 */
public class Sound extends AppCompatImageView {
    private final AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);

    public Sound(Context context) {
        this(context, null);
    }

    public Sound(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Sound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pulse fades to 30% alpha over 400 ms and back again, repeating until the animation
        // is cleared.
        pulse.setDuration(400);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        // The default is filled in only when the layout set no src, so an image given in XML is
        // kept.
        if (getDrawable() == null) {
            setImageResource(R.drawable.sound_anim);
        }
    }

    public void startPlay() {
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        } else {
            startAnimation(pulse);
        }
    }

    /**
     * Stops the animation and shows the first frame again.
     */
    public void stopPlay() {
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
            ((AnimationDrawable) d).selectDrawable(0);
        }
        // Runs for both kinds of image, so a pulse started while a non-animated image was shown
        // still stops.
        clearAnimation();
    }
}
