/*
 * Spaces course cards in a RecyclerView whose layout manager must be a LinearLayoutManager.
 * Horizontal lists get a 24 dp bottom margin and dividerWidth on each side, widened to 24 dp
 * before the first card and after the last. Vertical lists get 24 dp on both sides and 15 dp above
 * each card.
 */
package com.zenvelix.chinese.view.page.category;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.google.common.base.Preconditions;
import com.zenvelix.chinese.util.DensityUtil;

public class CourseCardDecoration extends RecyclerView.ItemDecoration {

    private int dividerWidth;
    private int endSpacing;
    private int sideSpacing;
    private int bottomSpacing;
    protected Context context;
    private static final int[] DIVIDER_ATTRS = {android.R.attr.listDivider};

    CourseCardDecoration(Context c) {
        context = Preconditions.checkNotNull(c);
        TypedArray a = c.obtainStyledAttributes(DIVIDER_ATTRS);
        dividerWidth = DensityUtil.dpToPx(c, dividerWidth);
        a.recycle();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // The sides and both ends of the list share the same 24 dp margin, converted to pixels
        // once here.
        endSpacing = DensityUtil.dpToPx(c, 24);
        sideSpacing = endSpacing;
        bottomSpacing = DensityUtil.dpToPx(context, 24);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation()
                == LinearLayoutManager.VERTICAL) {
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
            outRect.top = DensityUtil.dpToPx(context, 15);
            outRect.bottom = 0;
        } else {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = dividerWidth;
            outRect.right = dividerWidth;
            outRect.top = 0;
            outRect.bottom = bottomSpacing;
            // Example: a single card is both first and last, so it gets 24 dp on the left and 24
            // dp on the right.
            if (position == 0) {
                outRect.left = sideSpacing;
            }
            if ((parent.getAdapter().getItemCount() - 1) == position) {
                outRect.right = endSpacing;
            }
        }
    }

}
