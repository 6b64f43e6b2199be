/*
 * Adds a fixed bottom gap under RecyclerView items. The gap is given in dp and converted to pixels
 * once, in the constructor.
 */
package com.zenvelix.chinese.view.page.qa.answerdetail;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

// 实现选项间隔的recycleview的类
public class CommentSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The constructor always replaces this starting value with the converted size.
     */
    private int spacing = 8; // 间隔

    public CommentSpaceItemDecoration(Context context, int spacing) {

        this.spacing = DensityUtil.dpToPx(context, spacing); // 从dp转化到实际像素
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = parent.getAdapter().getItemCount();
        // Every bound item has an adapter position below the item count, so every item gets the
        // gap, including the last.
        if (parent.getChildAdapterPosition(view) < itemCount)
            outRect.bottom = spacing;
    }

}
