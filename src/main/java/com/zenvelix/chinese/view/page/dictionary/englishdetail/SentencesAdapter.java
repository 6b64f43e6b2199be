/*
 * Lists the example sentences of an English entry, binding each SentenceItem's pinyin, Chinese
 * text, English text and author to one row. A tap on a row's play button sends that item's Chinese
 * sentence and the row's Sound view to the registered listener.
 */
package com.zenvelix.chinese.view.page.dictionary.englishdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_en.SentenceItem;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.widget.Sound;

import java.util.ArrayList;
import java.util.List;

public class SentencesAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private and read at click time by the holders, so a tap finds the item that is
     * current after any setItems.
     */
    List<SentenceItem> items;
    private SentencesAdapter.OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SentencesAdapter.SentenceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SentencesAdapter(Context context, BaseFragment fragment) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    public SentencesAdapter.SentenceViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_english_dict_sentence, parent, false);
        return new SentencesAdapter.SentenceViewHolder(itemView);
    }

    public void bindHolder(SentencesAdapter.SentenceViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public void setItems(List<SentenceItem> items) {
        // Keeps the caller's list itself rather than a copy and redraws every row; a null list is
        // accepted and gives a count of zero.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class SentenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Saved at bind time and used by onClick to choose the item, so it always follows the
         * row's latest bind.
         */
        private int position;
        private TextView sentenceCnText;
        private TextView sentenceEnText;
        private TextView pinyinText;
        private TextView authorText;
        private Sound playButton;

        public SentenceViewHolder(View itemView) {
            super(itemView);
            sentenceEnText = (TextView) itemView.findViewById(R.id.sentence_en_tv);
            sentenceCnText = (TextView) itemView.findViewById(R.id.sentence_cn_tv);
            pinyinText = (TextView) itemView.findViewById(R.id.sentence_py_tv);
            playButton = (Sound) itemView.findViewById(R.id.play_audio_iv);
            playButton.setOnClickListener(this);
            authorText = (TextView) itemView.findViewById(R.id.sentence_user_tv);
        }

        public void bind(SentenceItem item, int position) {
            this.position = position;
            pinyinText.setText(item.getSentencePY());
            sentenceCnText.setText(item.getSentenceCn());
            sentenceEnText.setText(item.getSentenceEn());
            // A missing author, or an author with empty pinyin, falls back to a fixed byline.
            if (item.getAuthor() == null || StringUtils.isEmpty(item.getAuthor().getCn_pinyin())) {
                authorText.setText("by Brightleaf");
            } else {
                authorText.setText("by " + item.getAuthor().getCn_pinyin());
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.play_audio_iv) {
                // With no listener registered, the tap does nothing; the listener gets the Chinese
                // text, not the English.
                if (itemClickListener != null) {
                    itemClickListener.onSentenceClick(items.get(position).getSentenceCn(), playButton);
                }
            }
        }
    }

    interface OnItemClickListener {
        void onSentenceClick(String text, Sound sound);
    }
}
