/*
 * A Toolbar subclass whose three constructors just pass their arguments to Toolbar, so it behaves
 * exactly as a Toolbar.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * 搜索栏，继承自Toolbar
 */
public class SearchToolbar extends Toolbar {


    public SearchToolbar(Context context) {
        super(context);
    }

    public SearchToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



}
