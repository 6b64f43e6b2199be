/*
 * List adapter for text options where the learner picks one answer. Each row shows its option in
 * one of three forms, and its background, text colour and check icon follow the bean's selected
 * flag. A click clears every flag, marks the tapped option, rebinds all rows and passes the
 * position to the listener. The first click locks the adapter, so the choice is final.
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

public class RecycleRadioTestAdapter extends RecyclerView.Adapter {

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
        bindItem((RecycleRadioTestViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecycleRadioTestAdapter(Context context, List<StringSelectedTestBean> data) {
        this.context = context;
        this.data = data;

        inflater = LayoutInflater.from(context);
    }

    public RecycleRadioTestViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_test_word_opttext, parent, false);
        return new RecycleRadioTestViewHolder(v);
    }

    public void bindItem(final RecycleRadioTestViewHolder holder, final int position) {
        // The form is chosen in order: Chinese with pinyin when cns is non-empty, else the info
        // text when it is non-null, else plain pinyin. For example, a bean with an empty cns list
        // and non-null info is shown as text.
        if (data.get(position).getCns()!=null && data.get(position).getCns().size()>0) {
            holder.showChinesePinyin(data.get(position).getCns(), data.get(position).getPys());
        }else if (data.get(position).getInfo()!=null){
            holder.showText(data.get(position).getInfo());
        }else {
            holder.showPinyin(data.get(position).getPinyin());
        }

        // All three style calls run on every bind, because holders are recycled and would
        // otherwise keep a previous row's look.
        if (data.get(position).isSelected()) {
            holder.setBackgroundRes(R.drawable.bg_test_opttext_selected);
            holder.setTextColorRes(R.color.test_choice_item_text_selected_color);
            holder.setSelectedState(true);
        } else {
            holder.setBackgroundRes(R.drawable.bg_test_opttext_unselect);
            holder.setTextColorRes(R.color.textDarkColor);
            holder.setSelectedState(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lock is never cleared, so any tap after the first, on any row, is ignored.
                if (clickLocked) return;
                clickLocked = true;
                v.setEnabled(false);

                // The loop variable shadows the list only inside the loop; clearing every flag
                // first leaves exactly the tapped option selected.
                for (StringSelectedTestBean data : data) {
                    data.setSelected(false);
                }
                data.get(position).setSelected(true);
                selectedPosition = position;

                KLog.a("selected--position:" + selectedPosition);
                notifyDataSetChanged();

                // Throws a NullPointerException unless setOnItemClickListener was called before
                // the first click.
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
