/*
 * Sets the spacing around each row of a RecyclerView that uses a LinearLayoutManager. The
 * constructor converts the dp spacings to pixels once. getItemOffsets then picks insets by the
 * list's orientation: vertical lists get equal side insets and a gap below each row, while
 * horizontal lists get side gaps, a larger bottom margin and their own values at the first and
 * last item.
 */
package com.zenvelix.chinese.view.page.courselist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

public class CourseItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int firstOffset;
    private int lastOffset;
    private int edgeOffset;
    private int itemSpacing = 16;
    private int bottomSpacing = 50;

    protected Context context;


    /**
     * Instantiates a new Course item decoration.
     * @param context the context
     */
    public CourseItemDecoration(Context context) {
        this.context = com.google.common.base.Preconditions.checkNotNull(context);
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        // Replaces the 16 dp default with its pixel value; firstOffset and lastOffset copy it
        // below, so all three offsets end up equal.
        itemSpacing = DensityUtil.dpToPx(context, itemSpacing);
        styledAttributes.recycle();

        lastOffset = itemSpacing;
        firstOffset = lastOffset;
        // The bottom margin of horizontal lists becomes 40 dp in pixels, replacing the value the
        // field was declared with.
        bottomSpacing = DensityUtil.dpToPx(this.context, 40.0F);

        edgeOffset = 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int itemPosition = parent.getChildAdapterPosition(view);

        assert layoutManager != null;
        // The cast needs a LinearLayoutManager or a subclass; any other layout manager throws
        // ClassCastException here.
        if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
            // 竖直滑动的列表只需要给左右和底部添加偏移量
            outRect.left = outRect.right = firstOffset;
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.bottom = itemSpacing;
        } else {
            // 水平滑动的列表给左右和底部添加偏移量，将第一个和最后一个的左右偏移量改为firstOffset和lastOffset
            outRect.left = outRect.right = itemSpacing;
            outRect.top = 0;
            outRect.bottom = bottomSpacing;

            // Every item carries itemSpacing on both sides, so two neighbours sit 2 × itemSpacing
            // apart, while the outer edges get only firstOffset or lastOffset, each one
            // itemSpacing.
            if (itemPosition == 0) {
                outRect.left = firstOffset;
            }
            if ((parent.getAdapter().getItemCount() - 1) == itemPosition ) {
                outRect.right = lastOffset;
            }
        }
    }

}
