/*
 * RecyclerView adapter that shows one Chinese character per item with the pinyin at the same
 * position. The item count follows characters alone; pinyins is read by index and may be shorter.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;

public class CharacterListAdapter extends RecyclerView.Adapter {

    protected LayoutInflater inflater;

    private char[] characters;
    private String[] pinyins;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.character_with_pinyin, parent, false);
        return new CharacterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CharacterViewHolder viewHolder = (CharacterViewHolder) holder;
        // A short or null pinyins array gives an empty pinyin. For example, with 3 characters and
        // 2 pinyins, position 2 shows "".
        String pinyin = (pinyins != null && position < pinyins.length) ? pinyins[position] : "";
        viewHolder.bind(characters[position], pinyin);
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return characters == null ? 0 : characters.length;
    }

    class CharacterViewHolder extends RecyclerView.ViewHolder {

        TextView pinyinView;
        TextView chineseView;

        public CharacterViewHolder(View itemView) {
            super(itemView);
            pinyinView = itemView.findViewById(R.id.pinyin_tv);
            chineseView = itemView.findViewById(R.id.chinese_tv);
        }

        public void bind(char character, String pinyin) {
            // Concatenating with "" turns the char into a String, so the int resource-id overload
            // of setText is not chosen.
            chineseView.setText("" + character);
            pinyinView.setText("" + pinyin);
        }
    }



}
