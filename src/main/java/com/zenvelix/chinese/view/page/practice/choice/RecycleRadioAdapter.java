/*
 * Adapter for a single-answer option list. Each row shows either composed character-and-pinyin
 * text or plain text, and is painted selected or unselected from its bean's flag. A tap makes that
 * row the only selected one, records its index in selectedPosition, redraws every row and reports
 * the index to the listener. The selection lives in the beans of the list passed to the
 * constructor, so the caller sees it through that same list.
 */
package com.zenvelix.chinese.view.page.practice.choice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.practice.StringSelectedBean;
import com.zenvelix.chinese.view.widget.listener.OnItemClickListener;

import java.util.List;

/**
 * Select One
 */

public class RecycleRadioAdapter extends RecyclerView.Adapter {

    protected List<StringSelectedBean> items;
    protected LayoutInflater inflater;
    private Context context;
    /**
     * Index of the last tapped row; stays -1 until the first tap.
     */
    public int selectedPosition = -1;
    protected OnItemClickListener listener;


    public RecycleRadioAdapter(Context context, List<StringSelectedBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecycleRadioViewHolder) holder, position);
    }

    public RecycleRadioViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_word_opttext, parent, false);
        return new RecycleRadioViewHolder(view);
    }

    /**
     * Rows whose bean has a non-empty cns list take the compose path with the matching pys list; a
     * null or empty cns falls back to getInfo as plain text.
     */
    public void bindItem(final RecycleRadioViewHolder holder, final int position) {
        if (items.get(position).getCns() != null && items.get(position).getCns().size() > 0) {
            holder.bindCompose(items.get(position).getCns(), items.get(position).getPys());
        } else {
            holder.bindText(items.get(position).getInfo());
        }
        if (items.get(position).isSelected()) {
            holder.setBackgroundRes(R.drawable.bg_opttext_selected);
            holder.setTextColorRes(R.color.white);
        } else {
            holder.setBackgroundRes(R.drawable.bg_opttext_unselect);
            holder.setTextColorRes(R.color.textColor);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (StringSelectedBean stringSelectedBean : items) {
                    stringSelectedBean.setSelected(false);
                }
                items.get(position).setSelected(true);
                selectedPosition = position;

                com.socks.library.KLog.d("selected--position:" + selectedPosition);
                notifyDataSetChanged();

                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
