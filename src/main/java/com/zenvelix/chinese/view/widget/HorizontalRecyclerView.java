/*
 * Behaves exactly like RecyclerView: its three constructors only forward to the superclass, and
 * any horizontal layout comes from the layout manager it is given.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal list nested in a BetterRecyclerView, which leaves horizontal drags to it.
 */
public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
