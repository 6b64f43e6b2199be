/*
 * A ViewPager that treats a short, quick touch as a click on itself and lets no child forbid its
 * interception. While intercepting, it sums the finger's path from down to up. On up, if the path
 * is under twice the paging slop and the touch lasted under 300 ms, it calls the listener given to
 * setOnClickListener and takes the event.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CustomViewPager extends ViewPager {
    ViewConfiguration viewConfig;
    int pagingTouchSlop;
    int tapCount = 0;
    float downX = 0;
    float downY = 0;
    long downTime;
    int moveDistance;
    private View.OnClickListener clickListener;

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewConfig = ViewConfiguration.get(context);
        pagingTouchSlop = viewConfig.getScaledPagingTouchSlop();
    }

    public CustomViewPager(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tapCount = 0;
                    downX = ev.getX();
                    downY = ev.getY();
                    downTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                    moveDistance = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Horizontal plus vertical distance from the previous event, since downX and
                    // downY move each time; the float total is truncated to int.
                    moveDistance += Math.abs(ev.getX() - downX);
                    moveDistance += Math.abs(ev.getY() - downY);
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    long timeDiff = com.blankj.utilcode.util.TimeUtils.getNowMills() - downTime;
                    // Example with a paging slop of 16 px: a 20 px wobble lasting 150 ms is a
                    // click, but 40 px or 400 ms is not.
                    if ((moveDistance < pagingTouchSlop * 2) && timeDiff < 300 && clickListener != null){
                        clickListener.onClick(this);
                        return true;
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
