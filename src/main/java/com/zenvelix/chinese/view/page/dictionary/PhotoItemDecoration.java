/*
 * Adds spacing between photos in a grid RecyclerView: every cell gets a left and a bottom gap,
 * converted from dp to pixels in the constructor, and cells in the first column of a three-column
 * layout get no left gap.
 */
package com.zenvelix.chinese.view.page.dictionary;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

public class PhotoItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private int spacing = 8;

    public PhotoItemDecoration(Context context, int spacing) {
        this.context = context;
        this.spacing = DensityUtil.dpToPx(context, spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            outRect.left = spacing;
            outRect.bottom = spacing;

            // first column of the three-column grid has no left offset
            int pos = parent.getChildLayoutPosition(view);
            // Positions 0, 3, 6 and so on count as a row's first cell; the grid's real span count
            // is never read, so this holds only for three columns.
            if (pos % 3 == 0) {
                outRect.left = 0;
            }
        }
    }
}
