/*
 * Lists topic categories, each row holding a title and a nested vertical RecyclerView driven by
 * its own VocabAdapter for that category's topics. The click listener set here is handed to each
 * nested adapter when a row holder is built, and setCategories replaces the whole list and
 * redraws.
 */
package com.zenvelix.chinese.view.page.coursetopic.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.course.TopicCategoryBean;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CustomHolder> {

    /**
     * Owned copy: setCategories copies into this list, so later edits to the caller's list don't
     * show until it is set again.
     */
    List<TopicCategoryBean> categories = new ArrayList<>();
    private        ItemClickListener listener;
    private final Context            context;

    public CategoryAdapter(Context context)
    {
        this.context = context;
    }

    public CustomHolder createCustomHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_topic_category, parent, false);
         return new CustomHolder(itemView);
    }

    public void bindHolder(CustomHolder holder, int position) {
        holder.bind(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    /**
     * Clears first, so a null argument leaves the list empty, then redraws all rows.
     */
    public void setCategories(List<TopicCategoryBean> categories) {
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    /**
     * Must be called before rows are created, because holders read this field only in their
     * constructor and existing rows keep the old listener.
     */
    public void setOnTopicItemClickListener(ItemClickListener listener)
    {
        this.listener = listener;
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
        private RecyclerView vocabRecycler;
        private TextView     titleView;
        private VocabAdapter vocabAdapter;

        public CustomHolder(View itemView) {
            super(itemView);
            vocabRecycler = (RecyclerView) itemView.findViewById(R.id.vocab_rv);
            titleView = (TextView) itemView.findViewById(R.id.vocab_title_tv);
            // Each row gets its own nested layout manager and adapter, reused when the row is
            // rebound to another category.
            vocabRecycler.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            vocabAdapter = new VocabAdapter(context);
            vocabAdapter.setOnCategotyItemClickListener(listener);
            vocabRecycler.setAdapter(vocabAdapter);
        }

        public void bind(TopicCategoryBean category) {
            titleView.setText(category.getName());
            // Gives the nested adapter the category's topic list itself rather than a copy, and it
            // redraws.
            vocabAdapter.setTopics(category.getTopics());
        }
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomHolder(parent, viewType);
    }
}
