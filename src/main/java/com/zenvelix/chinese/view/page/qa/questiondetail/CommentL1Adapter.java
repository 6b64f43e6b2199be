/*
 * Displays first-level answers to a question in a RecyclerView. Each row shows the author, the
 * text with linked words, optional audio and image, and a like control, plus a nested list of
 * second-level replies driven by its own CommentL2Adapter. The adapter keeps its own list of
 * replies: setReplies replaces it, addReply puts a new answer on top below any chosen best answer,
 * and appendReplies adds a page at the end. Each CommentViewHolder fills its views in bind and
 * sends taps to the ReplyActionListener; likes and the more menu go through a login check first.
 * The listeners handed to the nested adapters are read when a holder is created, so they must be
 * set before rows are first built.
 */
package com.zenvelix.chinese.view.page.qa.questiondetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zenvelix.chinese.util.ActivityUtils;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.util.UserLevelUtil;
import com.zenvelix.chinese.util.Span.ClickableMovementMethod;
import com.zenvelix.chinese.util.Span.SpanUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.dictionary.popup.TextSelector;
import com.zenvelix.chinese.view.page.qa.comment.CommentL2Adapter;
import com.zenvelix.chinese.view.widget.ImageViewWithProgress;
import com.zenvelix.chinese.view.widget.PlayAudioWidget;
import com.zenvelix.chinese.view.widget.QaUserPhotoView;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.List;

