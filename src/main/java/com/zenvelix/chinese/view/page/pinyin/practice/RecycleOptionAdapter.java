/*
 * Shows an array of Pinyin options as a vertical list of single-line text rows built in code,
 * drawing the selected row white on the selected background and the rest black on the unselected
 * one. Each row keeps its position as a view tag; a tap reads that tag into selectedPosition,
 * rebinds all rows and then calls the registered listener. setOptions swaps the array and clears
 * the selection.
 */
package com.zenvelix.chinese.view.page.pinyin.practice;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.pinyin.Pinyin;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.view.widget.listener.OnItemClickListener;

/**
 * pinyin practice
 */

public class RecycleOptionAdapter extends RecyclerView.Adapter {

    protected Pinyin[] options;
    protected OnItemClickListener itemClickListener;

    protected LayoutInflater inflater;
    private Context context;

    /**
     * -1 means no row is selected; set by taps and cleared by setOptions.
     */
    public int selectedPosition = -1;

    class OptionViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        OptionViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView;
        }

        void bind(Pinyin pinyin, int position) {

            // The tag must be set on every bind because holders are recycled and the click handler
            // reads the position from it.
            textView.setTag(position);
            textView.setText(pinyin.getPinyin());
        }
    }

    public RecycleOptionAdapter(Context context, Pinyin[] options) {

        this.context = context;
        this.options = options;
        inflater = LayoutInflater.from(context);
    }

    public void setOptions(Pinyin[] options) {

        this.options = options;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public OptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {

        // Rows are 44dp high with 22dp of left padding, converted to pixels for the current
        // screen.
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 44.0F));

        TextView textView = new TextView(context);
        textView.setPadding(DensityUtil.dpToPx(context, 22.0F), 0, 0, 0);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(rlp);
        textView. setBackgroundResource(R.drawable.bg_opttext_unselect);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full refresh that follows redraws this row with the selected style.
                v.setBackgroundResource(R.drawable.bg_opttext_unselect);

                selectedPosition = (int) v.getTag();
                notifyDataSetChanged();
                // There is no null check here, so setOnItemClickListener must be called before
                // rows can be tapped.
                itemClickListener.onItemClick(v, selectedPosition);
            }
        });

        return new OptionViewHolder(textView);
    }

    public void bindOptionViewHolder(OptionViewHolder holder, int position) {

        holder.bind(options[position], position);

        if (position == selectedPosition) {
            holder.textView.setBackgroundResource(R.drawable.bg_opttext_selected);
            //设置字体颜色
            holder.textView.setTextColor(Color.WHITE);
        } else {
            holder.textView.setBackgroundResource(R.drawable.bg_opttext_unselect);
            holder.textView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return this.createOptionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindOptionViewHolder((OptionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        // Null options, as at construction with null, give zero rows.
        return this.options == null ? 0 : this.options.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
