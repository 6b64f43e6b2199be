/*
 * Pairs a string resource for a title with a drawable resource; the constructor takes the drawable
 * first and the title second, the reverse of the field order.
 */
package com.zenvelix.chinese.model.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class QATemplateTitleInfoBean {
    @StringRes
    private int mTitle;
    @DrawableRes
    private int mDrawable;

    public QATemplateTitleInfoBean(int drawable, int title) {
        mDrawable = drawable;
        mTitle = title;
    }

    public int getDrawable() {
        return mDrawable;
    }

    public int getTitle() {
        return mTitle;
    }
}
