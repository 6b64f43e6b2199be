/*
 * A RecyclerView scroll listener that calls onScrolledToEnd when the scroll state changes after a
 * downward or rightward scroll that left the last adapter item visible. onScrolled records the
 * direction from dx or dy, detects the layout manager type and orientation on first use, and
 * stores the last visible position. onScrollStateChanged compares that stored position with the
 * item count. The two callbacks share state only through the fields, so the end check can pass
 * only after onScrolled has run.
 */
package com.zenvelix.chinese.view.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 滚动到底部监听器
 */

public abstract class RecycleScrollToEndListener extends RecyclerView.OnScrollListener {

    public enum LayoutType {
        LinearLayout,
        StaggeredGridLayout,
        GridLayout
    }

    public enum ScrollDirection {
        UP,
        DOWN
    }

    private LayoutType layoutType;
    /**
     * It keeps its previous value when the delta on the tracked axis is zero, and stays null until
     * the first movement.
     */
    private ScrollDirection scrollDirection;
    /**
     * Set together with layoutType from the layout manager on the first onScrolled that finds one.
     */
    private int orientation;
    private int lastVisiblePosition;
    /**
     * One slot per span, allocated on the first staggered-grid scroll and reused after that.
     */
    private int[] lastPositions;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (dx > 0) scrollDirection = ScrollDirection.DOWN;
            else if (dx < 0) scrollDirection = ScrollDirection.UP;

        } else if (orientation == LinearLayoutManager.VERTICAL) {
            if (dy > 0) scrollDirection = ScrollDirection.DOWN;
            else if (dy < 0) scrollDirection = ScrollDirection.UP;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        if (layoutType == null) {
            // detect layoutManager
            if (layoutManager instanceof GridLayoutManager) {
                layoutType = LayoutType.GridLayout;
                orientation = ((GridLayoutManager) layoutManager).getOrientation();
            } else if (layoutManager instanceof LinearLayoutManager) {
                layoutType = LayoutType.LinearLayout;
                orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutType = LayoutType.StaggeredGridLayout;
                orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            } else {
                // Any other layout manager fails on its first scroll rather than being ignored.
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }

        }


        switch (layoutType) {
            case LinearLayout:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                break;
            case GridLayout:
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                break;
            case StaggeredGridLayout:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                // Each span reports its own last visible position, and the largest is the furthest
                // item shown; spans at 17 and 19 give 19.
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisiblePosition = findMax(lastPositions);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int childCount = 0;
        // With no layout manager, childCount stays 0, so the end check below cannot pass.
        int lastItemPosition = -1;
        if (layoutManager != null) {
            childCount = layoutManager.getChildCount();
            lastItemPosition = layoutManager.getItemCount() - 1;
        }

        // Example: 20 items give lastItemPosition 19, so if the last onScrolled saw position 19
        // moving DOWN, the callback fires. The check runs on every state change, not only on idle.
        if (scrollDirection != null &&
            scrollDirection == ScrollDirection.DOWN &&
            childCount > 0 &&
            lastVisiblePosition >= lastItemPosition) {
            onScrolledToEnd(recyclerView);
        }

    }

    /**
     * Override for do stuff when recycle view scrolled to end
     */
    public void onScrolledToEnd(View view) {

    }

    /**
     * lastPositions[0] is read first, so at least one span is required.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


}
