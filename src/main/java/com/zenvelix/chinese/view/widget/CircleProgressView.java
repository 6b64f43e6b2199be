/*
 * Draws a grey full ring as the track, with a teal arc over it whose sweep grows with the
 * progress. setProgress clamps the value and redraws.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

/**
 * Ring that fills clockwise from 12 o'clock with the progress, 0 to 100.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Example: 150 is stored as 100 and -5 as 0, so the sweep below never exceeds a full turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the 3 dp stroke so the stroke stays inside a square the size
        // of the shorter side. When the view is not square, the ring sits at the top-left.
        oval.set(inset, inset, size - inset, size - inset);
        paint.setColor(0xFFE0E0E0);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFF44C3C7);
        // Angle -90 is 12 o'clock. Progress 25 sweeps 360 * 25 / 100 = 90 degrees, ending at 3
        // o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
