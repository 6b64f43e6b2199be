/*
 * Binds one SentenceBlock into a flexbox item. It gives the item 5 dp of top and bottom margin,
 * then shows it as active or inactive depending on the block's enabled flag. An inactive block
 * hides its text, takes the disabled background and stops taking clicks. An active block gets the
 * reverse.
 */
package com.zenvelix.chinese.view.page.leveltest.compose.test_b;

import android.view.View;
import android.widget.TextView;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

public class EnglishBlockHolder extends com.freelib.multiitem.adapter.holder.BaseViewHolderManager<SentenceBlock> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sentence_blockenglish;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, SentenceBlock data) {

        // The cast requires the item's layout params to be FlexboxLayoutManager.LayoutParams; any
        // other type throws ClassCastException. The 5 dp margin is converted to pixels for the
        // current screen density.
        FlexboxLayoutManager.LayoutParams lp = (FlexboxLayoutManager.LayoutParams) baseHolder.itemView.getLayoutParams();
        lp.topMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0F);
        lp.bottomMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0F);
        baseHolder.itemView.setLayoutParams(lp);

        if (!data.isEnabled()) {
            // INVISIBLE keeps the text's space, so a disabled block stays the same size and shows
            // as an empty slot.
            getView(baseHolder, R.id.item_chinese_tv).setVisibility(View.INVISIBLE);
            baseHolder.itemView.setBackgroundResource(R.drawable.bg_rounded_button_item_disable);
            baseHolder.itemView.setClickable(false);
            baseHolder.itemView.setEnabled(false);
        } else {
            getView(baseHolder, R.id.item_chinese_tv).setVisibility(View.VISIBLE);
            baseHolder.itemView.setBackgroundResource(R.drawable.bg_rounded_button_item_enable);
            baseHolder.itemView.setClickable(true);
            baseHolder.itemView.setEnabled(true);
        }
        ((TextView) getView(baseHolder, R.id.item_chinese_tv)).setText(data.getText());
    }


}
