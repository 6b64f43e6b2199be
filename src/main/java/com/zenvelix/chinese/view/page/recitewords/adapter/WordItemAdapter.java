/*
 * Builds a selectable list of CustomWriteWordView items, one per WriteWordBean, where the item at
 * selectedPosition has the white style and the rest are gray. A click repaints every tracked view
 * gray, makes the clicked one white, stores its position and passes the word's json to the
 * listener. Views that leave the window are dropped from tracking, and a rebind restores the right
 * style from selectedPosition.
 */
package com.zenvelix.chinese.view.page.recitewords.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.chinese.model.bean.dictionary_v2.WriteWordBean;
import com.zenvelix.chinese.view.widget.CustomWriteWordView;

import java.util.ArrayList;
import java.util.List;

public class WordItemAdapter extends RecyclerView.Adapter {

    private OnWordClickListener wordClickListener;
    /**
     * Every bound view on screen is kept so that a click can reset all of them to gray before one
     * is highlighted.
     */
    private List<CustomWriteWordView> boundViews;

    /**
     * Starts at 0, so the first word is highlighted before any click.
     */
    private int selectedPosition = 0;

    private List<WriteWordBean> words;

    public WordItemAdapter(List<WriteWordBean> words) {

        boundViews = new ArrayList<>();
        this.words = words;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createWordHolder(parent, viewType);

    }

    public WordHolder createWordHolder(ViewGroup parent, int viewType) {

        // Each item is a new CustomWriteWordView built in code; no layout file is inflated.
        CustomWriteWordView itemView = new CustomWriteWordView(parent.getContext());

        return new WordHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        bindWord((WordHolder) holder, position);

    }

    public void bindWord(final WordHolder holder, final int position) {

        // Holders are not recycled, so the position and view captured by the click listener stay
        // with this item.
        holder.setIsRecyclable(false);

        final CustomWriteWordView view = (CustomWriteWordView) holder.itemView;

        // The style comes from selectedPosition on every bind, so a view that scrolls back in
        // matches the last click.
        if (position == selectedPosition) {
            //第一个项默认为选中样式
            view.setWhiteStyle();

        } else {

            view.setGrayStyle();

        }

        // The view is added once while on screen, so later clicks on any item also turn this view gray.
        if (!boundViews.contains(view)) {
            boundViews.add(view);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                for (int i = 0; i < boundViews.size(); i++) {

                    boundViews.get(i).setGrayStyle();

                }

                view.setWhiteStyle();
                // The position is remembered so a later rebind shows it white again. After tapping
                // item 3, for example, item 0 rebinds gray.
                selectedPosition = position;

                if (wordClickListener != null) {

                    // words is read at click time, so the json sent is the current list entry at
                    // this position.
                    wordClickListener.onWordClick(words.get(position).json);

                }

            }

        });

        WriteWordBean word = words.get(position);

        view.bindWord(word.py, word.word, word.json);

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        super.onViewDetachedFromWindow(holder);
        // A detached view leaves the list, so clicks only repaint views still on screen; bindWord
        // adds it back when it returns.
        boundViews.remove(holder.itemView);

    }

    @Override
    public int getItemCount() {

        return words.size();

    }


    public void setOnWordClickListener(OnWordClickListener wordClickListener) {

        this.wordClickListener = wordClickListener;

    }

    public interface OnWordClickListener {

        void onWordClick(String json);

    }

    public class WordHolder extends RecyclerView.ViewHolder {

        public WordHolder(View itemView) {
            super(itemView);
        }

    }

}