public class CommentL1Adapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity, because bind casts it to check the activity's state before each Glide
     * load.
     */
    private Context context;
    private LayoutInflater inflater;
    private com.zenvelix.chinese.util.AudioUtil audioPlayer;
    /**
     * Owned by the adapter. setReplies copies into it rather than keeping the caller's list, and
     * getReplies returns this same instance, so edits made through it bypass the change
     * notifications.
     */
    List<Reply> replies = new ArrayList<>();

    /**
     * Handed to each holder's nested adapter when the holder is created. Called for likes,
     * deletes, reports, best-answer choices, image taps, reply taps and row taps.
     */
    private ReplyActionListener commentClickListener;
    private OnItemClickListener itemClickListener;
    private BaseFragment fragment;
    /**
     * Read once per holder at construction and passed to that holder's CommentL2Adapter.
     */
    OnBlockClickListener blockClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row comes from createCommentViewHolder, so this cast holds.
        bindViewHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because all rows share one layout.
        return createCommentViewHolder(parent, viewType);
    }

    public CommentL1Adapter(Context context, BaseFragment fragment) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        audioPlayer = AudioUtil.getInstance();
        this.fragment = fragment;
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_qa_answer_l1, parent, false);
        return new CommentViewHolder(view);
    }

    public List<Reply> getReplies() {
        return replies;
    }

    /**
     * A null list just clears the rows, and the whole list is redrawn either way.
     */
    public void setReplies(List<Reply> replies) {
        this.replies.clear();
        if (replies != null) {
            this.replies.addAll(replies);
        }
        notifyDataSetChanged();
    }

    public void bindViewHolder(CommentViewHolder holder, int position) {
        holder.bind(position, replies.get(position));
    }

    @Override
    public int getItemCount() {
        return replies == null ? 0 : replies.size();
    }

    public void setOnCommentClickListener(ReplyActionListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Holds one answer row and its nested reply list. position and reply record what was last
     * bound, and every click handler reports those values, so callbacks carry the position from
     * the most recent bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private QaUserPhotoView userPhotoView;
        private ImageView levelIcon;
        private TextView usernameView;
        private TextView contentView;
        private LinearLayout titleLayout;
        private RelativeLayout imageLayout;
        private ImageViewWithProgress gifLoadingView;
        private ImageView imageView;
        private LinearLayout speakLayout;
        private PlayAudioWidget playAudioWidget;
        private TextView speakTimeView;
        private TextView likeCountView;
        private ImageView likeIcon;
        private View viewMoreRepliesLayout;
        private View bestAnswerLayout;
        private TextView viewMoreRepliesView;
        private LinearLayout level2CommentLayout;
        private ImageView moreIcon;
        private RecyclerView replyList;
        PopupWindow popupWindow;
        TextSelector dictionaryHighlighter;

        int position;
        Reply reply;
        private CommentL2Adapter replyAdapter;

        public CommentViewHolder(View itemView) {
            super(itemView);
            // bind later replaces this listener, so itemClickListener is reached only by taps
            // before a row's first bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null && reply != null) {
                        itemClickListener.onItemClick(view, reply.getId(), reply);
                    }
                }
            });
            bestAnswerLayout = itemView.findViewById(R.id.best_answer_ll);
            userPhotoView = (QaUserPhotoView) itemView.findViewById(R.id.user_iv);
            usernameView = (TextView) itemView.findViewById(R.id.username_tv);
            userPhotoView.setOnClickListener(this);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_cn_level);
            itemView.findViewById(R.id.user_info).setOnClickListener(this);
            contentView = (TextView) itemView.findViewById(R.id.comment_content_tv);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_ll);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            gifLoadingView = (ImageViewWithProgress) itemView.findViewById(R.id.img_gif_loading);
            gifLoadingView.setOnClickListener(this);
            speakLayout = (LinearLayout) itemView.findViewById(R.id.ll_speak);
            playAudioWidget = (PlayAudioWidget) itemView.findViewById(R.id.play_paw);
            playAudioWidget.setOnClickListener(this);
            speakTimeView = (TextView) itemView.findViewById(R.id.tv_speak_time);
            itemView.findViewById(R.id.reply_tv).setOnClickListener(this);
            likeIcon = (ImageView) itemView.findViewById(R.id.like_iv);
            itemView.findViewById(R.id.like_ll).setOnClickListener(this);
            likeCountView = (TextView) itemView.findViewById(R.id.like_tv);
            moreIcon = (ImageView) itemView.findViewById(R.id.more_iv);
            level2CommentLayout = (LinearLayout) itemView.findViewById(R.id.level2comment_ll);
            level2CommentLayout.setOnClickListener(this);
            // Each holder owns one nested adapter for its whole life. The listeners passed here
            // are this adapter's values at this moment, so setter calls made afterwards don't
            // reach holders already built.
            replyAdapter = new CommentL2Adapter(context, fragment);
            replyAdapter.setOnCommentClickListener(commentClickListener);
            replyAdapter.setOnItemClickListener(new CommentL2Adapter.ReplyItemListener() {

            });
            replyAdapter.setOnBlockClickListener(blockClickListener);
            replyList = (RecyclerView) itemView.findViewById(R.id.comment_l2_rv);
            viewMoreRepliesView = (TextView) itemView.findViewById(R.id.view_more_replys_tv);
            viewMoreRepliesView.setOnClickListener(this);
            viewMoreRepliesLayout = itemView.findViewById(R.id.view_more_replys_ll);
            itemView.findViewById(R.id.user_info).setOnClickListener(this);
            // ClickableMovementMethod is used as both the movement method and the touch listener,
            // so the word-link spans receive the touches, while the text view's own focus, click
            // and long-click handling is turned off.
            contentView.setMovementMethod(ClickableMovementMethod.getInstance());
            contentView.setOnTouchListener(ClickableMovementMethod.getInstance());
            contentView.setFocusable(false);
            contentView.setClickable(false);
            contentView.setLongClickable(false);
            // Attached once per holder and reused for every reply the row shows.
            dictionaryHighlighter = new TextSelector(context);
            dictionaryHighlighter.attachTo(contentView);

        }

        /**
         * A resource id of 0 from UserLevelUtil means there is no icon, so the view is hidden
         * instead of keeping the image from a recycled row.
         */
        public void setCourseLevel(int courseLevel) {
            int id = UserLevelUtil.getLevelIcon(courseLevel);
            if (id == 0) {
                levelIcon.setVisibility(View.GONE);
            } else {
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(id);
            }
        }

        /**
         * Tells whether the text block, which carries the creation time, is showing. bind uses
         * this to decide whether the time hint must go on the audio or image block instead.
         */
        public boolean isTitleVisible() {
            return titleLayout.getVisibility() == View.VISIBLE;
        }

        /**
         * A null reply returns after storing the position, which leaves the views and the stored
         * reply from the previous binding in place.
         */
        void bind(final int position, final Reply reply) {
            this.position = position;
            if (reply == null) {
                return;
            }
            this.reply = reply;

            // Clears a time hint that an earlier bind of this recycled row may have added to the
            // audio block.
            LessonUtils.removeHint(speakLayout);

            // The best-answer badge shows only when the chosen reply sits in row 0, which is where
            // addReply keeps it.
            if (reply.getChoosed() == 1 && position == 0) {
                bestAnswerLayout.setVisibility(View.VISIBLE);
                userPhotoView.setGoal(true);
            } else {
                bestAnswerLayout.setVisibility(View.GONE);
                userPhotoView.setGoal(false);
            }

            // Without an author, the avatar, name and level keep whatever the previous binding
            // set.
            if (reply.getFrom() != null) {
                // Skips Glide when the activity can no longer be used.
                if (!ActivityUtils.isActivityUnusable((Activity) context)) {
                    Glide.with(context).load(reply.getFrom().getUAvatarUrl())
                            .asBitmap().thumbnail(0.1f)
                            .placeholder(R.drawable.me_login_avatar)
                            .transform(new CircleBorderTransformation(context))
                            .into(userPhotoView.getUserIv());
                }
                usernameView.setText(reply.getFrom().getUName());
                if (reply.getFrom().getExtra() != null) {
                    setCourseLevel(reply.getFrom().getExtra().getCourseLevel());
                } else {
                    // When the author has no extra data, the level passed is -1.
                    setCourseLevel(-1);
                }
            }

            // The word-link spans are built against the fragment's activity. A null or empty
            // result hides the text block, and the creation time then appears only as a hint on
            // the audio or image block.
            SpannableStringBuilder hightlightWords = SpanUtils.applyWordLinks(fragment.getActivity(), reply.getContent(), reply.getContent_words_link());
            if (hightlightWords != null && hightlightWords.length() > 0) {
                titleLayout.setVisibility(View.VISIBLE);
                contentView.setText(LessonUtils.appendSubtitle(context, hightlightWords, reply.getCreatedAt()));
            } else {
                titleLayout.setVisibility(View.GONE);
            }

            // Records whether the hint went onto the audio block, so the image block doesn't get a
            // second one.
            boolean isHintAdded = false;
            if (reply.getAudioUrl() != null && !reply.getAudioUrl().equals("")) {
                speakLayout.setVisibility(View.VISIBLE);
                // The duration is followed by two single quotes, so 12 is shown as 12''.
                speakTimeView.setText(this.reply.getAudioDuration() + "''");
                if (!isTitleVisible()) {
                    isHintAdded = LessonUtils.addHint(context, reply.getCreatedAt(), speakLayout);
                }
            } else {
                speakLayout.setVisibility(View.GONE);
            }
            // Both URLs start empty, so a reply without images keeps the image block hidden and
            // makes the image click do nothing.
            String imageUrl = "", originalImageUrl = "";
            if (reply.getImages() != null) {
                imageUrl = reply.getImages().getMedium().getUrl();
                originalImageUrl = reply.getImages().getLarge().getUrl();
            }
            // A medium height of 0 also hides the image, which keeps the aspect-ratio division
            // below from dividing by zero.
            if (imageUrl != null && !imageUrl.trim().equals("") && reply.getImages().getMedium().getHeight() != 0) {
                imageLayout.setVisibility(View.VISIBLE);
                // A .gif URL is still loaded as a static bitmap here. The overlay is shown so a
                // tap can load the animated version.
                if (imageUrl.contains(".gif") || imageUrl.contains(".GIF")) {
                    gifLoadingView.setVisibility(View.VISIBLE);
                } else {
                    gifLoadingView.setVisibility(View.GONE);
                }
                if (!ActivityUtils.isActivityUnusable((Activity) context)) {
                    Glide.with(context).load(imageUrl).asBitmap().into(imageView);
                }

                // Posted so it runs after layout, once the view has a width. The height becomes
                // that width divided by the medium image's aspect ratio; for example, a 400x300
                // image gives a ratio of 1.33, so a 600 px wide view gets 450 px of height.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        float ratio = 1.0f * reply.getImages().getMedium().getWidth() / reply.getImages().getMedium().getHeight();
                        int width = imageView.getWidth();
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) ((float) width / ratio)));
                    }
                });

                // The image block gets the date hint only when the text block is hidden and the
                // audio block didn't already take it.
                if (!isHintAdded && !isTitleVisible()) {
                    LessonUtils.addHint(context, reply.getCreatedAt(), imageLayout);
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }

            final String finalOriginalImageUrl = originalImageUrl;
            // A tap opens the large image, while the row itself displays the medium one.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null && !finalOriginalImageUrl.equals("")) {
                        commentClickListener.onImageClick(finalOriginalImageUrl, imageView);
                    }
                }
            });

            // A zero count is made INVISIBLE rather than GONE, so the like area keeps its space.
            if (this.reply.getLike_count() > 0) {
                likeCountView.setText(String.valueOf(this.reply.getLike_count()));
                likeCountView.setVisibility(View.VISIBLE);
            } else {
                likeCountView.setVisibility(View.INVISIBLE);
            }

            if (reply.getIsLike() == 1) {
                likeIcon.setImageResource(R.drawable.like_pressed);
            } else {
                likeIcon.setImageResource(R.drawable.like_default);
            }

            // Collapse style limits how many nested replies the child adapter shows. A fresh
            // layout manager is set on every bind.
            replyAdapter.setLimited(reply.isCollapseStyle());
            replyAdapter.setReplies(reply.getReplys());
            replyList.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            replyList.setAdapter(replyAdapter);

            // The listener returns true for every touch event, so the icon consumes its touches
            // and acts only on release, after the login check. If checkLoginStatus calls
            // onGoogleSignIn, the menu opens for the reply bound at that moment; if it calls
            // onFacebookSignIn, a broadcast asks for the login screen instead.
            moreIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                            @Override
                            public void onGoogleSignIn() {
                                showMoreMenu(moreIcon, CommentViewHolder.this.reply.getId());
                            }

                            @Override
                            public void onFacebookSignIn() {
                                // Ask the app to show the login screen
                                Intent requestLoginIntent = new Intent();
                                requestLoginIntent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                                requestLoginIntent.putExtra("login_view_type", "all_page");
                                requestLoginIntent.putExtra("login_event_type", "onMoreBtnClick");
                                PandaApplication.getInstance().sendBroadcast(requestLoginIntent);
                            }
                        });

                    }
                    return true;
                }
            });

            // The nested block is hidden when there are no second-level replies.
            if (reply.getReplys() == null || reply.getReplys().size() <= 0) {
                level2CommentLayout.setVisibility(View.GONE);
            } else {
                level2CommentLayout.setVisibility(View.VISIBLE);
            }
            // The view-all link appears only for collapsed replies with more than 2 children; for
            // example, 5 replies shows "View all 5 Replies".
            if (reply.isCollapseStyle()) {
                if (reply.getReplys() != null && reply.getReplys().size() > 2) {
                    viewMoreRepliesLayout.setVisibility(View.VISIBLE);
                    viewMoreRepliesView.setText("View all " + reply.getReplys().size() + " Replies");
                } else {
                    viewMoreRepliesLayout.setVisibility(View.GONE);
                }
            } else {
                viewMoreRepliesLayout.setVisibility(View.GONE);
            }

            // Replaces the row listener set in the constructor, so from the first bind on, row
            // taps go to onReplyClick with the bound reply.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null) {
                        commentClickListener.onReplyClick(String.valueOf(reply.getId()), reply);
                    }
                }
            });
        }

        /**
         * The first matching permission picks the menu: delete if allowed, otherwise best answer
         * plus report, otherwise report only. Each selection is forwarded with the reply id and
         * the position from the last bind.
         */
        private void showMoreMenu(View anchor, int id) {
            PopupMenu moreMenu = new PopupMenu(context, anchor, Gravity.RIGHT);
            if (reply.getCanDelete() == 1) {
                moreMenu.getMenuInflater().inflate(R.menu.qa_delete, moreMenu.getMenu());
            } else if (reply.getCanBestReply() == 1) {
                moreMenu.getMenuInflater().inflate(R.menu.qa_bestanswer_report, moreMenu.getMenu());
            } else {
                moreMenu.getMenuInflater().inflate(R.menu.qa_report, moreMenu.getMenu());
            }
            moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.item_delete:
                            commentClickListener.onDeleteClick(String.valueOf(reply.getId()), position);
                            break;
                        case R.id.item_set_best_answer:
                            commentClickListener.onSetBestAnswerClick(String.valueOf(reply.getId()), position);
                            break;
                        case R.id.item_report:
                            commentClickListener.onReportClick(String.valueOf(reply.getId()), position);
                            break;
                    }
                    return false;
                }
            });
            moreMenu.show();
        }

        /**
         * Dispatches taps by view id. Each handler acts on the reply and position from the last
         * bind.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.like_ll:

                    // If checkLoginStatus calls onGoogleSignIn and the reply isn't liked yet, it
                    // shows an error when the reply can't be liked. Otherwise it adds the like
                    // locally, updates the icon and count at once, and then tells the listener; an
                    // already liked reply is left alone. If it calls onFacebookSignIn, the tap is
                    // only forwarded to the listener, with no local change.
                    SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                        @Override
                        public void onGoogleSignIn() {
                            if (reply.getIsLike() == 0 && reply.getCanLike() == 0) {
                                fragment.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_no_permision));
                            } else if (reply.getIsLike() == 0 && reply.getCanLike() == 1) {
                                reply.addOneLike();
                                likeIcon.setImageResource(R.drawable.like_pressed);
                                likeCountView.setVisibility(View.VISIBLE);
                                likeCountView.setText(String.valueOf(reply.getLike_count()));

                                if (commentClickListener != null) {
                                    commentClickListener.onLikeClick(String.valueOf(reply.getId()), position);
                                }
                            }
                        }

                        @Override
                        public void onFacebookSignIn() {
                            if (commentClickListener != null) {
                                commentClickListener.onLikeClick(String.valueOf(reply.getId()), position);
                            }
                        }
                    });
                    break;
                // Each of these three cases forwards to the listener and then dismisses
                // popupWindow if one is set.
                case R.id.delete_tv:
                    if (commentClickListener != null) {
                        commentClickListener.onDeleteClick(String.valueOf(reply.getId()), position);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.set_best_tv:
                    if (commentClickListener != null) {
                        commentClickListener.onSetBestAnswerClick(String.valueOf(reply.getId()), position);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.report_tv:
                    if (commentClickListener != null) {
                        commentClickListener.onReportClick(String.valueOf(reply.getId()), position);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.view_more_replys_tv:
                case R.id.level2comment_ll:
                    // Only collapsed rows react here. With up to 4 replies the row expands in
                    // place, and the flag is cleared on the Reply itself so a rebind keeps it
                    // open; with more, the listener takes over. For example, 3 replies expand
                    // here, while 6 go to onReplyMoreClick.
                    if (reply.getReplys() != null && reply.isCollapseStyle()) {
                        if (reply.getReplys().size() <= 4) {
                            viewMoreRepliesLayout.setVisibility(View.GONE);
                            reply.setCollapseStyle(false);
                            replyAdapter.setLimited(false);
                            replyAdapter.notifyDataSetChanged();
                        } else {
                            commentClickListener.onReplyMoreClick(String.valueOf(reply.getId()), reply);
                        }
                    }

                    break;

                case R.id.play_paw:
                    com.socks.library.KLog.e("Level1Comment" + getClass().getSimpleName() + "  HashCode:" + playAudioWidget.hashCode());
                    // The widget plays or stops the reply's audio URL.
                    playAudioWidget.togglePlay(reply.getAudioUrl());
                    break;
                case R.id.reply_tv:
                    if (commentClickListener != null) {
                        commentClickListener.onReplyLongClick(String.valueOf(reply.getId()), reply);
                    }
                    break;
                case R.id.user_iv:
                case R.id.user_info: {
                    // Opens the author's profile through RouteActivity. A reply without an
                    // author, which bind allows, opens nothing.
                    if (reply.getFrom() == null) break;
                    Intent qaRouteActivity = new Intent(context, RouteActivity.class);
                    qaRouteActivity.putExtra("need_show_status_bar", true);
                    qaRouteActivity.putExtra("route_id", 12);
                    qaRouteActivity.putExtra("uid", reply.getFrom().getUId());
                    context.startActivity(qaRouteActivity);
                }
                break;
                case R.id.img_gif_loading:
                    // Shows progress on the overlay and then fetches the content image URL as a
                    // GIF. When it is ready, it replaces the static bitmap, starts playing and
                    // hides the overlay.
                    gifLoadingView.setLoading(true);
                    final Reply tapped = reply;
                    Glide.with(context).load(reply.getContentImageUrl()).asGif().into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                            // The load isn't tied to the row: dropped if the row now shows another
                            // reply.
                            if (reply != tapped) return;
                            imageView.setImageDrawable(resource);
                            resource.start();
                            gifLoadingView.setVisibility(View.GONE);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null reply is ignored. New answers go first unless row 0 holds the chosen best answer; in
     * that case they go second, so the best answer stays on top.
     */
    public void addReply(Reply reply) {
        if (reply == null) {
            return;
        }
        if (replies.size() == 0 || replies.get(0).getChoosed() != 1) {
            replies.add(0, reply);
            this.notifyItemInserted(0);
            // The start index works out to 0, so every row is rebound and each holder's stored
            // position matches its new place.
            notifyItemRangeChanged(replies.size() - replies.size(), replies.size());
        } else {
            replies.add(1, reply);
            this.notifyItemInserted(1);
            // For example, [best, a, b] plus c gives [best, c, a, b]: row 1 is inserted, and rows
            // 1 to 3, a count of 3, are rebound.
            notifyItemRangeChanged(1, replies.size() - 1);
        }

    }

    /**
     * The parameter shadows the field, so oldCount is the number of replies appended, not the old
     * size. For example, 10 rows plus 5 gives 15, so the insert is reported from index 15 - 5 = 10
     * for 5 rows.
     */
    public void appendReplies(List<Reply> replies) {
        int oldCount = replies.size();
        this.replies.addAll(this.replies.size(), replies);
        this.notifyItemRangeInserted(this.replies.size() - oldCount, oldCount);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int id, Reply reply);
    }

    public void setOnBlockClickListener(OnBlockClickListener blockClickListener) {
        this.blockClickListener = blockClickListener;
    }

    /**
     * Adds nothing to CommentL2Adapter.BlockClickListener, so one instance can be handed straight
     * to each nested adapter.
     */
    interface OnBlockClickListener extends CommentL2Adapter.BlockClickListener {
    }
}
