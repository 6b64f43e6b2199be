/*
 * Adds a top gap above each list item except the first and those the GroupChecker reports as group
 * starts. It then draws the divider drawable in that gap, across the list's width inside its
 * padding. getItemOffsets reserves the space and onDraw paints below the items into it, so both
 * must apply the same skip rule.
 */
package com.zenvelix.chinese.view.page.topic.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.zenvelix.chinese.R;

public class TopicListDecoration extends RecyclerView.ItemDecoration {

    private GroupChecker filter;
    private Paint backgroundPaint;
    private TextPaint textPaint;
    private int groupDivideSize;
    private int normalDivideSize;
    private Drawable divider;

    public TopicListDecoration(Context context,
                               GroupChecker filter,
                               int dividerResId) {
        Resources resources = context.getResources();
        this.filter = filter;
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(resources.getColor(R.color.white));
        this.textPaint = new TextPaint();
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(80);
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.groupDivideSize = resources.getDimensionPixelSize(R.dimen.topic_group_divide_size);
        this.normalDivideSize = resources.getDimensionPixelSize(R.dimen.topic_normal_divide_size);
        // Context.getDrawable exists only from API 21; older devices use the Resources method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            divider = context.getDrawable(dividerResId);
        } else {
            divider = context.getResources().getDrawable(dividerResId);
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        // With no checker, no item gets a gap.
        if (null == filter) return;
        int position = parent.getChildAdapterPosition(view);
        // For example, if isGroupStart(3) is true, items 1 and 2 get normalDivideSize above them
        // while items 0 and 3 get none.
        if (!this.filter.isGroupStart(position) && position != 0) {
            rect.top = normalDivideSize;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // divider
        drawDividers(canvas, parent);
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider's bottom edge sits at the child's top minus its top margin, which is the
            // lower edge of the gap reserved above.
            final int bottom = child.getTop() - params.topMargin;
            // Skips group starts, position 0 and a missing drawable, mirroring the offset rule. A
            // null checker counts as no group starts here.
            if (!(null != this.filter && this.filter.isGroupStart(position)) && position != 0 && null != this.divider) {
                // The divider is drawn upward from the gap's lower edge by the drawable's own
                // height, not by normalDivideSize.
                final int top = bottom - getDividerHeight(parent, child);
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }
        }
    }

    private int getDividerHeight(RecyclerView parent, View view) {
        int height = this.divider.getIntrinsicHeight();
        // getIntrinsicHeight returns -1 for drawables with no natural size, such as plain colour
        // drawables, so those draw with zero height.
        if (height == -1) {
            height = 0;
        }
        return height;
    }

    /**
     * Positions for which this returns true get neither a gap nor a divider.
     */
    public static interface GroupChecker {

        public boolean isGroupStart(int position);
    }
}
