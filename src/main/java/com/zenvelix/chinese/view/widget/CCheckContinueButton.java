/*
 * An AppCompatButton subclass. Both constructors end in initView, which does no setup, so the
 * button behaves like its parent class.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CCheckContinueButton extends AppCompatButton {
    public CCheckContinueButton(Context context) {
        this(context, null);
    }

    public CCheckContinueButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context){


    }
}
