/*
 * Adapts a mixed list to a RecyclerView: a category header, course rows, and topic groups that
 * arrive as nested lists. The view type comes from each item's runtime class, and
 * onCreateViewHolder and onBindViewHolder follow the same three cases so each holder matches its
 * item. Course and topic clicks are passed out through CourseItemListener. Whether a topic group
 * shows one topic or all is held in one adapter-wide field that every topic holder reads when
 * bound and writes when its toggle is tapped.
 */
package com.zenvelix.chinese.view.page.courselist;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.util.LocaleUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * desc  : 课程列表Adapter.
 */

public class CourseListAdapter extends RecyclerView.Adapter {

    /**
     * View type codes; getItemViewType treats every item that is neither a category nor a course
     * as a topic group.
     */
    final int TYPE_CATEGORY = 0;
    final int TYPE_COURSE = 1;
    final int TYPE_TOPIC = 2;

    /**
     * Holds the list given to setItems by reference, not a copy, so the caller's later changes to
     * it show up here.
     */
    private List items;

    private CourseItemListener itemListener;

    /**
     * Shared by all topic holders; it starts at FIRST and survives rebinding because it lives in
     * the adapter rather than in a holder.
     */
    private TopicExpandState topicExpandState = TopicExpandState.FIRST;

    /**
     * Kept in step with items by setItems; getItemCount computes the size itself.
     */
    private int itemCount = 0;

    /**
     * 点击事件
     */
    public interface CourseItemListener {
        /**
         * 课程点击
         * @param v view
         * @param position 点击的课程在列表中的索引
         */
        void onCourseClick(View v, int position);

        /**
         * 专题点击
         * @param topicId 点击的专题ID
         * @param courseId 专题所属课程ID
         */
        void onTopicClick(int topicId, int courseId);
    }

    /**
     * 专题扩展状态,默认显示1个
     */
    enum TopicExpandState {
        /**
         * First topic expand state.
         */
        FIRST,
        /**
         * All topic expand state.
         */
        ALL
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_CATEGORY:
                viewHolder = new CategoryViewHolder(inflater.inflate(R.layout.course_list_category, parent, false));
                break;
            case TYPE_COURSE:
                viewHolder = new CourseViewHolder(inflater.inflate(R.layout.course_list_item, parent, false));
                break;
            // Covers TYPE_TOPIC and any other code.
            default:
                viewHolder = new TopicViewHolder(inflater.inflate(R.layout.course_list_topic, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An item that matches none of the three types still gets a topic holder from
        // getItemViewType but is left unbound here.
        if (items.get(position) instanceof CategoryTable) {
            ((CategoryViewHolder) holder).bind((CategoryTable)items.get(position));
        } else if (items.get(position) instanceof CourseTable) {
            ((CourseViewHolder) holder).bind((CourseTable)items.get(position), position);
        } else if (items.get(position) instanceof List) {
            TopicViewHolder topicViewHolder = ((TopicViewHolder) holder);
            topicViewHolder.setTopics((List)items.get(position));
            // A recycled holder takes the current shared state, so a group rebinds as the user
            // last left it.
            topicViewHolder.setExpandState(topicExpandState);
        }

    }


    @Override
    public int getItemCount() {
        // Zero rows until setItems is called with a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof CategoryTable) {
            return TYPE_CATEGORY;
        } else if (item instanceof CourseTable) {
            return TYPE_COURSE;
        } else {
            return TYPE_TOPIC;
        }
    }

    /**
     * Instantiates a new Course list adapter.
     */
    CourseListAdapter() {

    }

    /**
     * Sets item listener.
     * @param itemListener the item listener
     * @return this adapter
     */
    public CourseListAdapter setItemListener(@NonNull CourseItemListener itemListener) {
        // Returns the adapter so the call can be chained.
        this.itemListener = itemListener;
        return this;
    }

    /**
     * Sets items.
     * @param list the list
     */
    public void setItems(List<Object> list) {
        items = list;
        itemCount = items == null ? 0 : items.size();
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder{

        ImageView iconView;

        TextView titleView;

        TextView descView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.cat_icon_iv);
            titleView = itemView.findViewById(R.id.cat_title_tv);
            descView = itemView.findViewById(R.id.cat_desc_tv);

        }

