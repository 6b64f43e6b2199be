/*
 * Holds the views of one sentence block and fills them from a OneStringTypedBean. The constructor
 * looks up the root, pinyin, chinese and combined chinese-pinyin views once, and any of them is
 * null when the inflated layout lacks it. bind chooses between the combined view and the separate
 * text views, and getViewById lets the adapter reach the same cached views by resource id.
 */
package com.zenvelix.chinese.view.page.practice.compose;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.practice.OneStringTypedBean;
import com.zenvelix.chinese.model.bean.practice.SelectedBean;
import com.zenvelix.chinese.view.widget.CChPyTextView;

public class SentenceRecycleComplexViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout rootLayout;
    private TextView pinyinView;
    private TextView chineseView;
    private CChPyTextView chpyView;

    public <T extends SelectedBean> SentenceRecycleComplexViewHolder(View itemView) {
        super(itemView);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        pinyinView = (TextView) itemView.findViewById(R.id.item_pinyin_tv);
        chineseView = (TextView) itemView.findViewById(R.id.item_chinese_tv);
        chpyView = (CChPyTextView) itemView.findViewById(R.id.chpy_tv);
    }

    public void bind(OneStringTypedBean item) {
        if (item instanceof OneStringTypedBean) {

            if (chpyView != null) {

                // The combined view is used only when there is at least one Chinese segment, and
                // it then replaces the separate text views. If setTexts throws, the plain text and
                // pinyin are filled in instead.
                if (item.getCns() != null && item.getCns().size() > 0) {

                    try {
                        chpyView.setTexts(item.getCns(), item.getPys());
                        chineseView.setVisibility(View.GONE);
                        pinyinView.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();

                        chineseView.setText(item.getStr1());
                        pinyinView.setText(item.getPy());
                    }

                } else {
                    chpyView.setVisibility(View.GONE);
                    chineseView.setText(item.getStr1());
                    pinyinView.setText(item.getPy());
                }
            } else

            {
                chineseView.setText(item.getStr1());
                pinyinView.setText(item.getPy());
            }

        }

    }

    public View getViewById(int id) {
        switch (id) {

            case R.id.item_chinese_tv:
                return chineseView;
            case R.id.item_pinyin_tv:
                return pinyinView;
            case R.id.chpy_tv:
                return chpyView;
            case R.id.root_ll:
                return rootLayout;
        }

        // Any id other than the four cached ones gives null.
        return null;
    }
}
