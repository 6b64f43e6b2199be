package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Drawable divider after list items, for lists with several item types. By default a divider
 * follows every item, the last one too, but only between items of the same view type.
 */
public class MultiItemDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    private final Set<Integer> ignored = new HashSet<>();
    private int lastItemMode = 1;
    private int dividerMode = 1;

    /**
     * @param orientation LinearLayoutManager.VERTICAL (lines under items) or HORIZONTAL (lines to
     *                    the right of items)
     */
    public MultiItemDivider(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        divider = ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * 0: no divider after the last item; 1: the last item has one too.
     */
    public void setLastItemMode(int mode) {
        lastItemMode = mode;
    }

    /**
     * 0: a divider between any two items; 1: only between items of the same view type.
     */
    public void setDividerMode(int mode) {
        dividerMode = mode;
    }

    /**
     * The item at this adapter position gets no divider.
     */
    public void ignorePosition(int position) {
        ignored.add(position);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (adapter == null || position == RecyclerView.NO_POSITION || ignored.contains(position)) return false;
        if (position == adapter.getItemCount() - 1) return lastItemMode != 0;
        return dividerMode == 0 || adapter.getItemViewType(position) == adapter.getItemViewType(position + 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || !hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + lp.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + lp.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
