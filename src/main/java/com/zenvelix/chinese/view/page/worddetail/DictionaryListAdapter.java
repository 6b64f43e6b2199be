/*
 * Binds a map of section titles to example lists into a RecyclerView, one collapsible row per
 * section. Each row's expanded state lives in an array parallel to the map positions, so it
 * survives view recycling: bind reapplies it and the open icon toggles it. The row's position is
 * stored as the open icon's tag, and both the toggle and the sentence click relay read it to find
 * their section.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;
import com.zenvelix.chinese.model.bean.dictionary.Example;

import java.util.List;

public class DictionaryListAdapter extends RecyclerView.Adapter {


    private Context context;
    private LayoutInflater inflater;
    private ArrayListMap<String, List<Example>> data;
    private boolean[] expanded;
    private AdapterItemClickListener itemClickListener;
    /**
     * The view type only picks a layout; both types build the same ItemViewHolder.
     */
    private int relatedViewType = 1;
    private int itemViewType = 2;

    public DictionaryListAdapter(@NonNull Context context) {
        this.context = com.google.common.base.Preconditions.checkNotNull(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == relatedViewType) {
            holder = new ItemViewHolder(inflater.inflate(R.layout.related_word_list, parent, false));
        } else {
            holder = new ItemViewHolder(inflater.inflate(R.layout.dictionary_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The expanded array must have been sized by setData for this data, with one flag per
        // position.
        itemViewHolder.bind(data.keyAt(position), expanded[position], data.valueAt(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(ArrayListMap<String, List<Example>> data) {
        this.data = data;
        // The first section opens by default; with three sections, expanded becomes [true, false,
        // false]. A null or empty map keeps the previous array, and the item count becomes zero.
        if (this.data != null && this.data.size() > 0) {
            expanded = new boolean[data.size()];
            expanded[0] = true;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        String key = data.keyAt(position);
        // Only a key exactly equal to "Related Words" uses the related-word layout; keys
        // ["Meaning", "Related Words"] give types 2 and 1.
        if ("Related Words".equals(key)) {
            return relatedViewType;
        } else {
            return itemViewType;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView openIcon;
        View dividerView;
        SentenceList sentenceList;
        boolean expanded;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.dictionary_item_title_tv);
            openIcon = (ImageView) itemView.findViewById(R.id.dictionary_item_open_iv);
            dividerView = itemView.findViewById(R.id.divide_line_view);
            // The cast accepts a SentenceList or its subclass RelatedWordList, whose setData
            // builds a different row layout.
            sentenceList = (SentenceList) itemView.findViewById(R.id.sentence_list_ll);

            expanded = false;
            openIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the position bound last, so the flip applies to the section
                    // this holder now shows. The icon and content are updated directly, without a
                    // rebind.
                    int position = (int) view.getTag();
                    DictionaryListAdapter.this.expanded[position] = !DictionaryListAdapter.this.expanded[position];
                    setExpanded(DictionaryListAdapter.this.expanded[position]);
                }
            });
            sentenceList.setOnItemClickListener(new SentenceList.SentenceItemClickListener() {
                @Override
                public void onItemClick(View view, int subPosition) {
                    if (itemClickListener != null) {
                        // The section index comes from the open icon's tag set in bind;
                        // subPosition is the sentence's own index from SentenceList.
                        int outerPosition = (int) ItemViewHolder.this.openIcon.getTag();
                        itemClickListener.onItemClick(view, outerPosition, subPosition);
                    }
                }
            });
        }

        public void bind(String title, boolean expanded, List sentences, int position) {
            titleView.setText(title);
            sentenceList.setData(sentences);
            openIcon.setTag(position);
            setExpanded(expanded);
        }

        /**
         * Expanded shows the divider and sentences with the pack-up icon. Collapsed hides both
         * with GONE, so the row shrinks to its title.
         */
        public void setExpanded(boolean expanded) {
            if (expanded) {
                dividerView.setVisibility(View.VISIBLE);
                sentenceList.setVisibility(View.VISIBLE);
                openIcon.setImageResource(R.drawable.dictionary_pack_up);
            } else {
                dividerView.setVisibility(View.GONE);
                sentenceList.setVisibility(View.GONE);
                openIcon.setImageResource(R.drawable.dictionary_unfold);
            }
        }
    }

    interface AdapterItemClickListener {
        void onItemClick(View view, int positionOfPos, int positionWithinPos);
    }
}
