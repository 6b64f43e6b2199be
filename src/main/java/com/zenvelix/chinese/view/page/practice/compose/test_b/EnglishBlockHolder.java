/*
 * Binds one English word block inside a compose row. It adds vertical margins and shows the block
 * either as active or as a blank, disabled placeholder, depending on its enabled state. The text
 * is then set in both states, so a reused view never shows a previous block's word and a disabled
 * block still takes up its own word's width.
 */
package com.zenvelix.chinese.view.page.practice.compose.test_b;

import android.view.View;
import android.widget.TextView;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

public class EnglishBlockHolder extends BaseViewHolderManager<WordBlock> {


    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sentence_blockenglish;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, WordBlock item) {
        // The cast requires the row's layout manager to hand out
        // FlexboxLayoutManager.LayoutParams, and each block gets 5 dp above and below.
        FlexboxLayoutManager.LayoutParams lp = (FlexboxLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        lp.topMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0f);
        lp.bottomMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0f);
        holder.itemView.setLayoutParams(lp);
        // When item.isEnabled() is false, the block keeps its size with invisible text and is
        // disabled. The else branch enables it again, because views get reused.
        if (!item.isEnabled()) {
            getView(holder, R.id.item_chinese_tv).setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.bg_rounded_button_item_disable);
            holder.itemView.setClickable(false);
            holder.itemView.setEnabled(false);
        } else {
            getView(holder, R.id.item_chinese_tv).setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.bg_rounded_button_item_enable);
            holder.itemView.setClickable(true);
            holder.itemView.setEnabled(true);
        }
        ((TextView) (getView(holder, R.id.item_chinese_tv))).setText(item.getText());
    }
}
