/*
 * Lists a course's articles grouped under generated course headings, with a collapsed mode that
 * shows only the first article. setArticles flattens the articles into allItems, mixing heading
 * strings and ArticleTable rows. refreshItems then copies either the first article or all of
 * allItems into displayItems, which every adapter method reads. View types follow the element
 * class, 0 for a heading string and 1 otherwise. Taps on an article row are throttled and reported
 * to the listener with the article and post ids.
 */
package com.zenvelix.chinese.view.page.courselist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.course.ArticleTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept separately so the collapsed state can show it without its heading.
     */
    private ArticleTable firstArticle;
    /**
     * Raw lists hold both heading Strings and ArticleTable rows.
     */
    private List displayItems = new ArrayList<>();
    private List allItems = new ArrayList<>();
    private OnTopicClickListener listener;
    public TopicListAdapter(OnTopicClickListener listener){
        this.listener = listener;
        Context context = PandaApplication.getInstance();
        if(context != null){
            courseLabel = context.getString(R.string.course);
        }
    }

    /**
     * Rebuilds the items and always returns to the collapsed FIRST state.
     */
    public void setArticles(List<ArticleTable> articles){
        buildItems(articles);
        refreshItems(CourseListAdapter.TopicExpandState.FIRST);
        notifyDataSetChanged();
    }
    String courseLabel;
    public void buildItems(List<ArticleTable> articles){
        // A null or empty list returns early, leaving the previous items and first article in
        // place.
        if(articles == null || articles.size() == 0){
            return;
        }
        firstArticle = articles.get(0);
        allItems.clear();
        int preCourseOrder = -1;
        StringBuilder stringBuilder = new StringBuilder();
        for (ArticleTable article : articles){
            // A heading is added whenever the course order changes from the previous article, so
            // articles must arrive grouped by course order, and starting from -1 gives the first
            // article a heading. For example, orders 1, 1, 2 with count 2 give heading 1/2, two
            // articles, heading 2/2, then one article.
            if(article.getCourseOrder() != preCourseOrder){
                // 新增小标题
                stringBuilder.setLength(0);
                stringBuilder.append(courseLabel);
                stringBuilder.append(article.getCourseOrder());
                stringBuilder.append("/");
                stringBuilder.append(article.getCourseCount());
                preCourseOrder = article.getCourseOrder();
                allItems.add(stringBuilder.toString());
            }
            allItems.add(article);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        if(viewType == 0){
            View itemView = inflater.inflate(R.layout.course_list_topic_title, parent, false);
            holder = new TitleViewHolder(itemView);
        }else {
            View itemView = inflater.inflate(R.layout.course_list_topic_item, parent, false);
            holder = new ArticleViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type matches the element class because getItemViewType uses the same
        // instanceof test.
        if(displayItems.get(position) instanceof String){
            ((TitleViewHolder)holder).bindTitle((String) displayItems.get(position));
        }else if(displayItems.get(position) instanceof ArticleTable){
            ArticleTable article = (ArticleTable) displayItems.get(position);
            ((ArticleViewHolder)holder).bindArticle(article);
        }
    }

    @Override
    public int getItemCount() {
        return displayItems == null ? 0 : displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(displayItems.get(position) instanceof String){
            return 0;
        }else{
            return 1;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
        }

        public void bindTitle(String title){
            titleView.setText(title == null ? "":title);
        }
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder{
        TextView readText;
        TextView unreadText;
        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            readText = itemView.findViewById(R.id.course_topic_read);
            unreadText = itemView.findViewById(R.id.course_topic_unread);
            // throttleFirst passes only the first click in each two-second window, so a fast
            // double tap opens one article; both texts run the same handler.
            com.jakewharton.rxbinding.view.RxView.clicks(readText)
                    .throttleFirst(2000L, TimeUnit.MILLISECONDS)
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onItemClicked();
                        }
                    });
            com.jakewharton.rxbinding.view.RxView.clicks(unreadText)
                    .throttleFirst(2000L, TimeUnit.MILLISECONDS)
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onItemClicked();
                        }
                    });
        }

        public void bindArticle(ArticleTable article){
            if(article == null){
                return;
            }
            readText.setText(article.getTitle());
            unreadText.setText(article.getTitle());
            // 是否标记已读
            if(article.getIsRead()){
                unreadText.setVisibility(View.INVISIBLE);
            }else {
                unreadText.setVisibility(View.VISIBLE);
            }
        }

        public void onItemClicked() {
            // Positions outside the current list, such as RecyclerView's NO_POSITION of -1, are
            // ignored, and heading rows never notify.
            int position = getLayoutPosition();
            if(position < 0 || position >= getItemCount()){
                return ;
            }
            if(displayItems.get(position) instanceof ArticleTable){
                ArticleTable article = (ArticleTable) displayItems.get(position);
                if(listener != null){
                    // The article id is narrowed to int.
                    listener.onTopicClick((int) article.getId(), article.getPostId());
                }
            }
        }
    }

    interface OnTopicClickListener {
        void onTopicClick(int articleId, int postId);
    }

    /**
     * FIRST shows at most the first article, ALL shows headings and articles, and any other state
     * leaves the list empty; the whole list is then redrawn.
     */
    void refreshItems(CourseListAdapter.TopicExpandState state){
        displayItems.clear();
        switch (state){
            case FIRST:
                // 预览，只放入第一个article
                if(firstArticle == null){
                    break;
                }
                displayItems.add(firstArticle);
                break;
            case ALL:
                displayItems.addAll(allItems);
                break;
            default:
                break;
        }
        notifyDataSetChanged();
    }

}
