/*
 * Draws the theme's list divider as a horizontal bar under each attached child of a RecyclerView,
 * and reserves room for it below every item except the last. getItemOffsets and drawVertical share
 * one drawable that is loaded lazily, so the space reserved and the bar drawn use the same
 * intrinsic height.
 */
package com.zenvelix.chinese.view.page.qa.answerdetail;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommentItemDecoration extends RecyclerView.ItemDecoration{

    private Drawable divider;
    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Reads index 0 of ATTRS from the parent's theme on first use, then caches it. The TypedArray
     * is recycled as soon as the drawable is read.
     */
    private Drawable getDivider(RecyclerView parent) {
        if (divider == null) {
            TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }
        return divider;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        drawVertical(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        int itemCount = parent.getAdapter().getItemCount();
        // Only positions before the last get bottom space. For example, with 5 items, positions 0
        // to 3 get the divider's height and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < itemCount - 1) {
            rect.set(0, 0, 0, getDivider(parent).getIntrinsicHeight());
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // Called only to fill the cached field, because the loop below reads divider directly
        // rather than through the getter.
        getDivider(parent);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts at the child's bottom plus its bottom margin and runs between the
            // parent's left and right padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
