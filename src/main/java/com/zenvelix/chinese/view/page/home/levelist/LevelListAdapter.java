/*
 * Shows a vertical list of levels. Each row holds a title and its own horizontal category list
 * backed by a GalleryAdapter that lives as long as the row's holder. An optional header view takes
 * adapter position 0 with view type 0, which moves every level down by one position. A category
 * tap travels from GalleryAdapter to the row holder's listener. The holder works out the level's
 * index from its current layout position and passes the level ID, category and both positions to
 * the static OnLevelClickListener.
 */
package com.zenvelix.chinese.view.page.home.levelist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.view.widget.HorizontalRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LevelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LevelTable> levels;
    private LayoutInflater inflater;
    /**
     * Static, so it is shared by every LevelListAdapter instance: setting it on one adapter
     * replaces it for all of them.
     */
    private static OnLevelClickListener onItemClickListener;
    private View headerView;


    /**
     * The list is copied; null leaves the adapter empty.
     */
    LevelListAdapter(Context context, List<LevelTable> levels) {
        this.inflater = LayoutInflater.from(context);
        this.levels = new ArrayList<>();
        if (levels != null) {
            this.levels.addAll(levels);
        }
    }

    /**
     * Notifies only when the new list is non-null; a null argument clears the data without a
     * refresh.
     */
    public void setLevels(List<LevelTable> levels) {
        this.levels.clear();
        if (levels != null) {
            this.levels.addAll(levels);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Level count plus one row for the header if present, e.g. 3 levels with a header gives 4.
        int itemCount = 0;
        if (levels == null) {
            itemCount = 0;
        }else {
            itemCount = this.levels.size();
        }
        if (headerView != null) {
            itemCount++;
        }
        return itemCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 only arises when a header exists, so the header view itself is wrapped in a
        // holder instead of inflating a row.
        if (headerView != null && viewType == 0) { //如果有header，那么这就是创建header的holder
            return new LevelTextHolder(headerView);
        }
        View view = inflater.inflate(R.layout.home_level_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position2) {
        int viewType = getItemViewType(position2);
        // The header row has nothing to bind.
        if (viewType == 0) {
            return;
        }
        //把position2转换成对应list的position位置
        final int position;
        if (holder instanceof ViewHolder) {
            ViewHolder holder1 = (ViewHolder) holder;
            // Turns the adapter position into a list index, e.g. adapter position 2 with a header
            // is levels index 1. bind still receives the raw adapter position.
            position = headerView != null ? position2 - 1 : position2;
            holder1.bind(levels.get(position), position2);
        }

    }

    /**
     * Returns the holder's index in levels, which is -1 for the header row. It is lower still when
     * getLayoutPosition reports NO_POSITION, which is why the click handler checks the range.
     */
    private int toDataPosition(ViewHolder holder) {
        int laypotPosition = holder.getLayoutPosition();
        if (headerView != null) {
            laypotPosition--;
        }
        return laypotPosition;
    }

    public void setOnItemClickListener(OnLevelClickListener onItemClickListener) {
        LevelListAdapter.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a level row.
        if (headerView == null) {
            return 1;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return 0;
        }
        return 1;
    }

    interface OnLevelClickListener {
        /**
         * levelID comes from LevelTable.getLevelId, position is the category's place in its row,
         * and levelIndex is the level's index in the adapter's list.
         */
        void onLevelClick(int levelID, View view, CategoryTable category, int position, int levelIndex);
    }

    /**
     * Builds the horizontal category list once per holder. Each rebind only swaps the categories
     * in the same GalleryAdapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public HorizontalRecyclerView categoryList;
        private GalleryAdapter galleryAdapter;
        public TextView levelTitle;
        LinearLayoutManager layoutManager;

        public ViewHolder(View view) {
            super(view);
            categoryList = (HorizontalRecyclerView) view.findViewById(R.id.recyclerView);
            levelTitle = (TextView) view.findViewById(R.id.level_title);
            layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            categoryList.setLayoutManager(layoutManager);
            categoryList.addItemDecoration(new CategoryListDecoration());
            // Clears any fling listener on the row.
            categoryList.setOnFlingListener(null);

            galleryAdapter = new GalleryAdapter(view.getContext());
            categoryList.setAdapter(galleryAdapter);
            galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(View view, CategoryTable category, int position) {
                    if (onItemClickListener != null) {
                        // The index is resolved when the tap happens, so it follows the row the
                        // holder currently shows after recycling.
                        int levelIndex = LevelListAdapter.this.toDataPosition(ViewHolder.this);
                        if (levelIndex >= 0 && levelIndex < getItemCount() && levels.get(levelIndex) != null) {
                            // Argument order is deliberate: the category's row position fills the
                            // parameter named position, and the level's data index fills
                            // levelIndex.
                            LevelListAdapter.onItemClickListener.onLevelClick(levels.get(levelIndex).getLevelId().intValue(), view, category, position, levelIndex);
                        }
                    }
                }
            });
        }

        /**
         * position is the adapter position. When it equals the stored key_current_level, the row
         * scrolls to the stored key_curren_cat. For example, level 1 and category 4 scroll the
         * second row to its fifth card, provided there is no header. The scroll applies on the
         * next layout pass, after the categories set below.
         */
        void bind(LevelTable levelTable, int position) {
            if (levelTable == null) {
                return;
            }
            int displayed_level = PandaApplication.getPrefs().getInt("key_current_level");
            if (displayed_level == position) {
                layoutManager.scrollToPosition(PandaApplication.getPrefs().getInt("key_curren_cat"));
            }
            levelTitle.setText(levelTable.getLevelName());
            galleryAdapter.setCategories(levelTable.getCategoryList());
            // Needed because GalleryAdapter.setCategories does not notify.
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the header view; it binds nothing.
     */
    public class LevelTextHolder extends RecyclerView.ViewHolder {

        LevelTextHolder(View view) {
            super(view);
        }
    }
}
