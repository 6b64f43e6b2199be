/*
 * Shows one category's topics as rows with a rounded thumbnail, title, update date, view count and
 * share count, and forwards row and share taps to an ItemClickListener. The list is the caller's
 * own object, so bindings read it as it stands at bind and click time. The last row hides its
 * bottom divider.
 */
package com.zenvelix.chinese.view.page.coursetopic.adapter;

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
import com.zenvelix.chinese.model.bean.course.TopicBean;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.view.widget.transform.RoundedCornersTransformation;

import java.util.List;

public class VocabAdapter extends RecyclerView.Adapter<VocabAdapter.CustomHolder> {
    /**
     * Null until setTopics is called; getItemCount then reports 0, so nothing is bound.
     */
    List<TopicBean>   topics;
    /**
     * Null-checked before every callback, so taps do nothing until a listener is set.
     */
    private ItemClickListener listener;

    public void onBindViewHolder(CustomHolder holder, int position) {
        bindHolder(holder, position);
    }

    private final Context context;

    public VocabAdapter(Context context)
    {
        this.context = context;
    }

    public CustomHolder createCustomHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_article_vocab, parent, false);
        return new CustomHolder(itemView);
    }

    /**
     * Called for each visible row; every field is reset here because holders are recycled between
     * topics.
     */
    public void bindHolder(CustomHolder holder, final int position) {
        TopicBean topic = topics.get(position);

        // The thumbnail needs a non-empty medium image url, and each step of the chain is checked
        // in turn.
        if (topic != null
                && topic.getImage() != null
                && topic.getImage().medium != null
                && !TextUtils.isEmpty(topic.getImage().medium.img)) {
            // Loads the image as a bitmap with the rounded-corners transformation at radius 10 and
            // no animation.
            Glide.with(context)
                 .load(topic.getImage().medium.img)
                 .asBitmap()
                 .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 10)})
                 .dontAnimate()
                 .into(holder.imageView);
        } else {
            // Clearing cancels any load still pending for a recycled view, and emptying the
            // drawable keeps an earlier topic's image from lingering.
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        // The label is hidden on every row of this list.
        holder.labelView.setVisibility(View.GONE);
        holder.dateText.setText(DateUtils.formatDateString(topic.updatedAt));
        holder.descView.setText(topic.title);
        holder.viewsText.setText(String.valueOf(topic.viewCount));
        holder.shareCountText.setText(String.valueOf(topic.shareCount));
        // Both click handlers look up the topic at the position bound here when the click happens,
        // not the bean bound above.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(topics.get(position));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(topics.get(position));
                }
            }
        });
        // The divider shows on every row but the last: with 3 topics, position 2 gives 2 + 1 == 3
        // and hides it.
        if (position + 1 == getItemCount()) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
            return topics == null ? 0 : topics.size();
        }

    /**
     * Stores the reference without copying and redraws; a null list shows no rows.
     */
    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    /**
     * CategoryAdapter calls this once per row holder, when the holder is constructed.
     */
    public void setOnCategotyItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
        private ImageView  imageView;
        private TextView   descView;
        private TextView   viewsText;
        private TextView   dateText;
        private TextView   labelView;
        private LinearLayout shareLayout;
        private TextView   shareCountText;
        private View bottomLine;

        public CustomHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_article_avtar);
            labelView = (TextView) itemView.findViewById(R.id.label_tv);
            descView = (TextView) itemView.findViewById(R.id.gst_article_desc);
            viewsText = (TextView) itemView.findViewById(R.id.times);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.share);
            dateText = (TextView) itemView.findViewById(R.id.date);
            shareCountText = (TextView) itemView.findViewById(R.id.share_count);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomHolder(parent, viewType);
    }
}
