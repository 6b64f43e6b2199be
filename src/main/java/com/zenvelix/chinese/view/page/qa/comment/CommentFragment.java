/*
 * Displays one answer with its level-2 replies and a reply composer. The first data comes from a
 * reply bean in the route intent, and later data from presenter callbacks. onCreate reads the
 * route extras and registers a login receiver; onViewCreated builds the presenter, wires the
 * views, binds any routed bean and calls refreshData, whose results come back through addReply and
 * showReplies. Pull-to-refresh and scrolling to the bottom page the list, anchored on the first or
 * last reply id, and hideLoading ends each load. Short text replies are sent inline, while media
 * replies and drafts go through ReplyActivity, whose result onActivityResult turns into a refresh
 * or a draft stored under a user id.
 */
package com.zenvelix.chinese.view.page.qa.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Level2ReplyRecord;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.model.bean.qa.ReplyRecord;
import com.zenvelix.chinese.model.bean.qa.ReplyUser;
import com.zenvelix.chinese.util.AppCleanupUtil;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.util.ActivityUtils;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.UserLevelUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.SignInManager.SignInCallback;
import com.zenvelix.chinese.view.page.dictionary.popup.TextSelector;
import com.zenvelix.chinese.view.page.qa.questiondetail.ReplyActionListener;
import com.zenvelix.chinese.view.page.qa.replydetail.ReplyActivity;
import com.zenvelix.chinese.view.page.qa.replydetail.ReplyContract;
import com.zenvelix.chinese.view.page.qa.replydetail.ReplyPresenterImpl;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.widget.CommentTabBar;
import com.zenvelix.chinese.view.widget.CustomScrollView;
import com.zenvelix.chinese.view.widget.ImageViewWithProgress;
import com.zenvelix.chinese.view.widget.MultiItemDivider;
import com.zenvelix.chinese.view.widget.PlayAudioWidget;
import com.zenvelix.chinese.view.widget.QaUserPhotoView;
import com.zenvelix.chinese.view.widget.image.PhotoView;
import com.zenvelix.chinese.view.widget.image.ViewState;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one reply with its level-2 replies and an inline reply box. It implements both CommentView
 * and ReplyView so that the comment and the replydetail ReplyPresenterImpl can both report to it.
 */
