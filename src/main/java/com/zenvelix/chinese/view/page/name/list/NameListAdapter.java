/*
 * Binds the generated names to list rows. Each row shows the pinyin, the name, a score line, the
 * first-name word with its translation and up to two last-name words with theirs. The activity
 * supplies the list through setItems and a click listener through setOnNameClickListener. Each
 * row's holder turns a tap into a listener call with that row's NameProfile.
 */
package com.zenvelix.chinese.view.page.name.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.name.bean.NamePart;
import com.zenvelix.chinese.view.page.name.bean.NameProfile;

import java.util.ArrayList;
import java.util.List;

public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.NameViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setItems is called; getItemCount then reports 0, so no row is bound or clicked
     * before the first result.
     */
    private List<NameProfile> items;
    private OnNameClickListener itemClickListener;
    /**
     * Localized prefix, read once in the constructor and placed before each score.
     */
    private String scoreLabel;

    NameListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        scoreLabel = context.getResources().getString(R.string.name_score);
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row because the change is not
     * tracked per item.
     */
    public void setItems(List<NameProfile> items){
        this.items = items;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_name_list, parent, false);
        return new NameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the adapter so calls can be chained; with a null listener, taps do nothing.
     */
    public NameListAdapter setOnNameClickListener(OnNameClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    class NameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView pinyinTv;
        TextView nameTv;
        TextView scoreTv;

        TextView firstNameTv;
        TextView firstNameEnTv;
        TextView lastName1Tv;
        TextView lastName1EnTv;
        TextView lastName2Tv;
        TextView lastName2EnTv;


        NameViewHolder(View itemView) {
            super(itemView);
            pinyinTv = itemView.findViewById(R.id.name_pinyin_tv);
            nameTv = itemView.findViewById(R.id.name_tv);
            scoreTv = itemView.findViewById(R.id.name_score_tv);

            firstNameTv = itemView.findViewById(R.id.first_name_tv);
            firstNameEnTv = itemView.findViewById(R.id.first_name_en_tv);
            lastName1Tv = itemView.findViewById(R.id.last_name1_tv);
            lastName1EnTv = itemView.findViewById(R.id.last_name1_en_tv);
            lastName2Tv = itemView.findViewById(R.id.last_name2_tv);
            lastName2EnTv = itemView.findViewById(R.id.last_name2_en_tv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while a row is being removed or the data has
            // just changed; that case is skipped rather than indexing the list with -1.
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onNameClick(items.get(position));
            }
        }

        public void bind(NameProfile name) {
            pinyinTv.setText(name.getPinyin());
            nameTv.setText(name.getCnName());
            // The score is appended to scoreLabel with no separator added, so a score of 92 shows
            // as scoreLabel followed by "92".
            scoreTv.setText(scoreLabel + Integer.toString(name.getScore()));

            firstNameTv.setText(String.format("%s: ", name.getFirstName().getWord()));
            firstNameEnTv.setText(name.getFirstName().getTrans());

            ArrayList<NamePart> lastNames = name.getLastNames();

            // When lastNames is null, it is treated as an empty list.
            if (lastNames == null) lastNames = new ArrayList<>();
            // Every slot is set on every bind because holders are reused. With one last name, row
            // one shows it and row two is cleared. With three or more, only the first two are
            // shown.
            if (lastNames.size() > 0) {
                lastName1Tv.setText(String.format("%s: ", lastNames.get(0).getWord()));
                lastName1EnTv.setText(lastNames.get(0).getTrans());
            } else {
                lastName1Tv.setText("");
                lastName2Tv.setText("");
                lastName1EnTv.setText("");
                lastName2EnTv.setText("");
            }

            if (lastNames.size() > 1) {
                lastName2Tv.setText(String.format("%s: ", lastNames.get(1).getWord()));
                lastName2EnTv.setText(lastNames.get(1).getTrans());
            } else {
                lastName2Tv.setText("");
                lastName2EnTv.setText("");
            }
        }
    }

    interface OnNameClickListener {
        void onNameClick(NameProfile name);
    }
}
