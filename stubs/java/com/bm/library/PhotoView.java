/**
 * Stand-in for bm PhotoView (com.bm.library, not served): an ImageView that, once enabled, zooms
 * with two fingers, and animates from and back to the on-screen place of another image view.
 */
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final long DURATION = 300;

    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void enable() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public static Info getImageViewInfo(ImageView view) {
        int[] p = new int[2];
        view.getLocationOnScreen(p);
        return new Info(new RectF(p[0], p[1], p[0] + view.getWidth(), p[1] + view.getHeight()));
    }

    /** Grows from the place in info to this view's own place. */
    public void animaFrom(final Info info) {
        post(new Runnable() {
            @Override
            public void run() {
                animate().cancel();
                toPlaceOf(info);
                animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(DURATION).start();
            }
        });
    }

    /** Shrinks back to the place in info, then runs completeCallback. */
    public void animaTo(Info info, Runnable completeCallback) {
        animate().cancel();
        float[] t = placeOf(info);
        animate().translationX(t[0]).translationY(t[1]).scaleX(t[2]).scaleY(t[3]).setDuration(DURATION)
                .withEndAction(completeCallback).start();
    }

    private void toPlaceOf(Info info) {
        float[] t = placeOf(info);
        setTranslationX(t[0]);
        setTranslationY(t[1]);
        setScaleX(t[2]);
        setScaleY(t[3]);
    }

    /** Translation and scale (about the top-left corner) that put this view over info's rect. */
    private float[] placeOf(Info info) {
        setPivotX(0);
        setPivotY(0);
        if (info == null || getWidth() == 0 || getHeight() == 0) {
            return new float[]{0, 0, 1, 1};
        }
        int[] p = new int[2];
        getLocationOnScreen(p);
        return new float[]{info.rect.left - (p[0] - getTranslationX()), info.rect.top - (p[1] - getTranslationY()),
                info.rect.width() / getWidth(), info.rect.height() / getHeight()};
    }
}
