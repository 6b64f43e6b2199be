/*
 * Records the left, top and right system-window insets it receives on API 20 and above, exposes
 * them through getInsets, and then lets the default fitting proceed.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FullScreenLinearLayout extends LinearLayout {

    /**
     * Indices are 0 = left, 1 = top, 2 = right; index 3 is never written and stays 0. All values
     * remain 0 until fitSystemWindows runs.
     */
    private int[] insets = new int[4];

    public FullScreenLinearLayout(Context context) {
        super(context);
    }

    public FullScreenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the field itself rather than a copy, so callers see later updates.
     */
    public final int[] getInsets() {
        return insets;
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Below API 20 nothing is recorded and the array keeps its previous values.
        if(Build.VERSION.SDK_INT >= 20) {
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;
            return super.fitSystemWindows(insets);
        } else {
            return super.fitSystemWindows(insets);
        }
    }
}
