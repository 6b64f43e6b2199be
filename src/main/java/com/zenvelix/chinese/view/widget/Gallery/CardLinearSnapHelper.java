/*
 * Turns off the standard linear snapping on demand: while snapDisabled is set, the snap distance
 * is zero on both axes, so a scroll ends exactly where it stopped.
 */
package com.zenvelix.chinese.view.widget.Gallery;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * snapDisabled 为 true 时不做吸附对齐
 */

public class CardLinearSnapHelper extends LinearSnapHelper {
    public boolean snapDisabled = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        return snapDisabled ? new int[]{0, 0} : super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
