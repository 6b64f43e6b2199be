/*
 * Shows an array of SearchWord results as RecyclerView rows, each with the Chinese word, its
 * pinyin if present, and a numbered list of translations. setWords replaces the array and
 * refreshes the whole list, and getWord reads from that same array. Each row's root view stores
 * its bound position as a tag, and the click handler reads the tag back and passes it to the
 * registered listener. This lets a caller turn a click into a word with getWord.
 */
package com.zenvelix.chinese.view.page.dictionary;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.util.LessonUtils;

public class WordListAdapter extends RecyclerView.Adapter {
    /**
     * Null until setWords is called; getItemCount then reports 0, so no row binding reads it.
     */
    private SearchWord[] words;

    private LayoutInflater inflater;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public WordListAdapter(@NonNull Context context) {
        this.context = Preconditions.checkNotNull(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordViewHolder(inflater.inflate(R.layout.dictionary_word_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((WordViewHolder) holder).bind(words[position], position);
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.length;
    }

    public void setWords(SearchWord[] words) {
        this.words = words;
        notifyDataSetChanged();
    }

    public SearchWord getWord(int position) {
        // Indexes the array directly, so it throws if no words have been set or the position is
        // out of range.
        return words[position];
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class WordViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView chineseTv;
        TextView englishTv;

        public WordViewHolder(View view) {
            super(view);

            chineseTv = view.findViewById(R.id.chinese_tv);
            englishTv = view.findViewById(R.id.english_tv);

            root = view;
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The tag is set only in bind, and only when the bound word is not null.
                        int pos = (int) view.getTag();
                        itemClickListener.onItemClick(view, pos);
                    }
                }
            });
        }

        public void bind(SearchWord word, int position) {
            if (word != null) {
                root.setTag(position);

                // A null or empty pinyin shows the word alone; otherwise the pinyin is appended in
                // brackets, so word X with pinyin y shows as X[y].
                if (word.getWordPinyin() == null || "".equals(word.getWordPinyin())) {
                    chineseTv.setText(word.getWordChinese());
                } else {
                    chineseTv.setText(word.getWordChinese() + "[" + word.getWordPinyin() + "]");
                }
                // strip quotes and brackets, then number each meaning
                String target = ("" + word.getWordTrans()).replaceAll("\\\"|\\[|]", "");
                // Traced example: a translation of ["hello","hi"] loses its quotes and brackets to
                // give hello,hi, which the loop turns into "1.hello 2.hi ". A null translation
                // becomes the text null through string concatenation and shows as "1.null ".
                String[] meanings = target.split(",");

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < meanings.length; i++) {
                    sb.append(i + 1).append(".").append(meanings[i]).append(" ");
                }
                String trans = LessonUtils.decodeUnicodeEscapes(sb.toString());
                englishTv.setText(trans);
            }
        }
    }

}
