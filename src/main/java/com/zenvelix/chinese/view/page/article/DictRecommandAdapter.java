/*
 * Displays related articles in a RecyclerView, each row showing a rounded cover, a title, a view
 * count and a formatted date. The adapter keeps its own list and copies callers' items into it
 * through updateItems. onCreateViewHolder inflates a row and wraps it in a ViewHolder whose
 * setters fill the views, and onBindViewHolder passes one item to those setters. A click on a row
 * is handed to the RecommandClickListener along with the item and the clicked view.
 */
package com.zenvelix.chinese.view.page.article;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.view.widget.transform.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class DictRecommandAdapter extends RecyclerView.Adapter<DictRecommandAdapter.ViewHolder> {
    /**
     * The adapter's own list, which is never reassigned. updateItems clears and refills it, so the
     * adapter does not keep a reference to the caller's list.
     */
    List<Article.RelatedBean> items = new ArrayList<Article.RelatedBean>();
    RecommandClickListener clickListener;
    private LayoutInflater inflater;
    Context context;

    public DictRecommandAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list leaves the adapter empty. The full refresh runs only when bNotify is false, as
     * in ArticleFragment's call updateItems(list, false); passing true leaves notifying to the
     * caller.
     */
    public void updateItems(List<Article.RelatedBean> items,boolean bNotify){
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if(!bNotify){
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup list, int i) {
        // Inflated against the RecyclerView with attachToRoot set to false, so the row's layout
        // params come from the parent while the RecyclerView adds the row itself.
        View root = inflater.inflate(R.layout.item_dict_article_others,list,false);
        return new ViewHolder(root,context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final Article.RelatedBean item = items.get(i);
        holder.setTitle(item.getTitle());
        holder.setCover(item.getImg_name());
        holder.setTimes(item.getView_count());
        holder.setDate(DateUtils.formatDateString(item.getUpdated_at()));

        // The click handler is attached at bind time, so a listener set after rows are bound only
        // reaches them once they are rebound. ArticleFragment sets its listener before any items
        // arrive. Because item is final, each row's handler captures its own item.
        if(clickListener != null){
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(item,v);
                }
            });
        }
    }

    public void setOnItemClikListener(RecommandClickListener listener){
        this.clickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private View rootView;
        private ImageView coverView;
        private TextView titleView;
        private TextView timesView;
        private TextView dateView;
        /**
         * Needed because Glide takes a Context in setCover.
         */
        private Context context;

        /**
         * 根据View产生ViewHolder
         *
         * @param itemView
         */
        public ViewHolder(View itemView,Context context) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            coverView = (ImageView) itemView.findViewById(R.id.img);
            titleView = (TextView) itemView.findViewById(R.id.title);
            timesView = (TextView) itemView.findViewById(R.id.times);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }

        public void setTitle(String title){
            titleView.setText(title);
        }

        public void setTimes(int times){
            timesView.setText(times + "");
        }

        public void setDate(String dateString){
            dateView.setText(dateString);
        }

        public void setCover(String url){
            // Shows a placeholder drawable until a tenth-size thumbnail arrives, then the full
            // image. Corners are rounded with RoundedCornersTransformation(context, 5), and the
            // fade animation is skipped.
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.crouse_list_background)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 5)})
                    .dontAnimate()
                    .into(coverView);
        }
    }

    /**
     * Package-private, so only classes in this package, such as ArticleFragment, can implement it.
     */
    interface RecommandClickListener{
        public void onItemClick(Article.RelatedBean item,View view);
    }

}
