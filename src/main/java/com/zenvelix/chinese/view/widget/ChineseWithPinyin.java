/*
 * A LinearLayout subclass that only keeps the context it was built with; it adds no children,
 * attributes or drawing of its own.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChineseWithPinyin extends LinearLayout {
    Context context;

    public ChineseWithPinyin(Context context) {
        this(context, null);
    }

    public ChineseWithPinyin(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

}
