/*
 * Snaps a RecyclerView so the chosen item's centre lines up with the list's centre. The exception
 * is when the first item already sits flush at the start, or the last item flush at the end; then
 * it reports no distance, so edge items stay put. attachToRecyclerView stores the list because
 * calculateDistance needs adapter positions from it. One OrientationHelper per axis is created
 * lazily and cached.
 */
package com.zenvelix.chinese.view.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FixLinearSnapHelper extends LinearSnapHelper {

    /**
     * Set in attachToRecyclerView; calculateDistance reads it for adapter positions and the item
     * count.
     */
    private RecyclerView recyclerView;

    /**
     * Created on first use from whichever layout manager is passed then, and reused for every
     * later call.
     */
    private OrientationHelper horizontalHelper;

    private OrientationHelper verticalHelper;

    /**
     * The result holds x in out[0] and y in out[1]; an axis the layout manager cannot scroll stays
     * 0.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = calculateDistance(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = calculateDistance(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Stored before the super call, because super can compute a snap immediately on attach,
        // and that path reads this field.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * 计算view中心到RecyclerView中心的距离
     */
    private int calculateDistance(View targetView, OrientationHelper orientationHelper) {
        // Edge case first: an item at decorated start 0 and adapter position 0, or one ending
        // exactly at the end padding at the last position, returns 0. Otherwise the result is the
        // child's centre minus the container's centre. Example: padding 0..1000 gives a container
        // centre of 500; a child spanning 600..800 has centre 700, so 200px is returned and the
        // list scrolls forward 200px.
        if ((orientationHelper.getDecoratedStart(targetView) == 0 && recyclerView.getChildAdapterPosition(targetView) == 0)
                || (orientationHelper.getDecoratedEnd(targetView) == orientationHelper.getEndAfterPadding() &&
                recyclerView.getChildAdapterPosition(targetView) == recyclerView.getAdapter().getItemCount() - 1)) {
//          第一个view贴在开始位置或最后一个view贴在结束位置时，将distance置为0
            return 0;
        }
//        计算当前view的中间值
        int childCenter = orientationHelper.getDecoratedStart(targetView) + ((orientationHelper.getDecoratedEnd(targetView) - orientationHelper.getDecoratedStart(targetView)) / 2);
//        计算RecyclerView的中间值
        int containerCenter = orientationHelper.getStartAfterPadding() + (orientationHelper.getEndAfterPadding() - orientationHelper.getStartAfterPadding()) / 2;
//        计算差值，返回
        return childCenter - containerCenter;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
