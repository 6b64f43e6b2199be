/*
 * Remembers where each gesture went down. On every move it declines to intercept when the
 * horizontal distance from that point is greater than the vertical one; in every other case
 * RecyclerView's own interception decides.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Vertical list that leaves mostly horizontal drags to its children, so nested horizontal lists
 * can scroll.
 */
public class BetterRecyclerView extends RecyclerView {
    private float downX;
    private float downY;

    public BetterRecyclerView(Context context) {
        super(context);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
            // Example: down at (100,200), move to (160,230) gives 60 > 30, so the child keeps the
            // drag; at (110,260), 10 < 60, so the list may take it. A tie also goes to the list.
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
