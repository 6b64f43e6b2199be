/*
 * Binds a list of NotificationItem objects to rows of qa_notification_list_item. Each row shows a
 * circular avatar, a type icon, a formatted time, the message and an unread mark. setItems copies
 * the given list into the adapter's own list and redraws everything, and onBindViewHolder reads
 * one item and pushes each field through a ViewHolder setter. Clicking a row marks an unread item
 * read in place, then forwards it to the optional OnItemClickListener.
 */
package com.zenvelix.chinese.view.page.qa.notifition;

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
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * Owned by the adapter and never replaced. setItems only changes its contents, so the caller's
     * list object is not kept.
     */
    List<NotificationItem> items = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    OnItemClickListener listener;

    public NotificationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Passing null throws from addAll after the old items have already been cleared. An empty list
     * simply empties the view.
     */
    public void setItems(List<NotificationItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.qa_notification_list_item, viewGroup, false);
        return new NotificationAdapter.ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        final NotificationItem item = items.get(position);
        holder.loadAvatar(item.getAvatarUrl());
        holder.setType(item.getNotificationType());
        holder.setTime(item.getCreatedAt());
        holder.setMessage(item.getNotificationInfo());
        holder.setRead(item.getRead());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onItemClick(item, v);
            }
        });

        // The read flag and the broadcast flag are set only the first time an unread item is
        // clicked, and before the listener is called, so the listener always receives an item
        // whose read is true.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!item.getRead()) {
                    item.setRead(true);
                    item.setBroadcastOnRead(true);
                }
                if(listener != null) listener.onItemClick(item, v);
            }
        });
    }

    /**
     * The listener may be left null; clicks then still mark items read but are not forwarded
     * anywhere.
     */
    public void setOnItemClikListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    interface OnItemClickListener {
        public void onItemClick(NotificationItem item, View v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so that loadAvatar can start Glide with the adapter's context.
         */
        Context context;
        ImageView typeIcon;
        ImageView imageView;
        TextView messageText;
        TextView timeText;
        View readMark;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            messageText = (TextView) itemView.findViewById(R.id.tv_msg);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            readMark = itemView.findViewById(R.id.read);
        }

        public void setMessage(String message) {
            messageText.setText(LessonUtils.wrapLeftToRight(message));
        }

        public void setTime(String time) {
            String str = DateUtils.formatDateString(time);
            timeText.setText(str);
        }

        /**
         * Shows user_default_avatar until the image arrives, and first loads a thumbnail at a
         * tenth of the full size.
         */
        public void loadAvatar(String avatarUrl) {

            //加载圆形用户头像
            Glide.with(context).load(avatarUrl)
                    .asBitmap()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.user_default_avatar)
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(context)})
                    .into(imageView);


        }

        /**
         * Example: type 3 shows the like icon, 2 the best-answer icon, and any other value, such
         * as 1, keeps the default answer icon. The icon is set as the view's background, not its
         * image.
         */
        public void setType(int type) {
            int imageId = R.drawable.qa_notification_answer;
            switch (type) {
                case 3:
                    imageId = R.drawable.qa_notification_like;
                    break;
                case 2:
                    imageId = R.drawable.qa_notification_best_answer;
                    break;
            }
            typeIcon.setBackgroundResource(imageId);
        }

        /**
         * INVISIBLE rather than GONE keeps the mark's space, so read and unread rows are laid out
         * the same way.
         */
        public void setRead(boolean read) {
            if(read){
                readMark.setVisibility(View.INVISIBLE);
            }else{
                readMark.setVisibility(View.VISIBLE);
            }
        }
    }
}
