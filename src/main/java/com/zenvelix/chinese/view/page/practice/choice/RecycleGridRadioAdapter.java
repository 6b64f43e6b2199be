/*
 * Binds the shared option list to photo grid cells, using item_word_optphoto and
 * RecycleGridRadioViewHolder. Each StringSelectedBean's selection flag decides the cell's
 * background and text color, and its elevation on API 21 and above. A tap clears every flag, sets
 * the tapped one, redraws all cells and then passes the position to the listener. The list is the
 * fragment's own options object, so the fragment sees the flags set here.
 */
package com.zenvelix.chinese.view.page.practice.choice;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.socks.library.KLog;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.practice.StringSelectedBean;
import com.zenvelix.chinese.view.widget.listener.OnItemClickListener;

import java.util.List;

public class RecycleGridRadioAdapter extends RecyclerView.Adapter{

    /**
     * -1 until the first tap, then the last tapped position.
     */
    public int selectedPosition = -1;

    private Context context;
    protected OnItemClickListener itemClickListener;
    protected List<StringSelectedBean> items;
    protected LayoutInflater inflater;

    public RecycleGridRadioAdapter(Context context, List<StringSelectedBean> data) {
        this.context = context;
        // Keeps the caller's list itself, so flag changes here are visible to the fragment that
        // owns it.
        this.items = data;
        KLog.d("mData.size:" + this.items.size());
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecycleGridRadioViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_word_optphoto, parent, false);
        return new RecycleGridRadioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecycleGridRadioViewHolder)holder, position);
    }

    public void bindHolder(RecycleGridRadioViewHolder holder, final int position) {
        KLog.d("RecycleGridRadioViewHolder--onBindViewHolder--position:" + position);
        holder.bind(context, items.get(position));
        if(items.get(position).isSelected()){
            holder.setBackgroundRes(R.drawable.bg_optphoto_selected);
            holder.setTextColorRes(R.color.white);
            // setElevation and setTranslationZ exist only from API 21, so older devices show
            // selection through background and color alone.
            if (Build.VERSION.SDK_INT >= 21) {
                holder.itemView.setElevation(8);
                holder.itemView.setTranslationZ(8);
            }
        }else{
            holder.setBackgroundRes(R.drawable.bg_optphoto_unselect);
            holder.setTextColorRes(R.color.textColor);
            if (Build.VERSION.SDK_INT >= 21) {
                holder.itemView.setElevation(0);
                holder.itemView.setTranslationZ(0);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one keeps at most one option selected.
                for(StringSelectedBean bean: items){
                    bean.setSelected(false);
                }
                items.get(position).setSelected(true);
                selectedPosition = position;
                KLog.d("selected--position:" + selectedPosition);
                // A full redraw is needed because the previously selected cell, wherever it is,
                // must lose its highlight.
                notifyDataSetChanged();
                // setOnItemClickListener must be called before any tap; otherwise this line throws
                // a NullPointerException.
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
