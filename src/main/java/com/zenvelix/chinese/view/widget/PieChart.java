/*
 * Draws one clamped percentage as a teal slice against a red remainder, then covers the middle
 * with a white disc so it reads as a ring with the percentage text inside; setRightPercent stores
 * the value and redraws.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie of right (teal) against wrong (red) answers with the right percentage in the middle.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int rightPercent;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRightPercent(int percent) {
        rightPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pie fills a square of the smaller side, centred in the view.
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // For example 25 gives a 90-degree teal sweep from the top (-90); red fills the other 270
        // degrees, starting where teal ends.
        float sweep = 360f * rightPercent / 100;
        paint.setColor(0xFFEF5350);
        canvas.drawArc(oval, -90 + sweep, 360 - sweep, true, paint);
        paint.setColor(0xFF44C3C7);
        canvas.drawArc(oval, -90, sweep, true, paint);
        // A white disc turns the pie into a ring that holds the label.
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(oval.centerX(), oval.centerY(), size * 0.35f, paint);
        paint.setColor(0xFF333333);
        paint.setTextSize(size * 0.2f);
        // Shifting the baseline by half of ascent plus descent puts the text's vertical middle on
        // the centre.
        canvas.drawText(rightPercent + "%", oval.centerX(), oval.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