        void bind(CategoryTable category) {
            // A null logo path, name or description becomes an empty string before use.
            Glide.with(iconView.getContext())
                    .load(category.getCategoryLogoPath() == null ? "" : category.getCategoryLogoPath())
                    .into(iconView);
            titleView.setText(category.getCategoryName() == null ? "" : category.getCategoryName());
            descView.setText(category.getDesc() == null ? "" : category.getDesc());
        }
    }

    class CourseViewHolder extends RecyclerView.ViewHolder{

        /**
         * 上锁标志
         */
        ImageView lockIcon;

        /**
         * 标题
         */
        TextView titleView;

        /**
         * 描述
         */
        TextView descView;

        CourseViewHolder(View itemView) {
            super(itemView);
            lockIcon = itemView.findViewById(R.id.course_lock_iv);
            titleView = itemView.findViewById(R.id.course_title_tv);
            descView = itemView.findViewById(R.id.course_desc_tv);

            // Taps within 2000 ms of the last one passed are dropped. The listener gets a null
            // view and the layout position, which the activity uses as an index into its
            // displayItems.
            RxView.clicks(itemView).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void data) {
                    if (itemListener != null) {
                        itemListener.onCourseClick(null, getLayoutPosition());
                    }
                }
            });
        }

        void bind(CourseTable courseTable, int position) {
            // Semicolons in the word list become full-width commas '，'.
            descView.setText(courseTable.getCourseWords().replace(';', '，'));
            // Only a remote unlock value of 1 shows the open lock and a colored course number; any
            // other value shows the lock and plain text. With inCatOrder 2 and courseCount 10, the
            // title reads the course label, then 3, then /10.
            if (courseTable.getRemoteUnlocked() == 1) {
                lockIcon.setImageResource(R.drawable.unlock);

                // inCatOrder is zero-based, so 1 is added for display.
                String str = "<font color=#40c6cd>" + (courseTable.getInCatOrder() + 1) + " </font>";
                Spanned spanned = Html.fromHtml(LocaleUtil.getLocalizedString(R.string.course)+ str + "/" + courseTable.getCourseCount());
                titleView.setText(spanned);
            } else {
                lockIcon.setImageResource(R.drawable.lock);
                titleView.setText(LocaleUtil.getLocalizedString(R.string.course) + (courseTable.getInCatOrder() + 1) + "/" + courseTable.getCourseCount());
            }

        }
    }



    class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView moreToggleView;
        InnerRecyclerView topicRecyclerView;
        TopicListAdapter topicAdapter;

        TopicViewHolder(@NonNull View itemView) {
            super(itemView);

            moreToggleView = itemView.findViewById(R.id.more_or_less_tv);

            topicRecyclerView = itemView.findViewById(R.id.topic_list_rv);
            // Topics live in their own vertical list inside this row; the inner adapter's clicks
            // are forwarded to the outer listener.
            topicRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            topicAdapter = new TopicListAdapter(new TopicListAdapter.OnTopicClickListener() {
                @Override
                public void onTopicClick(int topicId, int courseId) {
                    if (itemListener != null) {
                        itemListener.onTopicClick(topicId, courseId);
                    }
                }
            });
            topicRecyclerView.setAdapter(topicAdapter);

            moreToggleView.setOnClickListener(this);
        }

        public void setTopics(List topics) {
            topicAdapter.setArticles(topics);
        }

        @Override
        public void onClick(View v) {
            // Flips the shared state between FIRST and ALL.
            if (v.getId() == R.id.more_or_less_tv) {
                if (topicExpandState == TopicExpandState.FIRST) {
                    setExpandState(TopicExpandState.ALL);
                } else {
                    setExpandState(TopicExpandState.FIRST);
                }

            }
        }

        public void setExpandState(TopicExpandState state) {
            // Writes the adapter-wide state, then refreshes only this holder's topics and toggle
            // label; other visible groups pick up the new state when next bound.
            topicExpandState = state;
            topicAdapter.refreshItems(state);

            switch (state) {
                case FIRST:
                    moreToggleView.setText(R.string.course_list_topic_more);
                    break;
                case ALL:
                    moreToggleView.setText(R.string.course_list_topic_less);
                    break;
                default:
            }
        }
    }

}
