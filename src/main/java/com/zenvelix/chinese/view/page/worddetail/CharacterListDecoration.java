/*
 * Item decoration that puts a fixed 4dp gap on the right of every item in a RecyclerView.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.chinese.util.DensityUtil;

public class CharacterListDecoration extends RecyclerView.ItemDecoration {

    protected Context context;
    protected int spacing;

    public CharacterListDecoration(@NonNull Context context) {
        this.context = context;
        // The dp value is converted to pixels once, at construction.
        spacing = DensityUtil.dpToPx(context, 4.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the right offset is set, which separates items in a horizontal list; the last item
        // also gets the trailing gap.
        outRect.set(0,0, spacing, 0);
    }
}
