/*
 * Draws the image through two matrices: baseMatrix fits the drawable into the view and is rebuilt
 * by fit when the image or size changes, while userMatrix adds zoom, pan and transitions on top,
 * and apply multiplies them into the image matrix. Each transition is a pair of rects: animate
 * interpolates between them and solves userMatrix so the fitted rect lands on every frame.
 * getViewState and toLocal turn a thumbnail's screen place into this view's coordinates for
 * opening and closing.
 */
package com.zenvelix.chinese.view.widget.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Full-screen image that opens from and closes back into a thumbnail's on-screen place. Once
 * enabled it zooms with pinch and double tap and pans while zoomed; a single tap is a click.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Upper bound of the user zoom relative to the fitted size; the lower bound of 0.5 is set in
     * onScale.
     */
    private static final float MAX_SCALE = 3f;
    /** Fits the image into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** Zoom, pan and the open/close animation, applied after baseMatrix. */
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled;
    /**
     * The running transition, kept so that a new one can cancel it.
     */
    private ValueAnimator animator;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getUserScale();
                // Clamps the total user scale to 0.5..3 and turns it back into a step; e.g. at 2.5
                // with a gesture factor of 1.5 the total 3.75 is cut to 3, so the step is 3 / 2.5
                // = 1.2.
                float factor = Math.max(0.5f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap zooms to 2x around the tap, or back to the fitted size when zoomed.
                RectF target = fittedRect();
                if (getUserScale() <= 1f) {
                    Matrix zoom = new Matrix();
                    zoom.setScale(2f, 2f, e.getX(), e.getY());
                    zoom.mapRect(target);
                }
                // Starting from the displayed rect makes the zoom continue from the current pan
                // and scale instead of jumping.
                animate(displayedRect(), target, null);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At fitted size or smaller there is nothing to pan, so the scroll is not consumed
                // and the parent may still intercept it.
                if (getUserScale() <= 1f) {
                    return false;
                }
                // Keeps the parent from taking over the touch stream while a zoomed image is
                // panned.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Scroll distances are the previous minus the current position, so they are
                // negated to move the image with the finger.
                userMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    /**
     * The on-screen place of an image view's picture, for animateFrom and animateTo.
     */
    public static ViewState getViewState(ImageView view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF viewRect = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        Drawable d = view.getDrawable();
        RectF baseRect = new RectF();
        RectF imageRect = new RectF(viewRect);
        // The image matrix maps the drawable's intrinsic bounds into content coordinates, hence
        // the offset by screen location plus padding; with no sized drawable or with FIT_XY the
        // image is taken to fill the view.
        if (d != null && d.getIntrinsicWidth() > 0 && view.getScaleType() != ScaleType.FIT_XY) {
            baseRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            view.getImageMatrix().mapRect(imageRect, baseRect);
            imageRect.offset(location[0] + view.getPaddingLeft(), location[1] + view.getPaddingTop());
        }
        RectF cropRect = new RectF(imageRect);
        // cropRect is the part of the image visible inside the view; intersect returns false and
        // leaves the rect unchanged when they don't overlap, hence the explicit clear.
        if (!cropRect.intersect(viewRect)) {
            cropRect.setEmpty();
        }
        return new ViewState(viewRect, imageRect, baseRect, cropRect,
                new PointF(viewRect.centerX(), viewRect.centerY()), 1f, 0f, view.getScaleType());
    }

    /**
     * Turns on pinch zoom, double-tap zoom and panning.
     */
    public void init() {
        zoomEnabled = true;
    }

    /**
     * Shows the whole image fitted again.
     */
    public void reset() {
        userMatrix.reset();
        apply();
    }

    /**
     * Grows the image from the thumbnail's place to its fitted size, starting with the next frame.
     */
    public void animateFrom(final ViewState from) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the transition starts only once; by pre-draw the view is laid
                // out, so fittedRect and the screen location are valid.
                getViewTreeObserver().removeOnPreDrawListener(this);
                animate(toLocal(from.imageRect), fittedRect(), null);
                return true;
            }
        });
        invalidate();
    }

    /**
     * Shrinks the image into the thumbnail's place, runs endAction, then resets the zoom.
     */
    public void animateTo(ViewState to, final Runnable endAction) {
        animate(displayedRect(), toLocal(to.imageRect), new Runnable() {
            @Override
            public void run() {
                endAction.run();
                // The fitted image is restored only after the caller's end step has run.
                reset();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The base fit depends on the drawable's size, so it is redone for each new image and
        // again when the view's size changes.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            // Before init, touches get the normal ImageView handling, so clicks still work.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch so a two-finger scale doesn't also pan or
        // count as taps.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Zoomed out below the fitted size, the image springs back on release.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getUserScale() < 1f) {
            animate(displayedRect(), fittedRect(), null);
        }
        // Consumes every event while zoom is on, so later moves and the up event keep arriving.
        return true;
    }

    private void fit() {
        Drawable d = getDrawable();
        // Also reached from the super constructor, before this class's fields exist.
        if (d == null || getWidth() == 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    private float getUserScale() {
        userMatrix.getValues(values);
        // The x scale serves as the zoom level, where 1 means the fitted size.
        return values[Matrix.MSCALE_X];
    }

    private RectF imageBounds() {
        Drawable d = getDrawable();
        return d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    private RectF fittedRect() {
        RectF rect = imageBounds();
        baseMatrix.mapRect(rect);
        return rect;
    }

    private RectF displayedRect() {
        RectF rect = imageBounds();
        drawMatrix.mapRect(rect);
        return rect;
    }

    private RectF toLocal(RectF screenRect) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF rect = new RectF(screenRect);
        rect.offset(-location[0], -location[1]);
        return rect;
    }

    /**
     * Moves the image from the start rect to the end rect (view coordinates) in 300 ms.
     */
    private void animate(final RectF start, final RectF end, final Runnable endAction) {
        if (animator != null) {
            // Cancelling first stops two transitions from writing userMatrix at the same time.
            animator.cancel();
        }
        // The fitted rect is read once and reused for every frame.
        final RectF fitted = fittedRect();
        final RectF frame = new RectF();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Each edge is blended linearly; e.g. a left edge going from 0 to 100 is at 30
                // when f is 0.3.
                frame.set(start.left + (end.left - start.left) * f, start.top + (end.top - start.top) * f,
                        start.right + (end.right - start.right) * f, start.bottom + (end.bottom - start.bottom) * f);
                // FILL solves a per-axis scale plus a translation that carry the fitted rect onto
                // the frame, so base then user matrix draws the image exactly in the frame.
                userMatrix.setRectToRect(fitted, frame, Matrix.ScaleToFit.FILL);
                apply();
            }
        });
        if (endAction != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled transition still runs its endAction, because cancel also
                    // delivers onAnimationEnd.
                    endAction.run();
                }
            });
        }
        animator.start();
    }
}
