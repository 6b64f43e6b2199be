/*
 * Shows a sentence's word blocks in a flexbox list and lets them be reordered. Each
 * OneStringTypedBean's type picks its layout, its show flag decides whether the block is blanked
 * out, and pinyinVisible decides whether the pinyin line takes space. moveItem changes the shared
 * items list in place and is driven by ItemTouchHelperCallback during a drag, while clicks go to
 * the ItemClickListener.
 */
package com.zenvelix.chinese.view.page.practice.compose;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.practice.OneStringTypedBean;
import com.zenvelix.chinese.util.DensityUtil;

import java.util.Collections;
import java.util.List;

public class SentenceRecycleComplexAdapter extends RecyclerView.Adapter {
    protected List<OneStringTypedBean> items;
    protected ItemClickListener itemClickListener;
    protected LayoutInflater inflater;
    boolean pinyinVisible;
    private Context context;
    private int layoutRes;
    private ItemTouchHelperCallback.ChannelDragListener channelDragListener;

    public SentenceRecycleComplexAdapter(Context context, @LayoutRes int layoutRes, List<OneStringTypedBean> items, boolean pinyinVisible) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.pinyinVisible = pinyinVisible;
    }

    /**
     * Type 1 items use the fixed line layout and every other type uses layoutRes. Inflating with
     * the parent takes the params from the list's layout manager, and they are cast to
     * FlexboxLayoutManager.LayoutParams, so the RecyclerView must use a FlexboxLayoutManager. Each
     * block then gets 5 dp above and below.
     */
    public SentenceRecycleComplexViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_sentence_blockchinese_line, parent, false);
        } else {
            view = inflater.inflate(layoutRes, parent, false);
        }
        FlexboxLayoutManager.LayoutParams lp = (FlexboxLayoutManager.LayoutParams) view.getLayoutParams();
        lp.topMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0f);
        lp.bottomMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0f);
        view.setLayoutParams(lp);
        return new SentenceRecycleComplexViewHolder(view);
    }

    public void setOnChannelDragListener(ItemTouchHelperCallback.ChannelDragListener channelDragListener) {
        this.channelDragListener = channelDragListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SentenceRecycleComplexViewHolder) holder, position);
    }

    public void bindItem(SentenceRecycleComplexViewHolder holder, int position) {
        // The click reports the holder's current adapter position, and itemClickListener must be set
        // before the first click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(holder, holder.getAdapterPosition());
            }
        });

        View chpyView = holder.getViewById(R.id.chpy_tv);

        // A hidden item keeps its slot but draws no text, because INVISIBLE still takes space.
        // Pinyin is INVISIBLE when pinyin is on, so the block keeps its two-line height, and GONE
        // when pinyin is off.
        if (!items.get(position).isShow()) {
            holder.getViewById(R.id.item_chinese_tv).setVisibility(View.INVISIBLE);
            // chpy_tv is absent from some layouts, and the holder then returns null for it.
            if (chpyView != null)
                chpyView.setVisibility(View.INVISIBLE);

            if (pinyinVisible) {
                holder.getViewById(R.id.item_pinyin_tv).setVisibility(View.INVISIBLE);
            } else {
                holder.getViewById(R.id.item_pinyin_tv).setVisibility(View.GONE);
            }
            holder.itemView.setBackgroundResource(R.drawable.bg_rounded_button_item_disable);
            holder.itemView.setClickable(false);
        } else {
            holder.getViewById(R.id.item_chinese_tv).setVisibility(View.VISIBLE);
            if (chpyView != null)
                holder.getViewById(R.id.chpy_tv).setVisibility(View.VISIBLE);

            if (pinyinVisible) {
                holder.getViewById(R.id.item_pinyin_tv).setVisibility(View.VISIBLE);
            } else {
                holder.getViewById(R.id.item_pinyin_tv).setVisibility(View.GONE);
            }
            holder.getViewById(R.id.root_ll).setBackgroundResource(R.drawable.bg_rounded_button_item_enable);
        }

        // The text is filled after the visibility is set, and bind may hide the chinese and pinyin
        // views again when it shows the combined view.
        holder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Moves one item by swapping it one step at a time, so the items in between shift by one. For
     * example, a move from 1 to 3 swaps (1,2) and then (2,3): the item at 1 ends at 3, and the old
     * items at 2 and 3 move to 1 and 2. A move between items of different types is ignored and
     * nothing is notified.
     */
    public void moveItem(int fromPositon, int toPosition) {

        if (getItemViewType(fromPositon) != getItemViewType(toPosition)) {
            return;
        }

        if (fromPositon < toPosition) {
            for (int i = fromPositon; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPositon; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPositon, toPosition);
        com.socks.library.KLog.e(items);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        public void onItemClick(SentenceRecycleComplexViewHolder holder, int position);
    }

}
