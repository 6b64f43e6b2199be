/*
 * Builds a RecyclerView for nesting inside another scrolling parent: it keeps its touch events
 * from the parent and never measures taller than 184dp.
 */
package com.zenvelix.chinese.view.page.courselist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenvelix.chinese.util.DensityUtil;

public class InnerRecyclerView extends RecyclerView {
    int maxHeight = 0;
    public InnerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxHeight = DensityUtil.dpToPx(context, 184f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Asking the parent not to intercept on every event keeps drags inside this list from
        // being taken by the enclosing scroller.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Height is clamped after normal measuring; for example, with a 400px cap, 600px of
        // content measures 400px and 250px stays 250px.
        int realHeight = height > maxHeight ? maxHeight : height;
        setMeasuredDimension(width, realHeight);
    }
}