public class CommentFragment extends BaseFragment implements View.OnClickListener,
        CommentContract.CommentView, ReplyContract.ReplyView {

    /**
     * Holds the numeric route extra as text, so a missing extra becomes "-1" (see onCreate).
     * refreshData sends this value to the presenter as the reply to load.
     */
    private String replyId = "";
    private String questionId = "";
    /**
     * Taken only from the route intent and shown beside the share icon when it is positive.
     * questionId is the id used by the share, best-answer and check-question actions.
     */
    private int questionShareCount = 0;

    private RelativeLayout imageLayout;
    private ImageView imageView;
    private LinearLayout speakLayout;
    private PlayAudioWidget playAudioWidget;
    private TextView speakTimeText;
    private TextView contentText;
    private ImageView likeIcon;
    private TextView likeText;
    private ImageView moreIcon;
    private TextView replyCountText;

    private RecyclerView replyRecycler;
    /**
     * Renders the level-2 replies. It gets its rows from addReply and showReplies, and reports row
     * taps through the ReplyActionListener that initViews installs.
     */
    private CommentL2Adapter adapter;

    private View loadingView;
    private TextView editHintText, shareCountText;
    private RelativeLayout commentLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextSelector textSelector;
    private CommentContract.CommentActionListener presenter;
    private ViewState imageState;
    private AudioUtil audioPlayer;

    /**
     * The answer shown at the top of the page. It may come from the route bean or from the first
     * addReply, and every click handler that reads it assumes one of those has already happened.
     */
    private Reply reply;
    /**
     * The paging list: its first element anchors pull-to-refresh, its last anchors load-more,
     * addReply replaces it and showReplies extends it.
     */
    private List<Reply> replies;
    /**
     * The level-2 reply last tapped in the adapter, used by every getReply* helper whenever
     * replyToQuestion is false.
     */
    private Reply targetReply;
    /**
     * replyToQuestion picks between reply (true) and targetReply (false) for the toolbar buttons
     * and the inline submit. It is set by getReplyToName and by both startReply* methods, so it
     * always reflects the last of those calls.
     */
    private boolean replyToQuestion, needFocus;

    private CustomScrollView scrollView;
    /**
     * Overlay shown on the inline image when its URL looks like a GIF. Tapping it swaps the still
     * bitmap for the animated drawable (see bindReplyData).
     */
    ImageViewWithProgress gifLoadingView;
    private PhotoView photoView;
    // input layout
    private LinearLayout halfScreenLayout, titleLayout;
    private CommentTabBar toolBar;
    private EditText briefEdit;
    private TextView replyToText;
    private QaUserPhotoView userPhoto;
    private ImageView backIcon, notificationIcon, levelIcon;
    private View bestAnswerView;
    private TextView userNameText;

    /**
     * Author id of reply, set in bindReplyData and sent as the uid extra when the author's photo
     * or info is tapped.
     */
    String userId;

    /**
     * Unsent drafts returned by ReplyActivity, keyed by user id. The startReply* methods pass the
     * matching record back so ReplyActivity can restore the draft. It starts empty in initData,
     * and nothing here saves it to the instance state.
     */
    private Level2ReplyRecord replyRecord;

    private boolean fromNotification = false;
    /**
     * True from a load-more request until hideLoading runs, which keeps onScrollToBottom from
     * stacking requests.
     */
    private boolean loadingMore = false;
    /**
     * Bound to the main looper, so the delayed prepend in showReplies touches views on the UI
     * thread. onDestroy empties its queue so no prepend runs after the fragment is gone.
     */
    private Handler delayedRunner = new Handler(Looper.getMainLooper());
    /**
     * Written only by checkNotOwnReply just before it returns false. Every caller shows it right
     * after that false result.
     */
    private String tipMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered on the context here and unregistered in onDestroy, so it
        // lives for the whole fragment lifetime, including the span before any view exists.
        final IntentFilter filter = new IntentFilter("com.zenvelix.login_update_ui");
        getContext().registerReceiver(loginReceiver, filter);

        if (getRouteIntent() != null) {
            // Example: an extra of 57 gives replyId "57", and a missing extra gives "-1".
            replyId = getRouteIntent().getIntExtra("qa_reply_id", -1) + "";
            reply = (Reply) getRouteIntent().getSerializableExtra("qa_reply_bean");
            KLog.d("nidaye", "nidaye", reply);
            // A routed bean seeds replies, so refresh and load-more have anchors before any
            // network response. Without a bean, replies stays null until addReply runs.
            if (reply != null) replies = reply.getReplys();

            questionId = getRouteIntent().getStringExtra("qa_question_id");
            questionShareCount = getRouteIntent().getIntExtra("qa_question_share_count", 0);
            needFocus = getRouteIntent().getBooleanExtra("qa_need_focus", false);
            // fromNotification decides, in initViews, whether the check-question button or the
            // notification icon is shown in the title bar.
            fromNotification = getRouteIntent().getBooleanExtra("from_notification", false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qa_comment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters. initData creates presenter, which refreshData needs, and
        // initViews finds the views that bindReplyData (run at its end) and every later
        // callback depend on.
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews(view);

        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On the login broadcast, this re-issues the presenter request through refreshData.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The receiver is registered in onCreate, but presenter is created only in
            // onViewCreated, and refreshData dereferences it. A broadcast arriving in between must
            // therefore be dropped.
            if (presenter!=null) {
                refreshData();
            }
        }
    };

    private void initData() {
        // The map is new on each initData call, so drafts from an earlier fragment instance are
        // not carried over.
        replyRecord = new Level2ReplyRecord(new HashMap<String, ReplyRecord>());
        // This is the comment-package ReplyPresenterImpl. The replydetail ReplyPresenterImpl
        // imported above is a different class, created fresh by the inline reply button for each
        // submit.
        presenter = new com.zenvelix.chinese.view.page.qa.comment.ReplyPresenterImpl(this);
        audioPlayer = AudioUtil.getInstance();
    }

    private void initViews(View view) {
        backIcon = (ImageView) view.findViewById(R.id.nav_back_iv);
        backIcon.setOnClickListener(this);
        notificationIcon = (ImageView) view.findViewById(R.id.nav_notification_iv);
        notificationIcon.setOnClickListener(this);

        view.findViewById(R.id.check_question).setOnClickListener(this);
        // When the page was opened from a notification, the notification icon is hidden and the
        // check-question button is shown. Otherwise only the notification icon remains.
        if (fromNotification) {
            notificationIcon.setVisibility(View.GONE);
            view.findViewById(R.id.check_question).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.check_question).setVisibility(View.GONE);
        }

        userPhoto = (QaUserPhotoView) view.findViewById(R.id.user_iv);
        userNameText = (TextView) view.findViewById(R.id.user_name_tv);
        bestAnswerView = view.findViewById(R.id.best_answer_ll);
        userPhoto.setOnClickListener(this);
        view.findViewById(R.id.user_info).setOnClickListener(this);
        levelIcon = (ImageView) view.findViewById(R.id.iv_cn_level);

        view.findViewById(R.id.reply_detail_ll).setOnClickListener(this);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        contentText = (TextView) view.findViewById(R.id.comment_content_tv);
        // One ClickableMovementMethod instance serves as both the movement method and the touch
        // listener, so the word-link spans set in bindReplyData respond to taps. The TextView
        // itself is kept non-focusable, non-clickable and non-long-clickable.
        contentText.setMovementMethod(com.zenvelix.chinese.util.Span.ClickableMovementMethod.getInstance());
        contentText.setOnTouchListener(com.zenvelix.chinese.util.Span.ClickableMovementMethod.getInstance());
        contentText.setFocusable(false);
        contentText.setClickable(false);
        contentText.setLongClickable(false);

        imageLayout = (RelativeLayout) view.findViewById(R.id.image_ll);
        imageView = (ImageView) view.findViewById(R.id.image_iv);
        gifLoadingView = (ImageViewWithProgress) view.findViewById(R.id.img_gif_loading);

        speakLayout = (LinearLayout) view.findViewById(R.id.ll_speak);
        playAudioWidget = (PlayAudioWidget) view.findViewById(R.id.play_paw);
        playAudioWidget.setOnClickListener(this);
        speakTimeText = (TextView) view.findViewById(R.id.tv_speak_time);

        likeIcon = (ImageView) view.findViewById(R.id.like_iv);
        likeIcon.setOnClickListener(this);
        likeText = (TextView) view.findViewById(R.id.like_tv);
        moreIcon = (ImageView) view.findViewById(R.id.more_iv);
        moreIcon.setOnClickListener(this);
        replyCountText = (TextView) view.findViewById(R.id.reply_count_tv);

        replyRecycler = (RecyclerView) view.findViewById(R.id.comment_l2_rv);
        adapter = new CommentL2Adapter(getActivity(), this);
        // Row callbacks from the adapter. In onReplyClick, targetReply must be stored before
        // checkNotOwnReply(false) runs, because that check reads the author of targetReply.
        adapter.setOnCommentClickListener(new ReplyActionListener() {
            @Override
            public void onReplyClick(String id, Reply reply) {
                targetReply = reply;
                if (checkNotOwnReply(false)) {
                    showReplyInput(false);
                } else {
                    showErrorMessage(tipMessage);
                }
            }

            @Override
            public void onReplyLongClick(String id, Reply reply) {
                // The pressed row's id and reply are not used here. After the login check,
                // ReplyActivity opens with an empty input type for whichever target
                // replyToQuestion currently selects.
                SignInManager.checkLoginStatus(new SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        startReply(replyToQuestion, "");
                    }

                    @Override
                    public void onFacebookSignIn() {
                        final Intent intent = new Intent();
                        // On the onFacebookSignIn branch the action is not run. Instead an
                        // app-wide broadcast is sent whose login_event_type names the click; the
                        // same pattern repeats for every login-gated action below.
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onReplyBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onReplyMoreClick(String id, Reply reply) {
            }

            @Override
            public void onLikeClick(final String id, final int position) {
                SignInManager.checkLoginStatus(new SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        // The row like is sent with 1, then recorded for the QA_LIKE vote trigger.
                        // showRateDialog runs only when VoteManager reports that trigger is due.
                        presenter.onLikeClicked(id, 1);

                        VoteManager.recordVoteAction(VoteManager.VoteTrigger.QA_LIKE);
                        if (VoteManager.shouldShowVote(VoteManager.VoteTrigger.QA_LIKE)) {
                            showRateDialog("2");
                        }
                    }

                    @Override
                    public void onFacebookSignIn() {
                        final Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onLikeBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onSetBestAnswerClick(String id, int position) {
                // Marking a row as best answer always targets questionId, the question carried in
                // the route intent.
                presenter.setBestAnswer(questionId, id);
            }

            @Override
            public void onReportClick(String id, int position) {
                presenter.reportReply(id);
            }

            @Override
            public void onDeleteClick(String id, int position) {
                // Here position is a real adapter row, so onReplyDeleted removes that row. The
                // main answer's menu passes -1 instead (see showMoreMenu).
                presenter.deleteReply(id, position);
            }

            @Override
            public void onImageClick(String url, final ImageView clickedImage) {
                // The bounds are captured here so photoView can animate out of the image, and
                // closing animates back to imageState.
                imageState = PhotoView.getViewState(clickedImage);
                // The loading dialog stays up until a Glide target below calls hideProgress. If
                // the activity is unusable, no load starts at all, which keeps Glide from being
                // handed a destroyed activity.
                showLoadingDialog();
                if (!ActivityUtils.isActivityUnusable(getActivity())) {
                    // Only the substrings ".gif" and ".GIF" select the animated path. Any other
                    // URL, including other casings of the extension, is decoded as a still bitmap.
                    if (url.contains(".gif") || url.contains(".GIF")) {
                        Glide.with(getActivity()).load(url).asGif().into(new SimpleTarget<GifDrawable>() {
                            @Override
                            public void onResourceReady(GifDrawable gifDrawable,
                                          GlideAnimation<? super GifDrawable> transition) {
                                hideProgress();
                                photoView.setVisibility(View.VISIBLE);
                                photoView.setImageDrawable(gifDrawable);
                                // A GifDrawable delivered to a SimpleTarget is drawn but not
                                // animated until it is started, so it is started before photoView
                                // zooms out from the captured bounds.
                                gifDrawable.start();
                                photoView.animateFrom(imageState);
                            }
                        });
                    } else {
                        // Still images arrive as a Bitmap and go into photoView, which then
                        // animates from imageState just like the GIF path.
                        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                hideProgress();
                                photoView.setVisibility(View.VISIBLE);
                                photoView.setImageBitmap(bitmap);
                                photoView.animateFrom(imageState);
                            }
                        });
                    }
                }
            }
        });

        adapter.setOnBlockClickListener(new CommentL2Adapter.BlockClickListener() {
        });
        replyRecycler.setItemAnimator(new DefaultItemAnimator());
        loadingView = view.findViewById(R.id.loading_rl);

        commentLayout = (RelativeLayout) view.findViewById(R.id.comment_rl);
        editHintText = (TextView) view.findViewById(R.id.edit_tv);
        editHintText.setOnClickListener(this);

        shareCountText = (TextView) view.findViewById(R.id.bottom_share_tv);
        view.findViewById(R.id.bottom_share_iv).setOnClickListener(this);
        view.findViewById(R.id.bottom_record_iv).setOnClickListener(this);

        replyRecycler.setAdapter(adapter);
        // A vertical, non-reversed list, so index 0 is the top row and matches the refresh anchor
        // used below.
        replyRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        MultiItemDivider multiItemDivider = new MultiItemDivider(getContext(),
                LinearLayoutManager.VERTICAL, R.drawable.qa_divider_short);
        multiItemDivider.setLastItemMode(0);
        replyRecycler.addItemDecoration(multiItemDivider);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (reply == null) return;

                // Refresh anchors on the first reply's id. With no replies it makes the same
                // presenter call as refreshData, but with true as the last argument.
                if (replies != null && replies.size() != 0) {
                    presenter.loadNewerReplies(String.valueOf(reply.getId()),
                            String.valueOf(replies.get(0).getId()));
                } else {
                    presenter.loadReplyDetail(String.valueOf(reply.getId()), "", "", true);
                }
            }
        });

        scrollView = (CustomScrollView) view.findViewById(R.id.content_sv);
        scrollView.setScrollListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int dy) {

            }

            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollToBottom() {
                // loadingMore blocks a second request while one is pending, and hideLoading clears
                // it. The last reply's id is the paging anchor, so a missing or empty list cannot
                // page.
                if (loadingMore || reply == null || replies == null ||
                        replies.size() == 0) return;

                presenter.loadMoreReplies(String.valueOf(reply.getId()),
                        String.valueOf(replies.get(replies.size() - 1).getId()));
                // The request is sent before the flag and footer are set. hideLoading later clears
                // both in a single call.
                loadingMore = true;
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStop() {

            }
        });

        photoView = (PhotoView) view.findViewById(R.id.photoview);
        photoView.init();
        // A tap on the full-screen photo closes it, and a tap on the inline image opens it;
        // onClick handles both.
        photoView.setOnClickListener(this);
        imageView.setOnClickListener(this);

        initInputViews(view);

        // Binding runs last because it fills the header views found above. It does nothing when no
        // bean was routed, in which case addReply calls it once the first server result arrives.
        bindReplyData();
    }

    private void bindReplyData() {
        if (reply == null) return;

        // Any time hint left on imageLayout by an earlier bind is removed, so the branches below
        // can attach at most one new hint.
        LessonUtils.removeHint(imageLayout);
        // A getChoosed value of 1 marks the best answer: it shows the badge and puts the goal
        // state on the author photo. Any other value clears both.
        if (reply.getChoosed() == 1) {
            userPhoto.setGoal(true);
            bestAnswerView.setVisibility(View.VISIBLE);
        } else {
            userPhoto.setGoal(false);
            bestAnswerView.setVisibility(View.GONE);
        }

        if (reply.getFrom() != null) {
            // 发帖人部分
            Glide.with(getActivity())
                    .load(reply.getFrom().getUAvatarUrl()).asBitmap().thumbnail(0.1f)
                    .placeholder(R.drawable.me_login_avatar)
                    .transform(new CircleBorderTransformation(getActivity()))
                    .into(userPhoto.getUserIv());
            userNameText.setText(reply.getFrom().getUName());
            userId = reply.getFrom().getUId();
            if (reply.getFrom().getExtra() != null) {
                // A missing extra passes -1. setLevelIcon hides the icon whenever UserLevelUtil
                // returns 0 for the level.
                setLevelIcon(reply.getFrom().getExtra().getCourseLevel());
            } else {
                setLevelIcon(-1);
            }
        }

        // 文字部分
        SpannableStringBuilder title = com.zenvelix.chinese.util.Span.SpanUtils.applyWordLinks(getActivity(),
                reply.getContent(), reply.getContent_words_link());

        // The created time is shown exactly once: after the text when there is text, otherwise as
        // a hint on the audio row, and failing that on the image. A new TextSelector is attached
        // to contentText on each bind that has text.
        if (title != null && title.length() > 0) {
            titleLayout.setVisibility(View.VISIBLE);

            contentText.setText(LessonUtils.appendSubtitle(getContext(), title, reply.getCreatedAt()));

            textSelector = new TextSelector(getContext());
            textSelector.attachTo(contentText);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        boolean isHintAttached = false;
        // 语音部分
        if (reply.getAudioUrl() != null && !reply.getAudioUrl().equals("")) {
            speakLayout.setVisibility(View.VISIBLE);
            // The duration is followed by two apostrophes, so a 12-second clip reads 12''.
            speakTimeText.setText(reply.getAudioDuration() + "''");

            // hasTitle reads the titleLayout visibility set just above, so the text section must
            // run before this one. isHintAttached records whether the image section still needs to
            // place the hint.
            if (!hasTitle()) {
                isHintAttached = LessonUtils.addHint(getContext(), reply.getCreatedAt(), speakLayout);
            }
        } else {
            speakLayout.setVisibility(View.GONE);
        }

        // 图片部分
        String imageUrl = (reply.getImages() != null) ? reply.getImages().getMedium().getUrl() : "";
        if (imageUrl != null && !imageUrl.trim().equals("")) {
            imageLayout.setVisibility(View.VISIBLE);

            if (imageUrl.contains(".gif") || imageUrl.contains(".GIF")) {
                gifLoadingView.setVisibility(View.VISIBLE);
            } else {
                gifLoadingView.setVisibility(View.GONE);
            }
            // override makes Glide decode at the medium image's own pixel size, rather than at the
            // size of the view.
            Glide.with(getActivity()).load(imageUrl).asBitmap()
                    .override(reply.getImages().getMedium().getWidth(),
                            reply.getImages().getMedium().getHeight())
                    .into(imageView);
            // The height-to-width ratio of the medium image: 400 wide by 300 high gives 0.75, so a
            // view laid out 1000 pixels wide is set 750 pixels high.
            final float ratio = (float) reply.getImages().getMedium().getHeight() /
                    (float) reply.getImages().getMedium().getWidth();
            // The resize is posted so it runs after layout, once getWidth returns the laid-out
            // width instead of 0.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    final int imgWidth = imageView.getWidth();
                    final int height = (int) (imgWidth * ratio);
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, height));
                }
            });

            // The hint goes on the image only when the audio section did not take it and there is
            // no text.
            if (!isHintAttached && !hasTitle()) {
                LessonUtils.addHint(getContext(), reply.getCreatedAt(), imageLayout);
            }


            // The overlay loads getContentImageUrl as a GIF while showing its progress state. When
            // the drawable is ready, it replaces the still bitmap, starts animating and the
            // overlay is hidden.
            gifLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifLoadingView.setLoading(true);
                    Glide.with(getActivity()).load(reply.getContentImageUrl()).asGif()
                            .into(new SimpleTarget<GifDrawable>() {
                                @Override
                                public void onResourceReady(GifDrawable gifDrawable,
                                              GlideAnimation<? super GifDrawable> transition) {
                                    imageView.setImageDrawable(gifDrawable);
                                    gifDrawable.start();
                                    gifLoadingView.setVisibility(View.GONE);
                                }
                            });
                }
            });
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        if (reply.getAudioUrl() != null && !reply.getAudioUrl().equals("")) {
            speakLayout.setVisibility(View.VISIBLE);
            speakTimeText.setText(reply.getAudioDuration() + "''");
        } else {
            speakLayout.setVisibility(View.GONE);
        }

        // The like count is shown only when it is positive; a count of 0 hides the text.
        if (reply.getLike_count() > 0) {
            likeText.setVisibility(View.VISIBLE);
            likeText.setText(String.valueOf(reply.getLike_count()));
        } else {
            likeText.setVisibility(View.GONE);
        }

        if (reply.getIsLike() == 1) {
            likeIcon.setImageResource(R.drawable.qa_question_like_pressed);
        } else {
            likeIcon.setImageResource(R.drawable.qa_question_like_default);
        }
        // Here the count is always followed by the plural label. addReply later rewrites this text
        // and picks the singular or plural label from the count.
        replyCountText.setText(reply.getReplysCount() + PandaApplication.getInstance().getResources()
                .getString(R.string.qa_detail_replys));

        // The share count is shown only when positive, for example 3 gives "3"; 0 hides it.
        if (questionShareCount > 0) {
            shareCountText.setVisibility(View.VISIBLE);
            shareCountText.setText(questionShareCount + "");
        } else {
            shareCountText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onKeyboardVisibilityChanged(final boolean visible) {
        super.onKeyboardVisibilityChanged(visible);

        // While the keyboard is up, the composer and its toolbar replace the bottom comment bar,
        // and focus moves into briefEdit.
        if (visible) {
            commentLayout.setVisibility(View.GONE);
            halfScreenLayout.setVisibility(View.VISIBLE);
            toolBar.setVisibility(View.VISIBLE);
            briefEdit.requestFocus();
        } else {
            // The bar comes back only when the full-screen photo is hidden, so closing the
            // keyboard over an open photo leaves the photo uncovered.
            if (photoView.getVisibility() == View.GONE) {
                commentLayout.setVisibility(View.VISIBLE);
                halfScreenLayout.setVisibility(View.GONE);
                toolBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnswerSubmitted(Reply reply) {
        // refreshData re-issues the presenter request for replyId, so each successful submit is
        // followed by that request, and then the inline text is cleared.
        refreshData();
        if (briefEdit != null) {
            briefEdit.setText("");
        }
    }

    @Override
    public void onUploadProgress(int maxLength, int currentLength) {

    }

    @Override
    public void setReplyEnabled(boolean canReply) {

    }

    @Override
    public void onQuestionSubmitted(Reply reply) {
        // Handled the same way as onAnswerSubmitted: refreshData is called again, then the inline
        // text is cleared.
        refreshData();
        if (briefEdit != null) {
            briefEdit.setText("");
        }
    }

    private void initInputViews(View view) {
        setNeedsLogin(false);

        halfScreenLayout = (LinearLayout) view.findViewById(R.id.halfscreen_ll);
        briefEdit = (EditText) view.findViewById(R.id.brief_edit_Et);
        replyToText = (TextView) view.findViewById(R.id.write_reply_to_tv);
        toolBar = (CommentTabBar) view.findViewById(R.id.tool_bar);

        briefEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String editContent = s.toString().trim();
                final int len = editContent.length();

                // Rules for the reply button. Empty text disables it with no counter shown. Over
                // 400 trimmed characters disables it and shows the remaining count, so 405
                // characters shows "-5". Otherwise it is enabled with an empty counter.
                // Whitespace-only text trims to length 0, so it enables the button.
                if (s.toString().equals("") || len > 400) {
                    toolBar.setReplyButtonEnabled(false);

                    if (len > 0) {
                        toolBar.setTextNum((400 - len) + "");
                    }
                } else {
                    toolBar.setReplyButtonEnabled(true);
                    toolBar.setTextNum("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The record, photo and camera buttons all go to ReplyActivity with their input type. They
        // pass replyToQuestion, so the target is whatever the composer was last opened for.
        toolBar.bindFragment(this).setHint("").setOnRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startReply(replyToQuestion, "record");
            }
        }).setOnPhotoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startReply(replyToQuestion, "photo");
            }
        }).setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startReply(replyToQuestion, "camera");
            }
        }).setOnReplyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check catches the whitespace-only text that the watcher above allows, and
                // shows tip_input_empty instead of submitting.
                if (briefEdit.getText().toString().trim().length() == 0) {
                    showErrorMessage(getString(R.string.tip_input_empty));
                    return;
                }
                // This local replyId (an int) shadows the String field of the same name. It is -1
                // when the selected target is missing.
                int replyId = getReplyId(replyToQuestion);

                // A new replydetail presenter is created for each submit, with this fragment as
                // its ReplyView. submitReply receives 0, the untrimmed text, the target id and two
                // empty strings.
                ReplyPresenterImpl presenter = new ReplyPresenterImpl(CommentFragment.this);
                presenter.submitReply(0, briefEdit.getText().toString(), replyId, "", "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_iv:
            case R.id.user_info:
                // Opens the author's page. The intent carries only extras (route_id and uid taken
                // from bindReplyData), with no component set.
                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 12);
                intent.putExtra("uid", userId);
                startActivity(intent);
                break;
            case R.id.nav_back_iv:
                // The window token comes from the clicked view, and the keyboard is hidden before
                // the back action leaves the page.
                hideKeyboard(v.getWindowToken());
                getActivity().onBackPressed();
                break;
            case R.id.like_iv:
                // 点赞
                SignInManager.checkLoginStatus(new SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        // Three cases. Not liked and not allowed shows the permission message. Not
                        // liked and allowed updates the count and icon at once, then calls the
                        // presenter with 1. Already liked does nothing, so this button never
                        // unlikes.
                        if (reply.getIsLike() == 0 && reply.getCanLike() == 0) {
                            showErrorMessage(PandaApplication.getInstance().getResources()
                                    .getString(R.string.qa_answer_no_permision));
                        } else if (reply.getIsLike() == 0 && reply.getCanLike() == 1) {
                            reply.addOneLike();
                            likeIcon.setImageResource(R.drawable.qa_question_like_pressed);
                            likeText.setVisibility(View.VISIBLE);
                            likeText.setText(String.valueOf(reply.getLike_count()));
                            presenter.onLikeClicked("" + reply.getId(), 1);
                        }
                    }

                    @Override
                    public void onFacebookSignIn() {
                        final Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onLikeBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
                break;
            case R.id.more_iv:
                // 菜单
                SignInManager.checkLoginStatus(new SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        // The popup anchors on moreIcon and is shown only after the login check
                        // passes.
                        showMoreMenu(moreIcon);
                    }

                    @Override
                    public void onFacebookSignIn() {
                        final Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onMoreBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
                break;
            case R.id.bottom_record_iv:
                // Bottom record button: always replies to the main answer through ReplyActivity,
                // with input type "record".
                startReplyForQuestion("record");
                break;
            case R.id.bottom_share_iv:
                // The share dialog receives the question id and the type "question", not the
                // answer shown on this page.
                Intent intent1 = new Intent(getContext(), ShareDialogActivity.class);
                intent1.putExtra("id", questionId);
                intent1.putExtra("type", "question");
                startActivity(intent1);
                break;
            case R.id.edit_tv:
                // While the hint reads drafts_to_be_sent (set by onActivityResult), a tap reopens
                // ReplyActivity so that the stored draft is restored there. Otherwise the inline
                // composer opens for the main answer, unless it is the user's own answer.
                if (!editHintText.getText().toString().equals(getStringSafe(R.string.drafts_to_be_sent))) {
                    if (checkNotOwnReply(true)) {
                        replyToText.setText(getContext().getResources().getText(R.string.qa_reply_to_header)
                                + getReplyToName(true));
                        commentLayout.setVisibility(View.GONE);
                        halfScreenLayout.setVisibility(View.VISIBLE);
                        briefEdit.setFocusable(true);
                        briefEdit.setFocusableInTouchMode(true);
                        briefEdit.requestFocus();
                        if (getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(briefEdit, 0);
                            }
                        }
                    } else {
                        showErrorMessage(tipMessage);
                    }
                } else {
                    startReplyForQuestion("");
                }

                break;
            case R.id.image_iv:
                if (imageView.getDrawable() == null) {
                    return;
                }
                // Nothing happens until the inline image has a drawable. Its bounds are then
                // captured so the full-screen view can zoom out from it.
                enterFullscreen();
                imageState = PhotoView.getViewState(imageView);
                showLoadingDialog();
                if (reply.getImages().getLarge().getUrl().contains(".gif") ||
                        reply.getImages().getLarge().getUrl().contains(".GIF")) {
                    Glide.with(getActivity()).load(reply.getImages().getLarge().getUrl()).asGif()
                            .into(new SimpleTarget<GifDrawable>() {
                                @Override
                                public void onResourceReady(GifDrawable gifDrawable,
                                              GlideAnimation<? super GifDrawable> transition) {
                                    hideProgress();
                                    photoView.setVisibility(View.VISIBLE);
                                    photoView.setImageDrawable(gifDrawable);
                                    gifDrawable.start();
                                    photoView.animateFrom(imageState);
                                }
                            });
                } else {
                    Glide.with(getContext()).load(reply.getImages()
                            .getLarge().getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                            hideProgress();
                            photoView.setVisibility(View.VISIBLE);
                            photoView.setImageBitmap(bitmap);
                            photoView.animateFrom(imageState);
                        }
                    });
                }

                final Bundle bundle = new Bundle();
                // The logged url keeps the text from the last slash onward, so ".../a/b.jpg" logs
                // "/b.jpg". The event is named play_media with type_id "2".
                String tmp = reply.getImages().getLarge().getUrl().substring(
                        reply.getImages().getLarge().getUrl().lastIndexOf("/"));
                bundle.putString("url", tmp);
                bundle.putString("type_id", "2");
                PandaApplication.logEvent("play_media", bundle);
                break;
            case R.id.photoview:
                exitFullscreen();
                // Closing the photo zooms back to the captured bounds. Only when that animation
                // ends is photoView hidden, which also lets the comment bar come back in
                // onKeyboardVisibilityChanged.
                photoView.animateTo(imageState, new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        photoView.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.play_paw:
                KLog.i(getClass().getSimpleName() + "  HashCode :" + playAudioWidget.hashCode());
                // togglePlay receives the answer's audio URL, and the widget switches between play
                // and stop.
                playAudioWidget.togglePlay(reply.getAudioUrl());
                break;
            case R.id.reply_detail_ll:
                // Tapping the answer body opens the inline composer aimed at the answer itself,
                // unless the current user wrote it.
                if (checkNotOwnReply(true)) {
                    showReplyInput(true);
                } else {
                    showErrorMessage(tipMessage);
                }
                break;
            case R.id.check_question:
                // This reuses the intent variable declared in the user_iv case, which is in scope
                // across the whole switch.
                intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 204);
                intent.putExtra("qa_question_id", questionId);
                startActivity(intent);
                break;
            case R.id.nav_notification_iv:
                // Opening notifications requires the login check; on the onFacebookSignIn branch
                // the usual login broadcast is sent instead.
                SignInManager.checkLoginStatus(new SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        Intent intent = new Intent();
                        intent.putExtra("need_show_status_bar", true);
                        intent.putExtra("route_id", 201);
                        startActivity(intent);
                    }

                    @Override
                    public void onFacebookSignIn() {
                        final Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onNavNotificationBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
                break;
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // While the full-screen photo is visible, back closes it with the same animation as a tap
        // and the back press is consumed. Otherwise BaseFragment decides.
        if (photoView.getVisibility() == View.VISIBLE) {
            exitFullscreen();
            photoView.animateTo(imageState, new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    photoView.setVisibility(View.GONE);
                }
            });
            return true;
        }

        return super.isInterceptingBack();
    }

    private void showMoreMenu(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.RIGHT);
        // Only one menu is inflated. Delete wins over best-answer, and best-answer over report;
        // for example, an answer with both getCanDelete and getCanBestReply equal to 1 shows only
        // the delete menu.
        if (reply.getCanDelete() == 1) {
            popup.getMenuInflater().inflate(R.menu.qa_delete, popup.getMenu());
        } else if (reply.getCanBestReply() == 1) {
            popup.getMenuInflater().inflate(R.menu.qa_bestanswer_report, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.qa_report, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_report:
                        presenter.reportReply("" + reply.getId());
                        break;
                    case R.id.item_delete:
                        // Position -1 marks the main reply, which is not an adapter row.
                        // onReplyDeleted returns early for negative positions, while the adapter's
                        // delete callback passes a real row position to this same call.
                        presenter.deleteReply("" + reply.getId(), -1);
                        break;
                    case R.id.item_set_best_answer:
                        presenter.setBestAnswer(questionId, "" + reply.getId());
                        break;
                }
                // Returning false reports the menu item as not consumed once the presenter call
                // has been made.
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void refreshData() {
        // Calls presenter.loadReplyDetail for replyId with false. It runs from onViewCreated, the
        // login receiver, addReply and onQuestionSubmitted. replyId is "-1" when the route carried
        // no qa_reply_id.
        presenter.loadReplyDetail(replyId, "", "", false);
    }

    @Override
    public void showReplies(final List<Reply> replies, String order) {
        // A null or empty page changes nothing, so ending the spinner or footer is left to
        // hideLoading.
        if (replies == null || replies.size() == 0) return;

        // "bottom" appends the page to the current list and passes only the new items to the
        // adapter. It relies on this.replies having been set from reply or from addReply.
        // Any other order value is ignored.
        if (order.equals("bottom")) {
            this.replies.addAll(replies);
            adapter.notifyRepliesAppended(replies);
        } else if (order.equals("top")) {
            delayedRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final List<Reply> newReplies = new ArrayList<>();
                    newReplies.addAll(replies);
                    newReplies.addAll(CommentFragment.this.replies);

                    CommentFragment.this.replies = newReplies;
                    adapter.setReplies(CommentFragment.this.replies);
                }
            }, 200);
        }
    }

    @Override
    public void addReply(final Reply reply) {
        // The first server result becomes the bean and is bound in full only when no bean came
        // with the route. Later results update the like, count and list state below.
        if (this.reply == null) {
            this.reply = reply;
            bindReplyData();
        }

        // likeText is set here even for a count of 0, while its visibility is left as
        // bindReplyData set it.
        likeText.setText(String.valueOf(reply.getLike_count()));
        if (reply.getIsLike() == 1) {
            likeIcon.setImageResource(R.drawable.like_pressed);
        } else {
            likeIcon.setImageResource(R.drawable.like_default);
        }
        // The server list replaces the local one, which resets both paging anchors.
        replies = reply.getReplys();

        // Counts above 1 use the plural label and 0 or 1 use the singular, so 1 reads "1" plus
        // qa_detail_reply and 3 reads "3" plus qa_detail_replys.
        replyCountText.setText(reply.getReplysCount()
                + (reply.getReplysCount() > 1 ?
                PandaApplication.getInstance().getResources().getString(R.string.qa_detail_replys)
                : PandaApplication.getInstance().getResources().getString(R.string.qa_detail_reply)));

        // The adapter is set on the RecyclerView again before its rows are replaced, and then the
        // bottom comment bar is shown.
        replyRecycler.setAdapter(adapter);
        adapter.setReplies(reply.getReplys());
        commentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReplyDeleted(boolean deleted, String id, int position) {
        // A negative position stands for the main answer, which has no adapter row, so nothing is
        // removed for it.
        if (position < 0) return;
        adapter.removeReply(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the code both startReply* methods use. Only result code 2 from
        // ReplyActivity is handled; any other result is ignored.
        if (resultCode == 2 && requestCode == 2) {
            Boolean isSuccess = data.getBooleanExtra("is_success", false);
            Reply mReply = (Reply) data.getSerializableExtra("reply");
            ReplyRecord record = (ReplyRecord) data.getSerializableExtra("reply_record");
            if (isSuccess && mReply != null) {
                briefEdit.setText("");
                onAnswerSubmitted(mReply);
                // After a successful send, the draft stored under the answer author's uid is
                // dropped and the normal hint comes back.
                replyRecord.getL2ReplyRecordMap().remove(mReply.getFrom().getUId());
                if (editHintText != null) {
                    editHintText.setText(R.string.qa_reply_hint);
                }
            } else {
                // A non-empty draft is stored under its own uid. The drafts_to_be_sent hint then
                // makes a tap on edit_tv reopen ReplyActivity (see onClick), and the draft text is
                // also copied into briefEdit.
                if (record != null && !record.isEmpty()) {
                    replyRecord.getL2ReplyRecordMap().put(record.getuId(), record);
                    if (editHintText != null) {
                        editHintText.setText(R.string.drafts_to_be_sent);
                    }
                    halfScreenLayout.setVisibility(View.GONE);
                    toolBar.setVisibility(View.GONE);
                    briefEdit.setText(record.getTextContext());
                } else {
                    // An empty draft removes any stored record for that uid and restores the
                    // normal hint. Its text, if any, still goes into briefEdit.
                    if (record != null) {
                        replyRecord.getL2ReplyRecordMap().remove(record.getuId());
                    }
                    if (editHintText != null) {
                        editHintText.setText(R.string.qa_reply_hint);
                    }
                    halfScreenLayout.setVisibility(View.GONE);
                    toolBar.setVisibility(View.GONE);
                    if (record != null) {
                        briefEdit.setText(record.getTextContext());
                    }
                }
                // On every unsuccessful result the composer is hidden and the bottom comment bar
                // is shown again.
                commentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean hasTitle() {
        // True exactly when bindReplyData found text to show. It is read while binding, to decide
        // where the time hint goes.
        return titleLayout.getVisibility() == View.VISIBLE;
    }

    public void setLevelIcon(int level) {
        int levelRes = UserLevelUtil.getLevelIcon(level);
        // A resource id of 0 from UserLevelUtil means there is no icon for the level, so the view
        // is hidden rather than left blank.
        if (levelRes == 0) {
            levelIcon.setVisibility(View.GONE);
        } else {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageResource(levelRes);
        }
    }

    @Override
    public void hideLoading() {
        // Ends every loading state: it stops the refresh spinner, clears loadingMore so
        // onScrollToBottom can fire again, and hides the footer.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        loadingMore = false;
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showReplyInput(final boolean toQuestion) {
        // When the composer is already open, nothing changes, including replyToQuestion and the
        // "reply to" header. The previous target stays selected.
        if (halfScreenLayout.getVisibility() != View.VISIBLE) {
            replyToText.setText(getContext().getResources().getText(R.string.qa_reply_to_header)
                    + getReplyToName(toQuestion));
            commentLayout.setVisibility(View.GONE);
            halfScreenLayout.setVisibility(View.VISIBLE);
            briefEdit.setFocusable(true);
            briefEdit.setFocusableInTouchMode(true);
            briefEdit.requestFocus();
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(briefEdit, 0);
                }
            }
        }
    }

    private String getReplyToName(boolean toQuestion) {
        // This getter also sets replyToQuestion as a side effect, which is how showReplyInput and
        // the edit_tv click choose the target for later toolbar actions.
        replyToQuestion = toQuestion;
        if (toQuestion) {
            if (reply == null || reply.getFrom() == null) return "";
            return reply.getFrom().getUName();
        } else {
            if (targetReply == null || targetReply.getFrom() == null) return "";
            return targetReply.getFrom().getUName();
        }
    }

    /**
     * Gives the text of the answer or of targetReply, or "" when the selected target is null. It
     * is passed to ReplyActivity as the content extra.
     */
    private String getReplyContent(boolean toQuestion) {
        if (toQuestion) {
            if (reply == null) return "";
            return reply.getContent();
        } else {
            if (targetReply == null) return "";
            return targetReply.getContent();
        }
    }

    private int getReplyId(boolean toQuestion) {
        // -1 is the value used whenever the selected target is null.
        int id = -1;
        try {
            if (toQuestion) {
                if (reply == null) return id;
                id = reply.getId();
            } else {
                if (targetReply == null) return id;
                id = targetReply.getId();
            }
        } catch (NumberFormatException e) {
            id = -1;
        }
        return id;
    }

    /**
     * Returns null when the selected target is missing. Both startReply* methods put this value
     * straight into the reply_user extra.
     */
    public ReplyUser getReplyUser(boolean toQuestion) {
        if (toQuestion) {
            if (reply == null) return null;
            return reply.getFrom();
        } else {
            if (targetReply == null) return null;
            return targetReply.getFrom();
        }
    }

    private String getReplyUserName(boolean toQuestion) {
        if (toQuestion) {
            if (reply == null || reply.getFrom() == null) return "";
            return reply.getFrom().getUName();
        } else {
            if (targetReply == null || targetReply.getFrom() == null) return "";
            return targetReply.getFrom().getUName();
        }
    }

    /**
     * Returns "" when the target or its author is missing. This id is both the key for draft
     * lookups and the value compared in checkNotOwnReply.
     */
    private String getReplyUserId(boolean toQuestion) {
        String id = "";
        if (toQuestion) {
            if (reply == null || reply.getFrom() == null) return id;
            id = reply.getFrom().getUId();
        } else {
            if (targetReply == null || targetReply.getFrom() == null) return id;
            id = targetReply.getFrom().getUId();
        }
        return id;
    }

    /**
     * The check compares the target author's id with PandaApplication.getUuid. A match sets
     * tipMessage and returns false, and callers show that message instead of opening the composer.
     */
    private boolean checkNotOwnReply(boolean toQuestion) {
        String uid = getReplyUserId(toQuestion);
        if (uid.equals(PandaApplication.getUuid())) {
            tipMessage = getContext().getString(R.string.qa_detail_reply_your_own_answer);
            return false;
        }
        return true;
    }

    public void startReplyForQuestion(String inputType) {
        // Sets replyToQuestion to true, then fills every extra from the main answer through the
        // getReply* helpers with toQuestion set to true.
        replyToQuestion = true;
        Intent intent = new Intent(getActivity(), ReplyActivity.class);
        intent.putExtra("qa_reply_type", 0);
        intent.putExtra("replyto", getReplyUserName(true));
        intent.putExtra("qa_reply_id", getReplyId(true));
        intent.putExtra("content", getReplyContent(true));

        intent.putExtra("reply_user", getReplyUser(true));
        intent.putExtra("need_show_status_bar", true);
        intent.putExtra("input_type", inputType);

        // The current inline text travels as the input extra, and the stored draft for the same
        // author, if any, travels as reply_record.
        intent.putExtra("input", briefEdit.getText().toString());
        if (replyRecord.getL2ReplyRecordMap().get(getReplyUserId(true)) != null)
            intent.putExtra("reply_record", (Serializable)
                    replyRecord.getL2ReplyRecordMap().get(getReplyUserId(true)));

        // Request code 2 routes the result to onActivityResult, and the zero transitions keep the
        // activity change from animating.
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(0, 0);
    }

    public void startReplyForReply(String inputType) {
        // Same as startReplyForQuestion, except that every value comes from targetReply and
        // replyToQuestion is set to false.
        replyToQuestion = false;
        Intent intent = new Intent(getActivity(), ReplyActivity.class);
        intent.putExtra("qa_reply_type", 0);

        intent.putExtra("reply_user", getReplyUser(false));
        intent.putExtra("replyto", getReplyUserName(false));
        intent.putExtra("qa_reply_id", getReplyId(false));
        intent.putExtra("need_show_status_bar", true);
        intent.putExtra("input_type", inputType);

        intent.putExtra("input", briefEdit.getText().toString());
        intent.putExtra("content", getReplyContent(false));
        if (replyRecord.getL2ReplyRecordMap().get(getReplyUserId(false)) != null)
            intent.putExtra("reply_record", (Serializable)
                    replyRecord.getL2ReplyRecordMap().get(getReplyUserId(false)));

        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(0, 0);
    }

    public void startReply(boolean fromQuestion, String inputType) {
        // true opens ReplyActivity for the main answer and false for targetReply. The chosen
        // method also resets replyToQuestion to match.
        if (fromQuestion) {
            startReplyForQuestion(inputType);
        } else {
            startReplyForReply(inputType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending delayed prepends are dropped first, and then the receiver registered in onCreate
        // is unregistered from the same context.
        delayedRunner.removeCallbacksAndMessages(null);
        getContext().unregisterReceiver(loginReceiver);
        AppCleanupUtil.cleanup();
    }
}
