/*
 * Holds the views of one option row and switches it between two display modes: plain text in
 * selectView, or characters paired with pinyin in the CChPyTextView. The adapter also uses it to
 * repaint the row's background and text colour for selection.
 */
package com.zenvelix.chinese.view.page.practice.choice;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.widget.CChPyTextView;

import java.util.ArrayList;

/**
 * 单选holder
 */

public class RecycleRadioViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout rootLayout;

    private TextView selectView;
    public TextView pyView;
    private CChPyTextView chpyView;

    public RecycleRadioViewHolder(View root) {
        super(root);
        this.rootLayout = root.findViewById(R.id.root_ll);
        this.selectView = root.findViewById(R.id.select_tv);
        this.pyView = root.findViewById(R.id.select_py_tv);
        this.chpyView = root.findViewById(R.id.chpy_tv);
    }

    // 拼词练习
    void bindCompose(ArrayList<String> cns, ArrayList<String> pys) {
        this.selectView.setVisibility(View.GONE);
        this.chpyView.setVisibility(View.VISIBLE);
        try {
            this.chpyView.setTexts(cns, pys);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    void bindText(String text) {
        this.selectView.setText(text);
        this.selectView.setVisibility(View.VISIBLE);
        this.chpyView.setVisibility(View.GONE);
    }

    /**
     * Colour ids are resolved through the application instance's resources; each view is
     * null-checked, so layouts lacking one of them still work.
     */
    void setTextColorRes(@ColorRes int resId) {
        if (this.selectView != null) {
            this.selectView.setTextColor(PandaApplication.getInstance().getResources().getColor(resId));
        }
        if (this.pyView != null) {
            this.pyView.setTextColor(PandaApplication.getInstance().getResources().getColor(resId));
        }
        if (this.chpyView != null) {
            this.chpyView.setTextColor(PandaApplication.getInstance().getResources().getColor(resId));
        }
    }

    void setBackgroundRes(@DrawableRes int resId) {
        this.rootLayout.setBackgroundResource(resId);
    }

}
