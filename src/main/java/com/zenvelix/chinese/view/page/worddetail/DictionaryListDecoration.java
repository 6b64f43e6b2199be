/*
 * Adds an 8 dp gap around dictionary list rows, converted to pixels once per decoration instance.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

public class DictionaryListDecoration extends RecyclerView.ItemDecoration {
    protected Context context;
    protected int spacing;

    public DictionaryListDecoration(@NonNull Context context) {
        this.context = context;
        spacing = DensityUtil.dpToPx(context, 8.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the first row gets a top gap; later rows rely on the bottom gap of the row above,
        // so each gap between rows is 8 dp, not 16.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(spacing, spacing, spacing, spacing);
        } else {
            outRect.set(spacing, 0, spacing, spacing);
        }
    }
}
