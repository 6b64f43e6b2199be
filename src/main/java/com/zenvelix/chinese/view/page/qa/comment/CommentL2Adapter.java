/*
 * Shows the second-level replies under a comment, one item_qa_replyl2_detail row per Reply,
 * optionally capped at the first two. Each ReplyViewHolder fills avatar, names, word-linked text
 * with its time suffix, voice clip, image or GIF preview and like state. It forwards taps on the
 * image, the row, the like area, the more menu and menu items to the ReplyActionListener given
 * through setOnCommentClickListener. The replies list is shared with callers: setReplies keeps the
 * list it is given rather than a copy, and notifyRepliesAppended expects the caller to have
 * already appended to it. Liking updates the Reply and the row on screen before the listener is
 * told.
 */
package com.zenvelix.chinese.view.page.qa.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.util.Span.ClickableMovementMethod;
import com.zenvelix.chinese.util.Span.SpanUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.dictionary.popup.TextSelector;
import com.zenvelix.chinese.view.page.qa.questiondetail.ReplyActionListener;
import com.zenvelix.chinese.view.widget.ImageViewWithProgress;
import com.zenvelix.chinese.view.widget.PlayAudioWidget;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.List;

public class CommentL2Adapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private AudioUtil audioPlayer;
    /**
     * Package-visible and may be set to null through setReplies, a case getItemCount handles by
     * reporting zero rows.
     */
    List<Reply> replies;
    private Context context;
    private ReplyActionListener commentListener;
    private BaseFragment fragment;

    public interface BlockClickListener {

    }

    public interface ReplyItemListener {

    }

    BlockClickListener blockListener;
    ReplyItemListener itemListener;
    /**
     * While true only the first two replies are shown; the first-level row then offers
     * "View all N Replies".
     */
    private boolean limited;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReplyHolder((ReplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReplyHolder(parent, viewType);
    }

    /**
     * The fragment supplies the Activity used to build word-link spans and shows the error message
     * when liking is not allowed.
     */
    public CommentL2Adapter(Context context, BaseFragment fragment) {
        this.context = context;
        this.replies = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        audioPlayer = AudioUtil.getInstance();
        this.fragment = fragment;
    }


    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    public ReplyViewHolder createReplyHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_qa_replyl2_detail, parent, false);
        return new ReplyViewHolder(view);
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to answers are seen here,
     * then redraws every row.
     */
    public void setReplies(List<Reply> answers) {
        this.replies = answers;

        notifyDataSetChanged();
    }

    public void bindReplyHolder(ReplyViewHolder holder, int position) {
        holder.bind(this.replies.get(position), position);
    }

    @Override
    public int getItemCount() {
        // For example, when limited, 5 replies give 2 rows and 1 reply gives 1 row. When not
        // limited, 5 replies give 5 rows. A null list gives 0 either way.
        return this.replies == null ? 0 : limited ? Math.min(2, this.replies.size()) : this.replies.size();
    }

    public void setOnCommentClickListener(ReplyActionListener listener) {
        this.commentListener = listener;
    }

    /**
     * The item is removed from the list before the removal is reported, so the count is already
     * lower. The full notifyDataSetChanged then rebinds every row, which refreshes the positions
     * that holders captured in bind and later pass to listeners.
     */
    public void removeReply(int position) {
        this.replies.remove(position);
        notifyItemRemoved(position);
        this.notifyDataSetChanged();


    }

    /**
     * Reports the given replies, already appended at the end of the list, as inserted.
     *
     * @param replies the replies that were appended
     */
    public void notifyRepliesAppended(List<Reply> replies) {
        // For example, if the list now holds 12 after 5 were appended, the start index is 12 - 5 =
        // 7 and rows 7 to 11 are reported as inserted. Called before the append, the index would
        // be off by the number added.
        final int startIndex = this.replies.size() - replies.size();
        this.notifyItemRangeInserted(startIndex, replies.size());
    }

    public void setOnBlockClickListener(BlockClickListener listener) {
        this.blockListener = listener;
    }

    public void setOnItemClickListener(ReplyItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Only sets the flag. A refresh must follow for getItemCount's new value to reach the
     * RecyclerView.
     */
    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    /**
     * Holds one row's views plus the Reply and position from its latest bind. The avatar, both
     * names, the GIF button, the audio widget and the like area share this holder's onClick, while
     * the image, row and more-icon listeners are set again on each bind.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        Reply reply;
        int position;
        private ImageView avatarView;
        private TextView fromNameView;
        private TextView toNameView;
        private TextView contentView;
        private RelativeLayout imageContainer;
        private ImageView imageView;
        private ImageViewWithProgress gifView;
        PopupWindow popup;
        private LinearLayout audioLayout;
        private PlayAudioWidget audioWidget;
        private TextView audioDurationView;
        private ImageView likeIconView;
        private TextView likeCountView;
        private ImageView moreIconView;
        TextSelector contentLinkHelper;

        public ReplyViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.user_iv);
            fromNameView = (TextView) view.findViewById(R.id.tv_reply_from);
            toNameView = (TextView) view.findViewById(R.id.tv_reply_to);
            avatarView.setOnClickListener(this);
            fromNameView.setOnClickListener(this);
            toNameView.setOnClickListener(this);

            contentView = (TextView) view.findViewById(R.id.comment_content_tv);
            imageContainer = (RelativeLayout) view.findViewById(R.id.image_ll);
            imageView = (ImageView) view.findViewById(R.id.image_iv);
            gifView = (ImageViewWithProgress) view.findViewById(R.id.img_gif_loading);
            gifView.setOnClickListener(this);
            audioLayout = (LinearLayout) view.findViewById(R.id.ll_speak);
            audioWidget = (PlayAudioWidget) view.findViewById(R.id.play_paw);
            audioWidget.setOnClickListener(this);
            audioDurationView = (TextView) view.findViewById(R.id.tv_speak_time);
            likeIconView = (ImageView) view.findViewById(R.id.like_iv);
            view.findViewById(R.id.like_ll).setOnClickListener(this);
            likeCountView = (TextView) view.findViewById(R.id.like_tv);
            moreIconView = (ImageView) view.findViewById(R.id.more_iv);
            // Taps on the word-link spans built in bind are handled by ClickableMovementMethod,
            // which is set both as the movement method and as the touch listener.
            contentView.setMovementMethod(ClickableMovementMethod.getInstance());
            contentView.setOnTouchListener(ClickableMovementMethod.getInstance());
            contentView.setFocusable(false);
            contentView.setClickable(false);
            contentView.setLongClickable(false);

            // One TextSelector per holder, attached once to the content view and kept across
            // rebinds.
            contentLinkHelper = new TextSelector(context);
            contentLinkHelper.attachTo(contentView);
        }

        /**
         * bind calls this after setting the content's visibility to decide which element gets the
         * date hint.
         */
        public boolean isContentVisible() {
            return contentView.getVisibility() == View.VISIBLE ? true : false;

        }

        /**
         * A recycled holder can arrive here with another reply's state, so each optional part
         * (text, audio, image) is shown or hidden again every time. The date hint goes to one
         * place: the subtitle appended to the text when there is content, otherwise the audio
         * block, and only failing that the image container.
         */
        void bind(final Reply reply, final int position) {
            this.position = position;
            this.reply = reply;
            // Both stay empty when the reply has no images, which hides the image container and
            // makes the image click do nothing.
            String thumbLowSizeUrl = "", thumbHighSizeUrl = "";
            // Clears a hint left on the audio block by an earlier bind before this reply's hint is
            // placed.
            LessonUtils.removeHint(audioLayout);
            if (reply.getFrom() != null) {
                Glide.with(context)
                        .load(reply.getFrom().getUAvatarUrl())
                        .asBitmap()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.me_login_avatar)
                        .transform(new CircleBorderTransformation(context))

                        .into(avatarView);

                fromNameView.setText(reply.getFrom().getUName());
            } else {
                // Cleared so a recycled row does not show the previous author's name. The avatar
                // is not reloaded in this branch.
                fromNameView.setText("");
            }
            if (reply.getTo() != null) {
                toNameView.setText(reply.getTo().getUName());
            }
            // A null or empty result hides the text view. Otherwise the text is shown with the
            // creation time appended as a subtitle, which also counts as the date hint.
            SpannableStringBuilder ssb = SpanUtils.applyWordLinks(fragment.getActivity(), reply.getContent(), reply.getContent_words_link());
            if (ssb != null && ssb.length() > 0) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(LessonUtils.appendSubtitle(context, ssb, reply.getCreatedAt()));
            } else  {
                contentView.setVisibility(View.GONE);

            }
            boolean hasHintDate = false;

            if (reply.getAudioUrl() != null && !reply.getAudioUrl().equals("")) {
                audioLayout.setVisibility(View.VISIBLE);
                // The duration is followed by two apostrophes, so 12 is shown as 12''.
                audioDurationView.setText(reply.getAudioDuration() + "''");
                if (!isContentVisible() ) {
                    // addHint reports whether it placed the hint, and the image branch below uses
                    // that to avoid a second hint.
                    hasHintDate  = LessonUtils.addHint(context, reply.getCreatedAt(), audioLayout);
                }
            } else  {
                audioLayout.setVisibility(View.GONE);

            }

            if (reply.getLike_count() > 0) {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(String.valueOf(reply.getLike_count()));
            } else {
                // INVISIBLE keeps the count's space in the layout when there are no likes, unlike
                // GONE.
                likeCountView.setVisibility(View.INVISIBLE);
            }
            if (reply.getIsLike() == 1) {
                likeIconView.setImageResource(R.drawable.like_pressed);
            } else {
                likeIconView.setImageResource(R.drawable.like_default);
            }
            // A touch listener is used instead of a click listener. Login is checked only on
            // ACTION_UP, and returning true consumes every touch on the icon. In the callback, the
            // first branch opens the more menu and the second broadcasts the login action with the
            // page and event types instead.
            moreIconView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP) {
                        SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                            @Override
                            public void onGoogleSignIn() {
                                showMoreMenu(moreIconView, position);
                            }

                            @Override
                            public void onFacebookSignIn() {
                                Intent intent = new Intent();
                                intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                                intent.putExtra("login_view_type", "all_page");
                                intent.putExtra("login_event_type", "onMoreBtnClick");
                                PandaApplication.getInstance().sendBroadcast(intent);
                            }
                        });
                    }
                    return true;
                }
            });
            // The medium image is the preview loaded into the row, and the large image URL is what
            // the image click passes on.
            if (reply.getImages() != null) {
                thumbLowSizeUrl = reply.getImages().getMedium().getUrl();
                thumbHighSizeUrl = reply.getImages().getLarge().getUrl();
            }
            // Captured as a final copy so the click listener set below uses this bind's URL.
            final String imageUrl = thumbHighSizeUrl;
            if (thumbLowSizeUrl!= null && !thumbLowSizeUrl.trim().equals("")) {
                imageContainer.setVisibility(View.VISIBLE);
                // A GIF is detected only by ".gif" or ".GIF" in the preview URL. Even then only a
                // still bitmap is loaded here, and gifView is shown as the tap target that loads
                // the animation.
                if (thumbLowSizeUrl.contains(".gif") || thumbLowSizeUrl.contains(".GIF") ) {
                    gifView.setVisibility(View.VISIBLE);
                } else {
                    gifView.setVisibility(View.GONE);
                }
                Glide.with(context)
                        .load(thumbLowSizeUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(){
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The load isn't tied to the row. If the row has since been bound
                                // to another reply, this late bitmap is not that reply's image.
                                if (ReplyViewHolder.this.reply != reply) return;
                                // For example, a 600x400 bitmap gives 400/600 ≈ 0.667, so a view
                                // 900 px wide becomes 600 px tall.
                                final float scale = (float)resource.getHeight()/(float)resource.getWidth();
                                imageView.setImageBitmap(resource);
                                // resize once the view has been laid out and its width is known
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int width = imageView.getWidth();
                                        int height = (int)(width*scale);
                                        // Skipped while the view still has zero width, which would
                                        // give a height of 0.
                                        if(height > 0){
                                            imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                                        }
                                    }
                                });
                            }
                        });

                // The image container takes the date hint only when neither the text nor the audio
                // block holds it.
                if (!hasHintDate  && !isContentVisible() ) {
                    LessonUtils.addHint(context, reply.getCreatedAt(), imageContainer);
                }
            }else {
                imageContainer.setVisibility(View.GONE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored when the reply had no large image URL, which leaves imageUrl empty.
                    if (commentListener != null && !imageUrl.equals("")) {
                        commentListener.onImageClick(imageUrl, imageView);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commentListener != null) {
                        // The reply id is passed as a string together with the Reply itself.
                        commentListener.onReplyClick(String.valueOf(reply.getId()), reply);
                    }
                }
            });
        }

        /**
         * Shows the delete menu if the reply can be deleted, otherwise the report menu.
         */
        private void showMoreMenu(View v, final int position) {
            // Which menu is inflated depends on canDelete. Taps on the delete item are forwarded
            // through onDeleteClick, and taps on the best-answer item through onSetBestAnswerClick.
            PopupMenu popupMenu = new PopupMenu(context, v, Gravity.RIGHT);
            if (reply.getCanDelete() == 1) {
                popupMenu.getMenuInflater().inflate(R.menu.qa_delete, popupMenu.getMenu());
            } else {
                popupMenu.getMenuInflater().inflate(R.menu.qa_report, popupMenu.getMenu());
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The position is the one captured when bind ran, so it is only current as
                    // long as rows are rebound after removals, as removeReply does.
                    int itemId = menuItem.getItemId();
                    switch (itemId) {
                        case R.id.item_delete:
                            commentListener.onDeleteClick(String.valueOf(reply.getId()), position);
                            break;
                        case R.id.item_report:
                            commentListener.onReportClick(String.valueOf(reply.getId()), position);
                            break;
                        case R.id.item_set_best_answer:
                            commentListener.onSetBestAnswerClick(String.valueOf(reply.getId()), position);
                            break;
                    }
                    return false;
                }
            });
            popupMenu.show();
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, using the Reply and position from the latest
            // bind.
            switch (v.getId()) {
                case R.id.set_best_tv:
                    if (commentListener != null)
                        commentListener.onSetBestAnswerClick(String.valueOf(reply.getId()), position);
                    if (popup != null)
                        popup.dismiss();
                    break;
                case R.id.like_ll:
                    SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                        @Override
                        public void onGoogleSignIn() {
                            // If not yet liked and canLike is 0, the no-permission message is
                            // shown. If not yet liked and canLike is 1, the Reply is incremented
                            // locally, the icon and count are updated, and then the listener is
                            // told. An already liked reply (isLike 1) changes nothing in this
                            // branch.
                            if (reply.getIsLike() == 0 && reply.getCanLike() == 0) {
                                fragment.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_no_permision));
                            } else if (reply.getIsLike() == 0 && reply.getCanLike() == 1) {
                                reply.addOneLike();
                                likeIconView.setImageResource(R.drawable.like_pressed);
                                likeCountView.setVisibility(View.VISIBLE);
                                likeCountView.setText(String.valueOf(reply.getLike_count()));
                                if (commentListener != null)
                                    commentListener.onLikeClick(String.valueOf(reply.getId()), position);
                            }
                        }

                        @Override
                        public void onFacebookSignIn() {
                            // This sign-in branch skips the local update and only notifies the
                            // listener.
                            if (commentListener != null) {
                                commentListener.onLikeClick(String.valueOf(reply.getId()), position);
                            }
                        }
                    });
                    break;

                case R.id.play_paw:
                    com.socks.library.KLog.d("Level2Comment" + this.getClass().getSimpleName() + "  HashCode:" + audioWidget.hashCode());
                    // Playback is toggled for this reply's audio URL on this row's widget.
                    audioWidget.togglePlay(reply.getAudioUrl());
                    break;
                case R.id.report_tv:
                    if (commentListener != null) {
                        commentListener.onReportClick(String.valueOf(reply.getId()), position);
                    }
                    if (popup != null) {
                        popup.dismiss();
                    }
                    break;
                case R.id.delete_tv:
                    if (commentListener != null) {
                        commentListener.onDeleteClick(String.valueOf(reply.getId()), position);
                    }
                    if (popup != null) {
                        popup.dismiss();
                    }
                    break;
                case R.id.reply_tv:
                    if (commentListener != null) {
                        commentListener.onReplyLongClick(String.valueOf(reply.getId()), reply);
                    }
                    break;
                // Opens RouteActivity with the author's uid. A reply without an author, which bind
                // allows, opens nothing.
                case R.id.tv_reply_from:
                case R.id.user_iv:
                    if (this.reply.getFrom() == null) break;
                    Intent intent = new Intent(context, RouteActivity.class);
                    intent.putExtra("need_show_status_bar", true);
                    intent.putExtra("route_id", 12);
                    intent.putExtra("uid", this.reply.getFrom().getUId());
                    context.startActivity(intent);
                    break;
                case R.id.tv_reply_to:
                    // Opens the same route as the author case, with the addressed user's uid.
                    Intent intentTo = new Intent(context, RouteActivity.class);
                    intentTo.putExtra("need_show_status_bar", true);
                    intentTo.putExtra("route_id", 12);
                    intentTo.putExtra("uid", this.reply.getTo().getUId());
                    context.startActivity(intentTo);
                    break;
                case R.id.img_gif_loading:
                    // load the animated image on demand and replace the still preview
                    gifView.setLoading(true);
                    // The animated file comes from getContentImageUrl, not from the medium or
                    // large images used for the still preview.
                    final String gifReslUrl = reply.getContentImageUrl();
                    // The tapped Reply is kept so that a late result can be checked against the
                    // Reply the row shows by then.
                    final Reply tapped = reply;
                    Glide.with(context)
                            .load(gifReslUrl)
                            .asGif()
                            .into(new SimpleTarget<GifDrawable>() {
                                @Override
                                public void onResourceReady(GifDrawable resource,
                                        GlideAnimation<? super GifDrawable> glideAnimation) {
                                    // Dropped if the row now shows another reply, as in bind.
                                    if (reply != tapped) return;
                                    imageView.setImageDrawable(resource);
                                    // The drawable is started explicitly, and the GIF button is
                                    // hidden once the animation replaces the still preview.
                                    resource.start();
                                    gifView.setVisibility(View.GONE);
                                }
                            });
                    break;
            }
        }
    }


}
