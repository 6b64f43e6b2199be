/*
 * Binds a list of OneStringTypedTestBean pieces to rounded tiles in a flexbox list. The list
 * passed in is kept by reference, so the owning fragment's changes and the swaps moveItem makes
 * during drags all act on one list. Each bind uses the bean's show flag and the display mode to
 * decide which text views are visible, then lets the view holder fill in the text. Taps go to the
 * listener with the holder's current position.
 */
package com.zenvelix.chinese.view.page.leveltest.compose;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.OneStringTypedTestBean;
import com.zenvelix.chinese.util.DensityUtil;

import java.util.Collections;
import java.util.List;

public class SentenceRecycleComplexTestAdapter extends RecyclerView.Adapter {
    private Context context;
    private int layoutId;
    protected List<OneStringTypedTestBean> items;
    protected LayoutInflater inflater;
    private ItemTouchHelperTestCallback.ChannelDragListener channelDragListener;
    protected OnItemClickListener itemClickListener;
    /**
     * display mode
     * 1 - chinese only
     * 3 - mix
     * other - pinyin only
     */
    int displayMode;

    public SentenceRecycleComplexTestAdapter(Context context, @LayoutRes int layoutId, List<OneStringTypedTestBean> items, int displayMode) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.displayMode = displayMode;
    }

    public SentenceRecycleComplexTestViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Type 1 pieces use a separate line layout; every other type uses the layout given to the
        // constructor.
        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.item_test_sentence_blockchinese_line, parent, false);
        } else {
            itemView = inflater.inflate(layoutId, parent, false);
        }

        // This cast requires the RecyclerView to use a FlexboxLayoutManager. Each tile gets 5 dp
        // top and bottom margins, converted to pixels.
        FlexboxLayoutManager.LayoutParams layoutParams = (FlexboxLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0F);
        layoutParams.bottomMargin = DensityUtil.dpToPx(PandaApplication.getInstance(), 5.0F);
        itemView.setLayoutParams(layoutParams);
        return new SentenceRecycleComplexTestViewHolder(itemView);
    }

    public void setOnChannelDragListener(ItemTouchHelperTestCallback.ChannelDragListener channelDragListener) {
        this.channelDragListener = channelDragListener;
    }

    /**
     * The click reports the holder's current adapter position.
     */
    public void bindItem(final SentenceRecycleComplexTestViewHolder holder, final int position) {
        // The listener must be set before the first tap. The click listener is set first because
        // setOnClickListener makes a view clickable again, which re-enables a recycled tile that
        // was disabled while hidden. The hidden branch below then turns clicking off.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(holder, holder.getAdapterPosition());
            }
        });

        // 先判断是否删除该词组
        View chpyTv = holder.findViewById(R.id.chpy_tv);
        // A hidden piece keeps its slot in the layout, because INVISIBLE rather than GONE keeps
        // the tile's size. It shows the disabled background.
        if (!items.get(position).isShow()) {
            holder.findViewById(R.id.item_chinese_tv).setVisibility(View.INVISIBLE);
            if (chpyTv != null) {
                chpyTv.setVisibility(View.INVISIBLE);
            }
            holder.findViewById(R.id.item_pinyin_tv).setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.bg_rounded_button_item_disable);
            holder.itemView.setClickable(false);
        } else {
            // 根据显示模式显示文字
            if (displayMode == 3) {
                if (chpyTv != null) {
                    holder.findViewById(R.id.chpy_tv).setVisibility(View.VISIBLE);
                    holder.findViewById(R.id.item_pinyin_tv).setVisibility(View.GONE);
                    holder.findViewById(R.id.item_chinese_tv).setVisibility(View.GONE);
                } else {
                    holder.findViewById(R.id.item_pinyin_tv).setVisibility(View.VISIBLE);
                    holder.findViewById(R.id.item_chinese_tv).setVisibility(View.VISIBLE);
                }

            } else if (displayMode == 1) {
                if (chpyTv != null) {
                    holder.findViewById(R.id.chpy_tv).setVisibility(View.GONE);
                }
                holder.findViewById(R.id.item_pinyin_tv).setVisibility(View.GONE);
                holder.findViewById(R.id.item_chinese_tv).setVisibility(View.VISIBLE);
            } else {
                if (chpyTv != null) {
                    holder.findViewById(R.id.chpy_tv).setVisibility(View.GONE);
                }
                holder.findViewById(R.id.item_pinyin_tv).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.item_chinese_tv).setVisibility(View.GONE);
            }
            holder.findViewById(R.id.root_ll).setBackgroundResource(R.drawable.bg_rounded_button_item_enable);
        }

        // This runs after the visibility choices, so the holder can still switch between the
        // combined view and the text lines depending on the bean's segments.
        holder.bindBean(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        bindItem((SentenceRecycleComplexTestViewHolder) recyclerHolder, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is the view type. It picks the layout in createItemViewHolder and
        // limits which items moveItem will swap.
        return items.get(position).getType();
    }

    /**
     * 交换位置
     *
     * @param fromPosition
     * @param toPosition
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Moves between pieces of different types are ignored.
        if (getItemViewType(fromPosition) != getItemViewType(toPosition)) {
            return;
        }

        // Adjacent swaps shift every item in between by one. For example, moving 0 to 2 in [A,B,C]
        // gives [B,A,C] and then [B,C,A], which matches notifyItemMoved.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        com.socks.library.KLog.e(items);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(SentenceRecycleComplexTestViewHolder viewHolder, int position);
    }
}
