/*
 * Shows a RecyclerView list of words; each row holds the word, its first translation, a detail
 * icon and a cover view. Tapping a row toggles the cover over the translation and writes the new
 * state into the bean's isShow flag, so the state comes back when the row is bound again. Tapping
 * the icon hands the bean to the listener set with setOnDetailClickListener. Rows are bound by
 * position from the list the caller passed in.
 */
package com.zenvelix.chinese.view.page.recitewords.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;

import java.util.List;

/**
 * 单词列表适配器
 */

public class VocabAdapter extends RecyclerView.Adapter<VocabAdapter.CustomViewHolder> {

    private final Context context;
    private final List<VocabBean> vocabs;
    /**
     * Optional; while it is null, taps on the detail icon do nothing.
     */
    private OnDetailClickListener detailListener;

    public VocabAdapter(Context context, List<VocabBean> vocabs) {

        this.context = context;
        this.vocabs = vocabs;

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_vocab_list_fragment, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Holders are kept out of the recycle pool, so the position captured by the click
        // listeners below stays tied to the row this holder shows.
        holder.setIsRecyclable(false);

        // A null entry leaves the row's texts and visibilities as inflated, but the row click
        // below is still set and returns early for it.
        if (vocabs.get(position) != null) {

            final VocabBean vocab = vocabs.get(position);
            holder.wordView.setText(vocab.word);
            holder.descView.setText(vocab.firstTrans);

            holder.detailIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (detailListener != null) {

                        detailListener.onDetailClick(vocab);

                    }

                }

            });

            // isShow true means the cover is visible and the translation hidden. INVISIBLE keeps
            // the translation's space, so the row height stays the same when toggled.
            if (vocab.isShow) {

                holder.backView.setVisibility(View.VISIBLE);
                holder.descView.setVisibility(View.INVISIBLE);

            } else {
                holder.backView.setVisibility(View.GONE);
                holder.descView.setVisibility(View.VISIBLE);
            }

        }

        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The entry is looked up again at click time rather than captured, so a null slot
                // ignores the tap.
                if (vocabs.get(position) == null) {
                    return;
                }

                // The current visibility, not isShow, decides the toggle, and both are updated
                // together so they stay in step. Example: with the cover shown, a tap sets isShow
                // false, hides the cover with GONE and shows the translation.
                if (holder.backView.getVisibility() == View.VISIBLE) {

                    vocabs.get(position).isShow = false;
                    holder.backView.setVisibility(View.GONE);
                    holder.descView.setVisibility(View.VISIBLE);

                } else {

                    vocabs.get(position).isShow = true;
                    holder.backView.setVisibility(View.VISIBLE);
                    holder.descView.setVisibility(View.INVISIBLE);

                }

            }

        });

    }

    @Override
    public int getItemCount() {
        return vocabs.size();
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {

        this.detailListener = listener;

    }

    /**
     * Receives the bean whose detail icon was tapped.
     */
    public interface OnDetailClickListener {

        public void onDetailClick(VocabBean vocab);

    }

    /**
     * Looks up the row's child views once, so binding does not repeat findViewById.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView wordView;
        private ImageView detailIcon;
        private TextView descView;
        private View backView;
        private RelativeLayout container;

        public CustomViewHolder(View itemView) {
            super(itemView);

            wordView = (TextView) itemView.findViewById(R.id.tv_item_word);
            detailIcon = (ImageView) itemView.findViewById(R.id.iv_word_detail);
            descView = (TextView) itemView.findViewById(R.id.tv_word_desc);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            backView = itemView.findViewById(R.id.v_back);
        }
    }

}
