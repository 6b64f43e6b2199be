package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One step of the level-test result bar. A reached level (1 or more) is filled in colour, level 0
 * is grey; a description marks the level the test reached.
 */
public class LevelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int level;
    private String description;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLevel(int level, String description) {
        this.level = level;
        this.description = description;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        // The lower half holds the bar, the upper half the description.
        bar.set(0, getHeight() / 2f, getWidth(), getHeight());
        paint.setColor(level > 0 ? 0xFF44C3C7 : 0xFFDDDDDD);
        canvas.drawRoundRect(bar, radius, radius, paint);
        if (description != null) {
            paint.setColor(0xFF44C3C7);
            paint.setTextSize(getHeight() * 0.35f);
            canvas.drawText(description, getWidth() / 2f, getHeight() / 2f - paint.descent(), paint);
        }
    }
}
