/*
 * Grid adapter for photo options where the learner picks one answer. Each bind loads the option's
 * photo and picks the selected or unselected background from the bean's selected flag. A click
 * clears every flag, marks the tapped option, rebinds all rows and passes the position to the
 * listener. The first click locks the adapter, so the answer cannot be changed afterwards.
 */
package com.zenvelix.chinese.view.page.leveltest.choice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.socks.library.KLog;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.StringSelectedTestBean;
import com.zenvelix.chinese.view.widget.listener.OnItemClickListener;

import java.util.List;

public class RecycleGridRadioTestAdapter extends RecyclerView.Adapter {

    protected OnItemClickListener itemClickListener;
    /**
     * Index of the chosen option, -1 until a click happens.
     */
    public int selectedPosition = -1;
    // Once an option has been chosen, further clicks are ignored
    private boolean clickLocked = false;
    protected List<StringSelectedTestBean> data;
    private Context context;
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecycleGridRadioTestViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecycleGridRadioTestAdapter(Context context, List<StringSelectedTestBean> data) {
        this.context = context;
        this.data = data;

        // data must be non-null, because its size is read here and a null list fails at
        // construction.
        KLog.a("mData.size:" + this.data.size());

        inflater = LayoutInflater.from(context);
    }

    public RecycleGridRadioTestViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_test_word_optphoto, parent, false);
        return new RecycleGridRadioTestViewHolder(v);
    }

    /**
     * Background and colour come only from the bean's flag and are set on every bind, so a
     * recycled holder never keeps a previous row's look.
     */
    public void bindItem(final RecycleGridRadioTestViewHolder holder, final int position) {
        KLog.a("RecycleGridRadioTestViewHolder--onBindViewHolder--position:" + position);
        holder.loadPhoto(context, data.get(position));
        if (data.get(position).isSelected()) {
            holder.setBackgroundRes(R.drawable.bg_test_optphoto_selected);
            holder.setItemColor(R.color.white);
        } else {
            holder.setBackgroundRes(R.drawable.bg_test_optphoto_unselect);
            holder.setItemColor(R.color.textColor);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lock is never reset, so after one click every row in this adapter ignores
                // taps.
                if (clickLocked) return;
                clickLocked = true;
                v.setEnabled(false);

                // The loop variable shadows the list only inside the loop; clearing all flags
                // first leaves exactly the tapped option selected.
                for (StringSelectedTestBean data : data) {
                    data.setSelected(false);
                }
                data.get(position).setSelected(true);
                selectedPosition = position;

                KLog.a("selected--position:" + selectedPosition);
                // Rebinds every row, so the old highlight goes away and the new one shows.
                notifyDataSetChanged();

                // setOnItemClickListener must have been called before any click, or this throws a
                // NullPointerException.
                itemClickListener.onItemClick(v, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }



}
