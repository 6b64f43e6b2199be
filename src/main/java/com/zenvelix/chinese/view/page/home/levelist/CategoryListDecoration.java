/*
 * Sets the horizontal gaps around each card in a category row. Every card gets a 12 dp left gap,
 * except the first, which gets a 10 dp left edge gap instead; the last card also gets a 10 dp
 * right edge gap. RecyclerView asks for these offsets per child during layout.
 */
package com.zenvelix.chinese.view.page.home.levelist;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

public class CategoryListDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        //get adapter's item count
        int adapterCount = 0;
        if (parent.getAdapter() != null) {
            adapterCount = parent.getAdapter().getItemCount();
        }
        //recyclerview's edge padding
        int padding = DensityUtil.dpToPx(view.getContext(), 10.0F);

        //category item padding
        int itemPadding = DensityUtil.dpToPx(view.getContext(), 12.0F);

        //get  current  view position
        int currentPosition = parent.getChildAdapterPosition(view);

        //set  category item left
        outRect.left = itemPadding;
        // With a single category, position 0 is also the last one, so that card gets 10 dp on both
        // sides.
        if (currentPosition == 0) {
            outRect.left = padding;
        }

        //set  category item right
        if (currentPosition == (adapterCount - 1)) {
            outRect.right = padding;
        }
    }
}
