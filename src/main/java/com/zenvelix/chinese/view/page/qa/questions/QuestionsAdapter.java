/*
 * Shows a list of questions in a RecyclerView, one row layout per QuestionItem. bindItem fills a
 * ViewHolder with text, avatar, counts and at most one media preview. The preview is chosen in a
 * fixed order of priority, and the same image area is reused for video covers, still images, GIF
 * stills and an audio icon. Preview sizes are converted from dp once, in the constructor, and the
 * inner ViewHolder reads them. A row tap goes to the listener that was set, and a tap on the user
 * info areas opens RouteActivity for that row's user.
 */
package com.zenvelix.chinese.view.page.qa.questions;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.UserLevelUtil;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 答疑问题列表
 */
public class QuestionsAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Preview size in pixels, converted once from 96 x 64 dp. The audio preview keeps the same
     * width with a height of 40 dp.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    int audioWidth = 0;
    int audioHeight = 0;

    /**
     * The adapter's own backing list. setItems refills it, and getItems returns it without making
     * a copy.
     */
    List<QuestionItem> items = new ArrayList<>();
    OnItemClickListener listener;

    private LayoutInflater inflater;

    public QuestionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        imageWidth = DensityUtil.dpToPx(this.context, 96);
        imageHeight = DensityUtil.dpToPx(this.context, 64);
        audioWidth = imageWidth;
        audioHeight = DensityUtil.dpToPx(this.context, 40);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The list is cleared before copying. newItems must therefore not be the list returned by
     * getItems(), or the adapter would end up empty. With skipNotify true, the caller must notify
     * the adapter itself.
     */
    public void setItems(List<QuestionItem> newItems,boolean skipNotify) {
        items.clear();
        items.addAll(newItems);
        if(!skipNotify){
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list. Changing it outside setItems needs a notify call for the RecyclerView
     * to see the change.
     */
    public List<QuestionItem> getItems(){
        return items;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.qa_questions_list_item, parent, false);
        return new ViewHolder(view, context);
    }

    /**
     * Each row may be recycled, so every branch below resets the overlays a previous binding could
     * have left visible.
     */
    public void bindItem(ViewHolder holder, int position) {
        final QuestionItem item = items.get(position);
        holder.setName(item.getName());
        holder.loadAvatar(item.getImg());
        holder.setMessage(item.getText());
        holder.setAnswerCount(item.getAnswrCount(),item.getSpeakCount());
        holder.setTime(item.getTime());
        // The click calls listener directly, so setOnItemClikListener must be called before any
        // row can be tapped.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item, v);
            }
        });
        // top and hot are summed, so either being positive shows the badge. For example, top 1
        // with hot 0 gives 1, which is visible.
        holder.setHot(item.getTop()+item.getHot());
        holder.setShareCount(""+item.getShareCount());
        holder.setQuestionId(item.getId());
        holder.setUserId(item.getUid());
        holder.setViewCount(item.getViewCount());
        // When the user or its extra data is missing, -1 goes to UserLevelUtil, and the level icon
        // is hidden if that returns 0.
        if (item.getUser() != null && item.getUser().getmExtra() != null) {
            holder.setCourseLevel(item.getUser().getmExtra().getCourseLevel());
        } else {
            holder.setCourseLevel(-1);
        }

        // Order of priority: question video, question image, question audio, then the reply video,
        // reply image and reply audio. The first one present is the only preview shown.
        if (item.isVideo()) {
            holder.showVideoImage("", false);
            // showVideoPlay sets the video background and clears any pending Glide load. The cover
            // is loaded only if a cover URL exists, so without one the row shows just the
            // background and the play overlay.
            holder.showVideoPlay(item.isVideo());
            if (item.getVideoBean() != null && !StringUtils.isEmpty(item.getVideoBean().getVideo_image_url())) {
                holder.showImage(item.getVideoBean().getVideo_image_url(), 0);
                com.socks.library.KLog.e("tiaoshi video" + item.getId() + "-url:" + item.getVideoBean().getVideo_image_url());
            }
        } else if (item.getImages() != null && item.getImages().getMedium() != null && !StringUtils.isEmpty(item.getImages().getMedium().getUrl())) {
            holder.showVideoPlay(false);
            // A GIF is shown as a still with the GIF loading overlay, not through showImage. Other
            // images use showImage with type 1, which also sets the default image background.
            if (isGifUrl(item.getImages().getMedium().getUrl())) {
                holder.showVideoImage(item.getImages().getMedium().getUrl(), true);
            } else {
                holder.showVideoImage("", false);
                holder.showImage(item.getImages().getMedium().getUrl(), 1);
            }

        } else if (!StringUtils.isEmpty(item.getSpeakUrl())) {
            holder.showVideoPlay(false);
            holder.showVideoImage("", false);
            // The audio preview shows only an icon. The audio URL decides only whether the preview
            // appears.
            holder.showAudio(item.getSpeakUrl(), item.getSpeakTime());
        } else if (item.getReply_video() != null) {
            holder.showVideoImage("", false);
            holder.showVideoPlay(true);
            if (item.getReply_video() != null && !StringUtils.isEmpty(item.getReply_video().getVideo_image_url())) {
                holder.showImage(item.getReply_video().getVideo_image_url(), 0);
                com.socks.library.KLog.e("tiaoshi reply_video" + item.getId() + "-url:" + item.getReply_video().getVideo_image_url());
            }
        } else if (item.getReply_images() != null && item.getReply_images().getMedium() != null && !StringUtils.isEmpty(item.getReply_images().getMedium().getUrl())) {
            if (isGifUrl(item.getReply_images().getMedium().getUrl())) {
                holder.showVideoPlay(false);
                holder.showVideoImage(item.getReply_images().getMedium().getUrl(), true);
            } else {
                holder.showVideoPlay(false);
                holder.showVideoImage("", false);
                holder.showImage(item.getReply_images().getMedium().getUrl(), 1);
            }
        } else if (!StringUtils.isEmpty(item.getReply_audio())) {
            holder.showVideoPlay(false);
            holder.showVideoImage("", false);
            holder.showAudio(item.getReply_audio(), 0);
        } else {
            // With no media at all, the empty URL hides the whole image area.
            holder.showImage("", 0);
        }
    }

    /**
     * Matches anywhere in the URL and in only two letter cases. For example, "a.gif?x=1" is true,
     * while "a.Gif" is false.
     */
    public boolean isGifUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.contains(".gif") || url.contains(".GIF");
    }

    public void setOnItemClikListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    interface OnItemClickListener {
        void onItemClick(QuestionItem item, View view);
    }


    /**
     * Non-static, so it reads the adapter's preview sizes. questionId and userId are rebound on
     * each bindItem call, so a click always uses the row's current data.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatarView;
        private TextView nameText;
        private ImageView levelIcon;
        private TextView timeText;
        private TextView messageText;
        private View goAnswerView;
        private TextView answerCountText;
        private TextView viewCountText;
        private Context context;
        private View rootView;
        private View videoPlayView;
        private View gifLoadingView;
        private RelativeLayout imageLayout;
        private ImageView imageView;
        private View hotView;
        private String questionId;
        private String userId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            avatarView = (ImageView) itemView.findViewById(R.id.iv_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_cn_level);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            messageText = (TextView) itemView.findViewById(R.id.tv_msg);
            goAnswerView = itemView.findViewById(R.id.go_answer);
            answerCountText = (TextView) itemView.findViewById(R.id.tv_answer_count);
            viewCountText = (TextView) itemView.findViewById(R.id.tv_view_count);
            videoPlayView = itemView.findViewById(R.id.video_play);
            gifLoadingView = itemView.findViewById(R.id.img_gif_loading);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_ll);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            hotView = itemView.findViewById(R.id.hot);
            // Only these two views use this holder as click listener, so each click opens the same
            // user route.
            itemView.findViewById(R.id.user_info).setOnClickListener(this);
            itemView.findViewById(R.id.user_info_1).setOnClickListener(this);

        }

        public void setName(String name) {
            nameText.setText(name);
        }

        public void setTime(long time) {
            // time is treated as milliseconds since the epoch, which is what the Date constructor
            // expects.
            String dateString = DateUtils.formatRelativeTime(new Date(time));
            timeText.setText(dateString);
        }

        public void setMessage(String message) {
            messageText.setText(message);
        }

        public void loadAvatar(String url) {
            // thumbnail(0.1f) first shows a preview at a tenth of the size. The placeholder stays
            // until the circular bordered bitmap is ready.
            Glide.with(context).load(url).asBitmap()
                    .thumbnail(0.1f).placeholder(R.drawable.me_login_avatar)
                    .transform(new CircleBorderTransformation(context, 1, context.getResources().getColor(R.color.qa_img_border_color)))
                    .into(avatarView);
        }


        public void showAudio(String url, int timeLength) {
            // Returns quietly if the row layout lacks the image views.
            if (imageLayout == null || imageView == null) {
                return;
            }
            if (StringUtils.isEmpty(url)) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                // Cancels any image request from an earlier binding of this recycled row, so a
                // late image cannot replace the audio icon.
                Glide.clear(imageView);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(audioWidth, audioHeight));
                imageView.setImageResource(R.drawable.qa_list_audio);
                imageView.setBackgroundResource(R.drawable.bg_qa_list_audio);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        /**
         * 有图片时，复用该布局展示图片
         */
        public void showImage(String url, int type) {
            // A null or blank URL hides the preview area instead of starting a load.
            if (url == null || url.trim().equals("")) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                // Clears the old bitmap first, so a recycled row does not show a previous item's
                // image while the new one loads.
                imageView.setImageResource(0);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));

                // Type 0 keeps whatever background is already set, such as the video background
                // from showVideoPlay. Any other type sets the default image background first. Both
                // load the URL scaled to the preview size.
                if (type == 0) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(context).load(url).asBitmap().override(imageWidth,imageHeight).into(imageView);
                } else {
                    imageView.setBackgroundResource(R.drawable.ic_qa_list_img_default);
                    imageView.setImageResource(0);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(context).load(url).asBitmap().override(imageWidth,imageHeight).into(imageView);
                }

            }
        }


        public void setAnswerCount(int replyCount,int audioReplyCount) {
            if (answerCountText != null) {
                // A count of zero or less hides the count and shows the go-answer prompt. For
                // example, 3 shows the formatted count followed by " answers".
                if (replyCount <= 0) {
                    answerCountText.setVisibility(View.GONE);
                    goAnswerView.setVisibility(View.VISIBLE);
                } else {
                    answerCountText.setText(StringUtils.formatCount(replyCount)+" answers");
                    answerCountText.setVisibility(View.VISIBLE);
                    goAnswerView.setVisibility(View.GONE);
                }
            }
        }

        public void setHot(int hot){
            if(hot>0){
                hotView.setVisibility(View.VISIBLE);
            }else{
                hotView.setVisibility(View.GONE);
            }
        }

        public void setShareCount(String shareCount){
            if(!StringUtils.isEmpty(shareCount)&&shareCount.equals("0")){
            }
        }

        /**
         * asBitmap loads the GIF URL as a still bitmap, with the loading overlay kept visible over
         * it. With isGif false, only that overlay is hidden and the rest of the preview is left as
         * it is.
         */
        public void showVideoImage(String url, boolean isGif) {
            if (isGif) {
                imageLayout.setVisibility(View.VISIBLE);
                gifLoadingView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.drawable.bg_qa_list_video);
                imageView.setImageResource(0);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));

                if (!StringUtils.isEmpty(url)) {
                    Glide.with(QuestionsAdapter.this.context).load(url).asBitmap().override(imageWidth,imageHeight).into(imageView);
                }

            } else {
                gifLoadingView.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the image area with the play overlay and the video background. Glide.clear cancels
         * any earlier load before the cover is requested. With false, only the play overlay is
         * hidden.
         */
        public void showVideoPlay(boolean isVideo) {
            if (isVideo) {
                imageLayout.setVisibility(View.VISIBLE);
                videoPlayView.setVisibility(View.VISIBLE);
                Glide.clear(imageView);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
                imageView.setBackgroundResource(R.drawable.bg_qa_list_video);
                imageView.setImageResource(0);
            } else {
                videoPlayView.setVisibility(View.GONE);
            }
        }

        public void setCourseLevel(int courseLevel) {
            int iconId = UserLevelUtil.getLevelIcon(courseLevel);
            // A returned icon id of 0 means no icon, so the view is hidden rather than set to
            // resource 0.
            if (iconId == 0) {
                levelIcon.setVisibility(View.GONE);
            } else {
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(iconId);
            }
        }

        public void setViewCount(int viewCount) {
            // For example, 0 views hides the label, while 1200 shows StringUtils.formatCount(1200)
            // followed by " views".
            if (viewCount <= 0) {
                viewCountText.setVisibility(View.GONE);
            } else {
                viewCountText.setVisibility(View.VISIBLE);
                viewCountText.setText(StringUtils.formatCount(viewCount)+" views");
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.share:
                    Intent intent = new Intent(context, ShareDialogActivity.class);
                    intent.putExtra("id",questionId);
                    intent.putExtra("type","question");
                    context.startActivity(intent);
                    break;
                case R.id.user_info:
                case R.id.user_info_1:
                    // Opens RouteActivity with route_id 12 and the uid stored for this row, and
                    // asks it to show the status bar.
                    Intent intent2 = new Intent(context,RouteActivity.class);
                    intent2.putExtra("need_show_status_bar",true);
                    intent2.putExtra("route_id",12);
                    intent2.putExtra("uid",userId);
                    context.startActivity(intent2);
                    com.socks.library.KLog.i("uid",userId);
                    break;
                default:
                    break;
            }
        }
    }

}
