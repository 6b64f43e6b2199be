package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

/**
 * Even spacing for lists, grids and flex layouts: half the space on each side of every item, so
 * neighbouring items are one space apart.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    /**
     * @param space the gap between items, in dp
     */
    public SpacesItemDecoration(Context context, int space) {
        halfSpace = DensityUtil.dpToPx(context, space) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
