/*
 * Binds the shared option list to v2 photo grid cells, using item_word_optphoto_v2 and
 * RecycleGridRadioViewHolderV2. Selection changes only the root background of a cell. A tap clears
 * every flag, sets the tapped one, redraws the grid and then passes the position to the listener.
 * Because the list is the fragment's own options object, the fragment sees the flags set here.
 */
package com.zenvelix.chinese.view.page.practice.choice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.socks.library.KLog;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.practice.StringSelectedBean;
import com.zenvelix.chinese.view.widget.listener.OnItemClickListener;

import java.util.List;

public class RecycleGridRadioAdapterV2  extends RecyclerView.Adapter{

    /**
     * -1 until the first tap, then the last tapped position.
     */
    public int selectedPosition = -1;

    private Context context;
    protected OnItemClickListener itemClickListener;
    protected List<StringSelectedBean> items;
    protected LayoutInflater inflater;

    public RecycleGridRadioAdapterV2(Context context, List<StringSelectedBean> data) {

        this.context = context;
        this.items = data;
        KLog.d("mData.size:" + this.items.size());
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecycleGridRadioViewHolderV2 createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_word_optphoto_v2, parent, false);
        return new RecycleGridRadioViewHolderV2(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecycleGridRadioViewHolderV2)holder, position);
    }

    public void bindHolder(RecycleGridRadioViewHolderV2 holder, final int position) {
        KLog.d("RecycleGridRadioViewHolder--onBindViewHolder--position:" + position);
        holder.bind(context, items.get(position));
        if(items.get(position).isSelected()){
            // Unlike the older grid, selection changes only the background, not the text color or
            // elevation.
            holder.setRootBackground(R.drawable.bg_optphoto_selected_v2);
        }else{
            holder.setRootBackground(R.drawable.bg_optphoto_unselect_v2);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all flags before marking the tapped one keeps at most one option
                // selected.
                for(StringSelectedBean bean: items){
                    bean.setSelected(false);
                }
                items.get(position).setSelected(true);
                selectedPosition = position;
                KLog.d("selected--position:" + selectedPosition);
                // A full redraw removes the old highlight from the previously selected cell.
                notifyDataSetChanged();
                // A listener must be set before the first tap, or this throws a
                // NullPointerException.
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
