/*
 * Draws a stroked horizontal line along the bottom of its bounds, with optional quarter-circle
 * curves at either end of the given radius. The path is rebuilt only in onBoundsChange, so the
 * rounding flags must be set before setBounds. Drawable calls onBoundsChange only when the bounds
 * actually change, so flipping a flag with the same bounds keeps the old path.
 */
package com.zenvelix.chinese.util.Span;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class UnderlineDrawable extends Drawable {

    Paint paint;
    Path path;
    RectF arcBounds;
    int radius;
    int strokeWidth;
    int color;
    private boolean roundLeft = false;
    private boolean roundRight = false;

    public UnderlineDrawable(int color, int strokeWidth,int radius) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke style, so the path is drawn as a line and not filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        path = new Path();
        arcBounds = new RectF();
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.radius = radius;
    }

    public void setRoundLeft( boolean roundLeft ) {
        this.roundLeft = roundLeft;
    }

    public void setRoundRight( boolean roundRight ) {
        this.roundRight = roundRight;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        path.reset();
        if(roundLeft){
            RectF c1 = new RectF();
            // The line runs strokeWidth/2 above the bottom so the stroke stays inside the bounds.
            // With bottom=100, stroke 2 and radius 6, the arc box spans y 87 to 99 and x left to
            // left+12.
            c1.set(bounds.left, bounds.bottom - radius * 2 - strokeWidth * 1.0f / 2, bounds.left + radius * 2, bounds.bottom - strokeWidth * 1.0f / 2);
            // Starts at the box's left middle (angle 180) and sweeps -90 to its bottom centre, so
            // the line rises toward the left end; the next segment continues from left+radius.
            path.addArc(c1, 180, -90);
        }else{
            path.moveTo(bounds.left, bounds.bottom - strokeWidth * 1.0f / 2 );
        }

        if(roundRight){
            // Stops radius short of the right edge, where the right arc begins.
            path.lineTo(bounds.right - radius, bounds.bottom - strokeWidth * 1.0f / 2 );
            RectF c2 = new RectF();
            c2.set(bounds.right - radius * 2, bounds.bottom - radius * 2 - strokeWidth * 1.0f / 2, bounds.right, bounds.bottom - strokeWidth * 1.0f / 2);
            // Runs from the box's bottom centre (angle 90) to its right middle (angle 0), curving
            // the right end upward.
            path.addArc(c2, 90, -90);
        }else{
            path.lineTo(bounds.right, bounds.bottom - strokeWidth * 1.0f / 2);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor( color );
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the drawable covers only a thin line and leaves the rest
        // of its bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
