/*
 * Adds spacing pixels on the right of every item and none on the other sides.
 */
package com.zenvelix.chinese.view.page.practice.read;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CharacterListDecoration extends RecyclerView.ItemDecoration {
    protected int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set replaces any offsets filled in by the super call.
        outRect.set(0, 0, spacing, 0);
    }
}
