/*
 * Shows one item per character in a RecyclerView, each item pairing a character with the pinyin at
 * the same index.
 */
package com.zenvelix.chinese.view.page.practice.read;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;

public class CharacterListAdapter extends RecyclerView.Adapter {
    /**
     * Only the number of characters sets the item count, so pinyins may be shorter than
     * characters.
     */
    private char[] characters;
    private String[] pinyins;

    /**
     * Must be set before the first onCreateViewHolder call, because it is used there without a
     * null check.
     */
    protected LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.character_with_pinyin, parent, false);
        return new PinyinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PinyinViewHolder pinyinHolder = (PinyinViewHolder) holder;
        // Positions past the end of pinyins bind a null pinyin instead of throwing.
        String pinyin = position < pinyins.length ? pinyins[position] : null;
        pinyinHolder.bind(characters[position], pinyin);
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return characters == null ? 0 : characters.length;
    }

    class PinyinViewHolder extends RecyclerView.ViewHolder {
        TextView pinyinText;
        TextView chineseText;

        public PinyinViewHolder(View itemView) {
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
