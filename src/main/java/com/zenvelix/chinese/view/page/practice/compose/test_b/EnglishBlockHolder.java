package com.zenvelix.chinese.view.page.practice.compose.test_b;

import android.view.View;
import android.widget.TextView;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.a_2;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

/**
 * Binds one WordBlock as a block of text.
 */
public class EnglishBlockHolder extends a_2<WordBlock> {


    @Override
    protected int c() {
        return R.layout.item_sentence_blockenglish;
    }

    @Override
    public void a(BaseViewHolder holder, WordBlock item) {
        // The inner list's layout manager must produce FlexboxLayoutManager.LayoutParams. The 5dp
        // margins are converted to pixels on every bind.
        FlexboxLayoutManager.LayoutParams lp = (FlexboxLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        lp.topMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0f);
        lp.bottomMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0f);
        holder.itemView.setLayoutParams(lp);
        // When item.b() is false, the block keeps its size with invisible text and is disabled.
        // The else branch enables it again, because views get reused.
        if (!item.b()) {
            a(holder, R.id.item_chinese_tv).setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.bg_rounded_button_item_disable);
            holder.itemView.setClickable(false);
            holder.itemView.setEnabled(false);
        } else {
            a(holder, R.id.item_chinese_tv).setVisibility(View.VISIBLE);
            a(holder, R.id.root_ll).setBackgroundResource(R.drawable.bg_rounded_button_item_enable);
            holder.itemView.setEnabled(true);
        }
        ((TextView) (a(holder, R.id.item_chinese_tv))).setText(item.getText());
    }
}
