/*
 * Holds the text views of one piece tile and fills them from a OneStringTypedTestBean. It uses the
 * combined Chinese-pinyin view when the bean carries segment lists, and plain text lines
 * otherwise. Its findViewById returns only the four cached views, which the adapter uses for its
 * visibility choices.
 */
package com.zenvelix.chinese.view.page.leveltest.compose;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.OneStringTypedTestBean;
import com.zenvelix.chinese.model.bean.practice.SelectedBean;
import com.zenvelix.chinese.view.widget.CChPyTextView;

public class SentenceRecycleComplexTestViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout rootLayout;
    private TextView pinyinText;
    private TextView chineseText;
    private CChPyTextView chPyText;

    public <T extends SelectedBean> SentenceRecycleComplexTestViewHolder(View itemView) {
        super(itemView);

        rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        pinyinText = (TextView) itemView.findViewById(R.id.item_pinyin_tv);
        chineseText = (TextView) itemView.findViewById(R.id.item_chinese_tv);
        // chpy_tv may be absent from a layout, so it is null-checked wherever it is used. The
        // other three views are used without checks.
        chPyText = (CChPyTextView) itemView.findViewById(R.id.chpy_tv);
    }

    public void bindBean(OneStringTypedTestBean bean) {
        if (bean instanceof OneStringTypedTestBean) {

            // The combined view is used only when it exists and the segment list is non-empty. If
            // setTexts throws, the plain text is filled in as a fallback but the visibilities are
            // left as they were.
            if (chPyText != null && bean.getCns() != null && bean.getCns().size() > 0) {
                try {
                    chPyText.setTexts(bean.getCns(), bean.getPys());

                    // 混合显示逻辑
                    chineseText.setVisibility(View.GONE);
                    pinyinText.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    chineseText.setText(bean.getStr1());
                    pinyinText.setText(bean.getPy());
                }
            } else {
                // In mix mode the adapter shows the combined view; without segments the text lines
                // take its place.
                if (chPyText != null && chPyText.getVisibility() == View.VISIBLE) {
                    chPyText.setVisibility(View.GONE);
                    chineseText.setVisibility(View.VISIBLE);
                    pinyinText.setVisibility(View.VISIBLE);
                }
                // Beans built in ComposeChineseTestFragment have null segment lists, so they
                // always reach this branch.
                chineseText.setText(bean.getStr1());
                pinyinText.setText(bean.getPy());
            }
        }
    }

    public View findViewById(int id) {
        // This is not a view-tree search: any other id returns null, even if that view exists in
        // the layout.
        switch (id) {
            case R.id.chpy_tv:
                return chPyText;
            case R.id.item_chinese_tv:
                return chineseText;
            case R.id.item_pinyin_tv:
                return pinyinText;
            case R.id.root_ll:
                return rootLayout;
            default:
                return null;
        }
    }
}
