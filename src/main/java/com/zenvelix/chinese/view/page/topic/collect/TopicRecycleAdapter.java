/*
 * Binds collected ArticleBean rows to the dict_home_topic_item layout, loads their images with
 * Glide and passes taps to an ItemClickListener. setArticles keeps the caller's list by reference,
 * so the caller can change its contents, and notifyDataSetChanged redraws the rows. Share and
 * category taps go through the holder's onClick, which looks the item up by layout position.
 * Whole-row taps go through the listener that bind installs for each item.
 */
package com.zenvelix.chinese.view.page.topic.collect;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.zenvelix.chinese.listener.ThrottledClickListener;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;
import com.zenvelix.chinese.view.widget.transform.RoundedCornersTransformation;

import java.util.List;

public class TopicRecycleAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Null until setArticles is first called, and getItemCount counts that as zero rows.
     */
    private List<ArticleBean> articles;

    TopicRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArticleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.dict_home_topic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ArticleHolder)holder).bind(articles.get(position));
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    public interface ItemClickListener {
        void onShareClick(int articleId);
        void onArticleClick(ArticleBean item);
        void onCategoryClick(int category_id);
    }

    /**
     * May be unset, so both click paths check it for null before calling it.
     */
    private ItemClickListener clickListener;

    void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatarView;
        private TextView descView;
        private TextView timesView;
        private TextView dateView;
        private TextView shareCountView;
        private LinearLayout shareView;
        private LinearLayout categoryContainer;
        private ImageView categoryIcon;
        private TextView categoryLabel;

        ArticleHolder(View itemView) {
            super(itemView);
            // The category container, the share container and the row itself all use this holder
            // as their click listener, and bind later replaces the row's listener.
            categoryContainer = (LinearLayout) itemView.findViewById(R.id.category_container_ll);
            categoryContainer.setOnClickListener(this);
            categoryIcon = (ImageView) itemView.findViewById(R.id.category_icon_iv);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_article_avtar);
            categoryLabel = (TextView) itemView.findViewById(R.id.label_tv);
            descView = (TextView) itemView.findViewById(R.id.gst_article_desc);
            timesView = (TextView) itemView.findViewById(R.id.times);
            shareView = (LinearLayout) itemView.findViewById(R.id.share);
            shareView.setOnClickListener(this);
            dateView = (TextView) itemView.findViewById(R.id.date);
            shareCountView = (TextView) itemView.findViewById(R.id.share_count);
            itemView.setOnClickListener(this);
        }

        /**
         * A null item leaves the holder showing whatever it bound last.
         */
        public void bind(final ArticleBean item) {
            if (item == null) {
                return;
            }

            // The image is only loaded when a name is present. Otherwise the view is cleared so a
            // recycled holder does not keep its last image.
            if (!TextUtils.isEmpty(item.imgName)) {
                Glide.with(context)
                        .load(item.imgName)
                        .asBitmap()
                        .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 10)})
                        .into(avatarView);
            } else {
                Glide.clear(avatarView);
                avatarView.setImageDrawable(null);
            }

            if (item.getCategoryObj() != null) {
                categoryContainer.setVisibility(View.VISIBLE);

                // An image URL that is exactly empty clears the icon, as the avatar branch above
                // does, so a recycled row drops its previous icon. Rows without a category hide
                // the whole container.
                if (!"".equals(item.getCategoryObj().getImageUrl())) {
                    Glide.with(context)
                            .load(item.getCategoryObj().getImageUrl())
                            .asBitmap()
                            .transform(new BitmapTransformation[]{new CircleBorderTransformation(context)})
                            .into(categoryIcon);
                } else {
                    Glide.clear(categoryIcon);
                    categoryIcon.setImageDrawable(null);
                }

                categoryLabel.setText(item.getCategoryObj().getName());
            } else {
                categoryContainer.setVisibility(View.GONE);
            }

            dateView.setText(DateUtils.formatDateString(item.updatedAt));
            descView.setText(item.title);
            timesView.setText(String.valueOf(item.viewCount));
            shareCountView.setText(String.valueOf(item.shareCount));

            // A new listener is made on each bind and holds this item directly, so row taps do not
            // depend on the position lookup in onClick.
            itemView.setOnClickListener(new ThrottledClickListener(500) {
                @Override
                public void onThrottledClick(View view) {
                    if (clickListener != null) {
                        clickListener.onArticleClick(item);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition returns -1 when the holder is not laid out, and the list may have
            // shrunk since layout, so the index is checked before use.
            int position = getLayoutPosition();
            if (clickListener != null && position >= 0 && position < getItemCount() && articles.get(position) != null) {
                ArticleBean item = articles.get(position);
                // The view id chooses the action, and any other id, such as the row itself, opens
                // the article.
                switch (view.getId()) {
                    case R.id.share:
                        clickListener.onShareClick(item.getId());
                        break;
                    case R.id.category_container_ll:
                        if (item.getCategoryObj() != null) {
                            clickListener.onCategoryClick(item.getCategoryObj().getId());
                        }
                        break;
                    default:
                        clickListener.onArticleClick(item);
                        break;
                }
            }
        }
    }
}
