/*
 * Separates word list rows with a light band drawn between them. getItemOffsets reserves
 * dividerSpacing plus marginTop pixels above every item after the first, and onDraw paints a band
 * of dividerSpacing pixels inside that gap for each attached child except the topmost. Both
 * methods read the same pixel values, which the constructor converts from dp, so the band lands in
 * the reserved space.
 */
package com.zenvelix.chinese.view.page.dictionary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

public class WordItemDecoration extends RecyclerView.ItemDecoration {
    protected Context context;
    protected int dividerHeight;
    // divider左右的间隔
    protected int marginHorizontal;
    protected int dividerSpacing;

    private int marginTop; // item的上下间隔

    public WordItemDecoration(@NonNull Context context) {
        this.context = context;

        this.dividerHeight = DensityUtil.dpToPx(context, 1);
        this.dividerSpacing = DensityUtil.dpToPx(context, 1);
        this.marginHorizontal = DensityUtil.dpToPx(context, 0);
        this.marginTop = DensityUtil.dpToPx(context, 16);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getChildAdapterPosition(view) > 0) {
            // The gap is 1dp plus 16dp; at a density of 2 this gives 2 + 32 = 34 pixels above the
            // item.
            outRect.set(0, dividerSpacing + marginTop, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft() + marginHorizontal;
        int right = parent.getWidth() - parent.getPaddingRight() - marginHorizontal;
        int childCount = parent.getChildCount();

        // The loop index counts attached children, not adapter positions, so index 0 is whichever
        // row is topmost on screen.
        for (int i = 1; i < childCount; i++) {
            View view = parent.getChildAt(i);

            RecyclerView unused = new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The band is dividerSpacing pixels tall and sits marginTop above the child's top
            // edge, less its top margin.
            int top = view.getTop() - layoutParams.topMargin - marginTop;
            // Because bottom is top minus the spacing, it is the smaller value and is passed as
            // the rectangle's top. For example, a child top of 100 with marginTop 32 and spacing 2
            // gives top 68 and bottom 66, so the band fills 66 to 68.
            int bottom = top - dividerSpacing;

            Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(0xfff5f5f5);

            c.drawRect(left, bottom, right, top, dividerPaint);
        }
    }
}
