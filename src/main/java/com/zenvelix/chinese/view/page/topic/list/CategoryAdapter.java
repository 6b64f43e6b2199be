/*
 * Binds article rows for a RecyclerView. onCreateViewHolder and onBindViewHolder hand off to
 * inflateHolder and bindHolder, which fill a CustomHolder from the ArticleBean at that position.
 * Taps on a row or its share area go to the CategoryItemListener set by
 * setOnCategotyItemClickListener. setItems swaps in a new list and redraws every row.
 */
package com.zenvelix.chinese.view.page.topic.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.widget.transform.RoundedCornersTransformation;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Null until setItems is first called; getItemCount then reports 0, so bindHolder never reads
     * it. The list is stored as given, so changes made by its owner show up on the next notify.
     */
    List<ArticleBean> items;

    private final Context context;

    /**
     * May be null; both click handlers check it when the click happens, so a listener set after
     * binding still receives clicks.
     */
    private CategoryItemListener listener;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Passing parent with attachToRoot false lets the row take layout params from the RecyclerView
     * while leaving the RecyclerView to attach it.
     */
    public CustomHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.item_type_article, parent, false);
        return new CustomHolder(view);
    }

    /**
     * Every field, the image included, is set or cleared on each bind, so a recycled row shows the
     * new article's picture, date, title and counts.
     */
    public void bindHolder(CustomHolder holder, final int position) {
        ArticleBean bean = items.get(position);

        // Each link in the chain is null-checked so a bean with no image list, no medium entry or
        // an empty URL falls through to clearing the image.
        if (bean != null && bean.imagelist != null && bean.imagelist.medium != null
            && !TextUtils.isEmpty(bean.imagelist.medium.img)) {
            // asBitmap makes Glide decode to a bitmap so the BitmapTransformation can round its
            // corners; dontAnimate skips the fade so a rebound row swaps pictures at once.
            Glide.with(context)
                 .load(bean.imagelist.medium.img)
                 .asBitmap()
                 .transform(new BitmapTransformation[] { new RoundedCornersTransformation(
                     context, 10) })
                 .dontAnimate()
                 .into(holder.avatar);
        } else {
            // Cancelling any Glide request still bound to this recycled ImageView stops an earlier
            // article's picture from arriving after the new data is set.
            Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
        }

        // The label is hidden on every row, whatever the article holds.
        holder.label.setVisibility(View.GONE);
        holder.date.setText(DateUtils.formatDateString(bean.updatedAt));

        holder.description.setText(bean.title);

        // Counts are shown as plain decimal strings, e.g. a viewCount of 1520 shows "1520".
        holder.times.setText(String.valueOf(bean.viewCount));
        holder.shareCount.setText(String.valueOf(bean.shareCount));
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The item is looked up at click time from the position captured when this row
                    // was bound.
                    listener.onShareClick(items.get(position));
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(items.get(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CustomHolder.
        bindHolder((CustomHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<ArticleBean> items) {
        this.items = items;
        // Every visible row is rebound, since no finer change notice is sent.
        notifyDataSetChanged();
    }

    public void setOnCategotyItemClickListener(CategoryItemListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each child view once per inflated row, so bindHolder can set them on every reuse
     * without searching again.
     */
    public class CustomHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;

        private TextView label;

        private TextView description;

        private TextView times;

        private LinearLayout shareButton;

        private TextView date;
        private TextView shareCount;

        public CustomHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.iv_article_avtar);
            label = (TextView) itemView.findViewById(R.id.label_tv);
            description = (TextView) itemView.findViewById(R.id.gst_article_desc);
            times = (TextView) itemView.findViewById(R.id.times);
            shareButton = (LinearLayout) itemView.findViewById(R.id.share);
            date = (TextView) itemView.findViewById(R.id.date);
            shareCount = (TextView) itemView.findViewById(R.id.share_count);
        }

    }

    /**
     * Receives the tapped article: onItemClick for the row itself, onShareClick for its share
     * area.
     */
    public interface CategoryItemListener {

        public void onItemClick(ArticleBean topic);

        public void onShareClick(ArticleBean topic);
    }

}
