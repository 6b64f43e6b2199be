/*
 * Draws a thin divider below the rows of a RecyclerView using the theme's android:listDivider
 * drawable. getItemOffsets reserves the divider's intrinsic height under every row except the
 * last, and onDraw paints the divider below each visible child, spanning the list's padded width.
 */
package com.zenvelix.chinese.view.page.qa.notifition;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NotificationItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Reads the drawable from the context's theme only once and recycles the TypedArray; later
     * calls reuse the cached divider.
     */
    private void loadDivider(RecyclerView parent) {
        if (divider == null) {
            TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        loadDivider(parent);
        int mCount = parent.getAdapter().getItemCount();
        // Example: with 5 items, positions 0 to 3 get a bottom offset equal to the divider height
        // and position 4 gets none.
        boolean notLast = parent.getChildAdapterPosition(view) < mCount - 1;
        if (notLast) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        loadDivider(parent);
        // 分割线左边与RecyclerView左边一致
        int pl = parent.getPaddingLeft() ;
        // 分割线右边与RecyclerView右边一致
        int pr = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //对每个childView draw分隔线
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // Example: a child whose bottom is at 200, with a bottom margin of 4 and a 2 px
            // divider, gets bounds from y 204 to 206.
            int T = child.getBottom() + params.bottomMargin;
            int B = T + divider.getIntrinsicHeight();

            divider.setBounds(pl, T, pr, B);
            divider.draw(c);
        }
    }


}
