/**
 * Stand-in for the FingerView the app finds beside shape-ripple (com.rodolfonavalon.shaperipplelibrary,
 * not served): a translucent dot that follows a finger, given in screen coordinates, while it is down.
 */
package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FingerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private boolean down;
    private float x;
    private float y;

    public FingerView(Context context) {
        this(context, null);
    }

    public FingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FFFFFF);
    }

    /** Hides the dot. */
    public void reset() {
        down = false;
        invalidate();
    }

    public void onDown(float rawX, float rawY) {
        down = true;
        onMove(rawX, rawY);
    }

    public void onMove(float rawX, float rawY) {
        getLocationOnScreen(location);
        x = rawX - location[0];
        y = rawY - location[1];
        invalidate();
    }

    public void onUp(float rawX, float rawY) {
        onMove(rawX, rawY);
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (down) {
            canvas.drawCircle(x, y, 24 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
