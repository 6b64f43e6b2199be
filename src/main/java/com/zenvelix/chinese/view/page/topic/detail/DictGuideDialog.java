package com.zenvelix.chinese.view.page.topic.detail;

import android.view.View;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * One-time guide sheet showing the given layout. A tap anywhere on it closes it.
 */
public class DictGuideDialog extends BottomDialog {

    public static DictGuideDialog newInstance() {
        return new DictGuideDialog();
    }

    public DictGuideDialog withLayout(int layoutRes) {
        setLayoutRes(layoutRes);
        return this;
    }

    @Override
    public void bindView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
