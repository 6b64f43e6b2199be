/*
 * Each scroll change restarts a 100 ms stopCheck, and when no further change arrives in that time
 * the scroll counts as stopped. The scrolling and atBottom flags carry state between changes, so
 * start, stop and bottom-left are each reported once per transition, while top and bottom are
 * reported on every change that lands there.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling to a ScrollListener: every change, reaching the top,
 * reaching and leaving the bottom, and the start and stop of a scroll (100 ms without change).
 */
public class CustomScrollView extends ScrollView {
    private ScrollListener scrollListener;
    private boolean scrolling;
    private boolean atBottom;
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (scrollListener != null) scrollListener.onScrollStop();
        }
    };

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener nothing is tracked, so a listener set mid-scroll first sees a fresh
        // start.
        if (scrollListener == null) return;
        if (!scrolling) {
            scrolling = true;
            scrollListener.onScrollStart();
        }
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, 100);
        scrollListener.onScrollChanged(t);
        if (t == 0) scrollListener.onScrollToTop();
        // At the bottom when the visible bottom edge, scrollY plus height, reaches the child's
        // bottom plus the bottom padding. Example: with child bottom 2000, padding 0 and height
        // 800, a scrollY of 1200 or more counts as the bottom.
        boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getBottom() + getPaddingBottom();
        if (bottom) {
            scrollListener.onScrollToBottom();
        } else if (atBottom) {
            scrollListener.onBottomLeft();
        }
        // Stored so the next change can tell that the view has left the bottom.
        atBottom = bottom;
    }

    /**
     * Every callback is optional. onScrollChanged gets the new scrollY.
     */
    public interface ScrollListener {
        default void onScrollChanged(int scrollY) {
        }

        default void onScrollToTop() {
        }

        default void onScrollToBottom() {
        }

        default void onBottomLeft() {
        }

        default void onScrollStart() {
        }

        default void onScrollStop() {
        }
    }
}
