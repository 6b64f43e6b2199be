/*
 * Makes the layout square by measuring it with the width's measure spec for both dimensions, so
 * height follows width.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose height always equals its width.
 */
public class SquareView extends LinearLayout {

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing widthMeasureSpec twice means, for example, that an exact 120px width also forces
        // a 120px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
