/*
 * Lays out items in a grid of spanCount columns, leaving all behaviour to GridLayoutManager's
 * vertical default.
 */
package com.zenvelix.chinese.view.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager for the app's photo grids.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
