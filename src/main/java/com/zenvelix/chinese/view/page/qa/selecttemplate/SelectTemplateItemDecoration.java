/*
 * Adds a fixed gap below each row of a vertical linear list, 8 dp converted to pixels through the
 * given context. The list's layout manager must be a LinearLayoutManager, or the cast in
 * getItemOffsets throws.
 */
package com.zenvelix.chinese.view.page.qa.selecttemplate;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.base.Preconditions;
import com.zenvelix.chinese.util.DensityUtil;

public class SelectTemplateItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 8;
    protected Context context;

    public SelectTemplateItemDecoration(Context context) {
        // checkNotNull throws NullPointerException for a null context, so a null context fails
        // here at construction and not later during layout.
        this.context = Preconditions.checkNotNull(context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
            // Only the bottom offset is set; horizontal lists keep the default offsets from super.
            outRect.bottom = DensityUtil.dpToPx(context, spacing);
        }
    }
}
