/*
 * Fills a horizontal strip of category cards: setItems stores the list, and each card shows the
 * category name split into text and trailing number, its progress, and a background color chosen
 * by position. A click on a card passes only its adapter position to the VocabItemListener, which
 * has to map that position back to a category itself.
 */
package com.zenvelix.chinese.view.page.home.dict.vocab.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabCategory;

import java.util.ArrayList;

public class VocabListAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;

    public VocabListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    ArrayList<VocabCategory> items;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and it always builds a
        // VocabHolder.
        bindHolder((VocabHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public VocabHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new VocabHolder(inflater.inflate(R.layout.dict_home_vocab_item, parent, false));
    }

    public void bindHolder(@NonNull VocabHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public void setItems(ArrayList<VocabCategory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    class VocabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameTv;
        TextView levelTv;
        TextView progressTv;
        CardView cardView;
        /**
         * Card backgrounds cycle by position; position 7, for example, uses index 7 % 6 = 1.
         */
        int[] colors = new int[]{
                0xFFE6B24C,
                0xFF277F95,
                0xFFDC783B,
                0xFFE29987,
                0xFF817F53,
                0xFF686A78
        };

        public VocabHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (CardView) itemView;
            nameTv = itemView.findViewById(R.id.vocab_name_tv);
            levelTv = itemView.findViewById(R.id.vocab_level_tv);
            progressTv = itemView.findViewById(R.id.vocab_progress_tv);
            itemView.setOnClickListener(this);
        }

        VocabHolder bind(VocabCategory cat, int pos) {
            if (null != cat) {
                // The name is split where its trailing digits begin, so "HSK3" gives "HSK" and
                // "3". A name without trailing digits keeps all its text in nameTv and leaves
                // levelTv empty.
                int i = findSuffixStart(cat.getName());
                nameTv.setText(cat.getName().substring(0, i));
                levelTv.setText(cat.getName().substring(i));
                progressTv.setText(cat.getMasterCount() + "/" + cat.getWordCount());
                if(null != colors && pos >= 0) {
                    cardView.setCardBackgroundColor(colors[pos % colors.length]);
                }
            }
            return this;
        }

        // Index where the trailing run of digits begins
        int findSuffixStart(String s) {
            // Walks back from the last character while it is a digit. For "HSK3", i starts at 4,
            // j=3 is '3' so i becomes 3, then j=2 is 'K' and the loop stops, returning 3. An
            // all-digit "12" returns 0, and so do null and the empty string.
            int i = 0;
            if (null != s && !"".equals(s)) {
                i = s.length();
                int j = s.length() - 1;
                while (j >= 0 && s.charAt(j) >= '0' && s.charAt(j) <= '9') {
                    i = j;
                    j--;
                }
            }
            return i;
        }

        @Override
        public void onClick(View v) {
            int pos = getLayoutPosition();
            // The position is read at click time; the guard drops clicks when there is no
            // listener, when the holder has no position, or when the position is past the end.
            if (null != listener && pos >= 0 && pos < getItemCount()) {
                listener.onVocabClick(pos);
            }
        }
    }

    protected VocabItemListener listener;

    public VocabListAdapter setListener(VocabItemListener listener) {
        this.listener = listener;
        return this;
    }

    public interface VocabItemListener {
        public void onVocabClick(int pos);
    }
}
