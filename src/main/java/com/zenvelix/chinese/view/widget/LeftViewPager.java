package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager that starts with swiping off; the recite screen turns it on once a card is flipped.
 */
public class LeftViewPager extends Pager {

    public LeftViewPager(Context context) {
        this(context, null);
    }

    public LeftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroll(false);
    }
}
