/*
 * Shows one item per entry of chineseList, pairing that entry's first character with the pinyin at
 * the same index.
 */
package com.zenvelix.chinese.view.page.practice.read;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;

import java.util.ArrayList;

public class CharacterRecycleViewAdapter extends RecyclerView.Adapter {

    /**
     * Must be set before the first onCreateViewHolder call, because it is used there without a
     * null check.
     */
    private LayoutInflater inflater;
    private ArrayList<String> chineseList;
    private ArrayList<String> pinyinList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chinese_with_pinyin, parent, false);
        return new ChineseWithPinyinHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChineseWithPinyinHolder viewHolder = (ChineseWithPinyinHolder) holder;
        // A pinyinList shorter than chineseList is tolerated, and the extra positions bind a null
        // pinyin.
        String pinyin = position < pinyinList.size() ? pinyinList.get(position) : null;
        // Only the first char of each entry is shown. For example, an entry of "你好" displays as
        // "你", and an empty entry throws ArrayIndexOutOfBoundsException.
        viewHolder.bind(chineseList.get(position).toCharArray()[0], pinyin);
    }

    @Override
    public int getItemCount() {
        // chineseList alone sets the item count, and null means an empty list.
        return chineseList == null ? 0 : chineseList.size();
    }

    class ChineseWithPinyinHolder extends RecyclerView.ViewHolder {
        TextView pinyinText;
        TextView chineseText;

        public ChineseWithPinyinHolder(View itemView) {
            super(itemView);
            pinyinText   = (TextView) itemView.findViewById(R.id.pinyin_tv);
            chineseText  = (TextView) itemView.findViewById(R.id.chinese_tv);
        }

        public void bind(char character, String pinyin) {
            chineseText.setText("" + character);
            pinyinText.setText("" + pinyin);
        }
    }

}
