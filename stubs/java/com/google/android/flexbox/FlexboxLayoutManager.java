/**
 * Stand-in for Flexbox's FlexboxLayoutManager (1.0.0 is not served; later versions need AndroidX):
 * lays the items out in rows, left to right (right to left for ROW_REVERSE), wrapping to a new row
 * when the next item does not fit (with WRAP), and spreads each row's free space by justifyContent.
 * All items are laid out at once; the list does not scroll.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Any value but 1 lays out as ROW, so Flexbox's COLUMN (2) and COLUMN_REVERSE (3) are not
     * followed.
     */
    private int flexDirection;          // 0 ROW, 1 ROW_REVERSE
    private int flexWrap = 1;           // 0 NOWRAP, 1 WRAP
    private int justifyContent;         // 0 FLEX_START, 1 FLEX_END, 2 CENTER, 3 SPACE_BETWEEN, 4 SPACE_AROUND

    public FlexboxLayoutManager() {
    }

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int used = 0;
        List<View> row = new ArrayList<>();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = outerWidth(child);
            if (flexWrap != 0 && !row.isEmpty() && used + width > available) {
                top += layoutRow(row, used, available, top);
                row.clear();
                used = 0;
            }
            row.add(child);
            used += width;
        }
        if (!row.isEmpty()) {
            layoutRow(row, used, available, top);
        }
    }

    /** Lays out one row at top and returns its height. */
    private int layoutRow(List<View> row, int used, int available, int top) {
        int free = Math.max(0, available - used);
        int n = row.size();
        float x = 0;
        float gap = 0;
        switch (justifyContent) {
            case 1:
                x = free;
                break;
            case 2:
                x = free / 2f;
                break;
            case 3:
                gap = n > 1 ? free / (float) (n - 1) : 0;
                break;
            case 4:
                gap = free / (float) n;
                x = gap / 2;
                break;
        }
        int height = 0;
        for (View child : row) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            height = Math.max(height, getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
        }
        for (View child : row) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = outerWidth(child);
            int left = flexDirection == 1 ? getPaddingLeft() + available - Math.round(x) - width : getPaddingLeft() + Math.round(x);
            layoutDecoratedWithMargins(child, left, top, left + width,
                    top + getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
            x += width + gap;
        }
        return height;
    }

    private int outerWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    /**
     * Holds none of Flexbox's per-item attributes such as flexGrow or flexShrink, so each item
     * keeps its measured size.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
