/**
 * Stand-in for shape-ripple's ShapeRipple (com.rodolfonavalon.shaperipplelibrary, not served): a
 * view drawing rings of its shape that keep growing out of its centre and fading while started.
 */
package com.rodolfonavalon.shaperipplelibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.rodolfonavalon.shaperipplelibrary.model.BaseShape;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;

public class ShapeRipple extends View {

    private static final int RINGS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private BaseShape rippleShape = new Circle();

    public ShapeRipple(Context context) {
        this(context, null);
    }

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout attributes are not read, so colour, the 1500 ms duration and three rings are
        // fixed here, unlike shape-ripple, which takes them from XML attributes.
        paint.setColor(0xFFFFFFFF);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void setRippleShape(BaseShape rippleShape) {
        this.rippleShape = rippleShape;
    }

    public void startRipple() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopRipple() {
        animator.cancel();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animator.isStarted()) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            float f = ((Float) animator.getAnimatedValue() + (float) i / RINGS) % 1f;
            paint.setAlpha((int) (255 * (1 - f)));
            rippleShape.draw(canvas, getWidth() / 2f, getHeight() / 2f, maxRadius * f, paint);
        }
    }
}
