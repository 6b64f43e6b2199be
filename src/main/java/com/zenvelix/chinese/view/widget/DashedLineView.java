/*
 * Draws one dashed stroke across the view. By default it is horizontal along the top edge; when
 * the dl_b_mode attribute is 1 it runs vertically down the middle. The colour comes from
 * dl_a_color and defaults to black, and the stroke is 2dp wide. Every constructor routes through
 * setCustomAttributes, which builds the paint and path once. onDraw then rebuilds the path from
 * the current width and height on each draw.
 */
package com.zenvelix.chinese.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

/**
 * A view for drawing dashed line vertically or horizontally.
 */
public class DashedLineView extends View {

    private static final int defaultColor = Color.BLACK;

    /**
     * Only the value 1 selects the vertical centred line; 0 and any other value give the
     * horizontal line at y=0.
     */
    private int mode;
    private int color;
    private int strokeWidth;

    private Paint paint = null;
    private Path path = null;
    private PathEffect pathEffect = null;

    public DashedLineView(Context context) {
        super(context, null);
        setCustomAttributes(null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setCustomAttributes(attrs);
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomAttributes(attrs);
    }

    /**
     * When attrs is null (the one-argument constructor), obtainStyledAttributes yields no values,
     * so the black colour and mode 0 fallbacks apply. recycle() comes last because the TypedArray
     * cannot be read after it.
     */
    private void setCustomAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.dashedline);
        // mode defaults to 0.
        color = typedArray.getColor(R.styleable.dashedline_dl_a_color, defaultColor);
        mode = typedArray.getInt(R.styleable.dashedline_dl_b_mode, 0);
        paint = new Paint();
        path = new Path();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAntiAlias(true);
        strokeWidth = DensityUtil.dpToPx(getContext(), 2.0F);
        paint.setStrokeWidth(strokeWidth);
        typedArray.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The same Path object is reused across draws, so it must be cleared first; otherwise
        // segments from earlier sizes would pile up.
        path.reset();
        if (mode == 1) {
            // Integer division picks the x coordinate, e.g. a width of 5 puts the line at x=2.
            path.moveTo(getWidth() / 2, 0);
            path.lineTo(getWidth() / 2, getHeight());
        } else {
            path.moveTo(0, 0);
            // The stroke is centred on y=0, so half of its width lies above the view's top edge.
            path.lineTo(getWidth(), 0);
        }
        // The pattern is 6px drawn, then 2px gap; the phase of 1 starts the pattern 1px into the
        // first dash.
        pathEffect = new DashPathEffect(new float[]{6, 2}, 1);
        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);
    }
}
