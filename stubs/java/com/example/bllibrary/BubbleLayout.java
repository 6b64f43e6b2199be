/**
 * Stand-in for BubbleLayout (com.example.bllibrary, not served): a FrameLayout drawn as a white
 * rounded bubble with an arrow on one side, at a given offset along that side.
 */
package com.example.bllibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private final float arrowWidth;
    private final float arrowHeight;
    private final float cornerRadius;
    private final int[] basePadding;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowPosition;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arrowWidth = 16 * density;
        arrowHeight = 8 * density;
        cornerRadius = 8 * density;
        arrowPosition = 12 * density;
        basePadding = new int[]{getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        applyPadding();
    }

    public float getArrowWidth() {
        return arrowWidth;
    }

    public BubbleLayout setArrowPosition(float arrowPosition) {
        this.arrowPosition = arrowPosition;
        invalidate();
        return this;
    }

    public BubbleLayout setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        applyPadding();
        invalidate();
        return this;
    }

    /** Keeps the children off the arrow. */
    private void applyPadding() {
        int a = (int) arrowHeight;
        setPadding(basePadding[0] + (arrowDirection == ArrowDirection.LEFT ? a : 0),
                basePadding[1] + (arrowDirection == ArrowDirection.TOP ? a : 0),
                basePadding[2] + (arrowDirection == ArrowDirection.RIGHT ? a : 0),
                basePadding[3] + (arrowDirection == ArrowDirection.BOTTOM ? a : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), a = arrowHeight, half = arrowWidth / 2;
        body.set(arrowDirection == ArrowDirection.LEFT ? a : 0, arrowDirection == ArrowDirection.TOP ? a : 0,
                w - (arrowDirection == ArrowDirection.RIGHT ? a : 0), h - (arrowDirection == ArrowDirection.BOTTOM ? a : 0));
        path.reset();
        path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        float p = arrowPosition;
        switch (arrowDirection) {
            case TOP:
                triangle(p, body.top, p + half, 0, p + arrowWidth, body.top);
                break;
            case BOTTOM:
                triangle(p, body.bottom, p + half, h, p + arrowWidth, body.bottom);
                break;
            case LEFT:
                triangle(body.left, p, 0, p + half, body.left, p + arrowWidth);
                break;
            default:
                triangle(body.right, p, w, p + half, body.right, p + arrowWidth);
        }
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    private void triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
    }
}
