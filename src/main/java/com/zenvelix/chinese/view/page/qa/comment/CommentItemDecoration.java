/*
 * Draws the theme's list divider under each visible RecyclerView row and reserves the same height
 * below each item, so rows never overlap the line. The divider drawable is not passed in. It is
 * read lazily from android.R.attr.listDivider of the RecyclerView's context the first time
 * getItemOffsets or onDraw runs, and then reused.
 */
package com.zenvelix.chinese.view.page.qa.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

public class CommentItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS =
            new int[]{
                    android.R.attr.listDivider
            };

    protected Context context;
    private Drawable divider;
    private float dividerHeight;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        ensureDivider(parent.getContext());
        // Adapter positions of bound children run from 0 to itemCount - 1, so each row, the last
        // included, gets a bottom offset equal to the divider's intrinsic height.
        int itemCount = parent.getAdapter().getItemCount();
        int currentItem = parent.getChildAdapterPosition(view);
        if (currentItem < itemCount) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    public void drawVertical(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the parent's width inside its horizontal padding. For example, a width
        // of 1080 with 16 px padding on each side draws from x = 16 to x = 1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Called here too because onDraw can run on a context before any offset was requested.
        ensureDivider(parent.getContext());


        for(int i = 0; i < childCount; i++){
            final View child = parent.getChildAt(i);
            // the divider starts right below the child's bottom margin
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom =  top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Resolves the listDivider drawable once and caches it in divider. The TypedArray is recycled
     * right after reading, because it is a pooled object that must not be used afterwards.
     */
    private void ensureDivider(Context ctx) {
        if (divider == null) {
            final TypedArray a = ctx.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }
    }
}
