/*
 * Draws separator lines between RecyclerView rows or columns. The two-argument constructor takes
 * the theme's list divider drawable. The four-argument form also sets a size in pixels and a fill
 * colour that is painted over the same bounds. getItemOffsets reserves the space and onDraw paints
 * into it before the children are drawn, choosing the vertical or horizontal pass from the
 * orientation fixed at construction.
 */
package com.zenvelix.chinese.view.page.coursedetail.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.util.DensityUtil;

public class LineRecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * The theme attribute that is looked up to get the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private int orientation;

    private Drawable divider;

    /**
     * The default thickness is 1dp, converted to pixels through the application instance.
     */
    private int dividerSize = DensityUtil.dpToPx(PandaApplication.getInstance(), 1);
    private Paint paint;

    public LineRecycleViewDivider(Context context, int orientation) {
        // Only LinearLayoutManager.VERTICAL or HORIZONTAL is accepted; any other value throws
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read from it.
        a.recycle();
    }

    /**
     * Here dividerSize is taken as pixels and replaces the 1dp default; the colour paint is used
     * only by the vertical pass.
     */
    public LineRecycleViewDivider(Context context, int orientation, int dividerSize, int color) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // In either orientation, every item gets dividerSize of space below it and none on its
        // other sides.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The margin is zero dp, so lines span the full width inside the padding.
        final int dashLineMargin = DensityUtil.dpToPx(parent.getContext(), 0);
        final int left = parent.getPaddingLeft() + dashLineMargin;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - dashLineMargin;
        final int childSize = parent.getChildCount();
        // The loop stops before the last attached child, so no line is drawn under the last
        // visible row.
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child bottom of 200, a bottomMargin of 0 and a dividerSize of 3 give
            // a strip from y 200 to y 203.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            // When both a drawable and a paint exist, the colour rect is drawn over the drawable.
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        // In this pass every child, including the last, gets a line to its right, drawn only with
        // the drawable.
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
