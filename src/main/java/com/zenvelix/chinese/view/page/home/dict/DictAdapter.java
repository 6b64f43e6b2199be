/*
 * Turns dictionary topics into image cards in a RecyclerView. setTopics fills the adapter's own
 * list. onCreateViewHolder inflates a card, and onBindViewHolder fills it from the topic at that
 * position, loading the picture through Glide at a size fixed in the constructor. If a listener
 * has been registered when a card is bound, it is attached to the card's root view and receives
 * that card's topic when the card is tapped.
 */
package com.zenvelix.chinese.view.page.home.dict;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.DictHome;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.view.widget.transform.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class DictAdapter extends RecyclerView.Adapter<DictAdapter.ViewHolder> {

    private LayoutInflater inflater;
    List<DictHome.TopicsBean> topics = new ArrayList<>();
    Context context;
    /**
     * Screen width in pixels, and the 16:9 height derived from it, used as the decode size for
     * every card image.
     */
    int screenWidth = 0;
    int itemHeight = 0;
    DictItemClickListener itemClickListener;

    public DictAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        screenWidth = DeviceUtil.getScreenWidth(context);
        // Division happens before multiplication, so the result is rounded down first: a width of
        // 1080 gives 1080 / 16 = 67, and 67 * 9 = 603 rather than 607.5. A width of 720 divides
        // exactly and gives 405.
        itemHeight = screenWidth / 16 * 9;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onBindViewHolder(DictAdapter.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public DictAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The internal list is cleared before the new topics are copied in, so it ends up holding only
     * the given topics, whatever the value of append. notifyDataSetChanged runs only when append
     * is false. A null list throws from addAll.
     */
    public void setTopics(List<DictHome.TopicsBean> topics, boolean append) {
        this.topics.clear();
        this.topics.addAll(topics);
        if (!append) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list rather than a copy. DictFragment reads its size to choose
     * between the empty, error and list views.
     */
    public List<DictHome.TopicsBean> getTopics() {
        return topics;
    }

    public DictAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false lets the card take its layout params from the RecyclerView
        // without being attached yet, since RecyclerView adds the view itself.
        View item = inflater.inflate(R.layout.item_dict_home, parent, false);
        return new ViewHolder(item, context);
    }

    public void bindItemViewHolder(final DictAdapter.ViewHolder viewHolder, int position) {
        final DictHome.TopicsBean topic = topics.get(position);
        viewHolder.setTitle(topic.getTitle());
        viewHolder.loadImage(topic.getImg_name());
        viewHolder.setViewCount(topic.getView_count());
        viewHolder.setDate(DateUtils.formatDateString(topic.getUpdated_at()));
        viewHolder.setDesc(topic.getMeta_desc());
        // The anonymous listener captures this position's topic. Rebinding a recycled card
        // replaces the handler, so a tap reports the topic currently shown on that card.
        if(itemClickListener != null){
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(topic,view);
                }
            });
        }
    }

    public void setOnItemClikListener(DictItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView image;
        private TextView titleText;
        private TextView timesText;
        private TextView dateText;
        private TextView descText;
        private Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            image = (ImageView) itemView.findViewById(R.id.img);
            titleText = (TextView) itemView.findViewById(R.id.title);
            timesText = (TextView) itemView.findViewById(R.id.times);
            dateText = (TextView) itemView.findViewById(R.id.date);
            descText = (TextView) itemView.findViewById(R.id.desc);
        }

        public void setTitle(String title) {
            titleText.setText(title);
        }

        public void setViewCount(int viewCount) {
            // Appending an empty string turns the count into text. Passing a bare int to setText
            // would be read as a string resource id.
            timesText.setText(viewCount + "");
        }

        public void setDate(String date) {
            dateText.setText(date);
        }

        public void setDesc(String desc) {
            descText.setText(desc);
        }

        /**
         * Shows a placeholder while loading, rounds the corners, skips the fade-in, and decodes
         * the bitmap to the adapter's screenWidth by itemHeight. This works because ViewHolder is
         * an inner class.
         */
        public void loadImage(String url) {
            Glide.with(context).load(url).
                    asBitmap().placeholder(R.drawable.crouse_list_background)
                    .transform(new RoundedCornersTransformation(context, 5))
                    .dontAnimate().override(screenWidth, itemHeight).into(image);
        }

    }

    /**
     * Package-private, so listeners can only be written inside this package, as DictFragment does.
     */
    interface DictItemClickListener {
        void onItemClick(DictHome.TopicsBean topic, View view);

    }


}
