/*
 * Shows one question with its threaded replies: the author header, the question text with word
 * links, audio, an image, GIF or video, the reply list, up to three related questions, and a
 * bottom bar with an inline half-screen reply editor. When the route intent carries a
 * QuestionItem, the header is drawn from it at once. The presenter then loads a QuestionDetail,
 * and showQuestionDetail redraws the header fields only when no QuestionItem was given. Short text
 * replies go out through ReplyPresenterImpl. Record, photo, camera and draft replies open
 * ReplyActivity with request code 1 and return through onActivityResult, which can keep an unsent
 * draft in replyRecord. The helper getters read questionBean, questionDetail, selectedReply and
 * isQuestionReply to decide whether a reply targets the question or a tapped reply.
 */
package com.zenvelix.chinese.view.page.qa.questiondetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.QuestionDetail;
import com.zenvelix.chinese.model.bean.qa.Questions;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.model.bean.qa.ReplyRecord;
import com.zenvelix.chinese.model.bean.qa.ReplyUser;
import com.zenvelix.chinese.util.ActivityUtils;
import com.zenvelix.chinese.util.AppCleanupUtil;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.KeyboardUtils;
import com.zenvelix.chinese.util.Span.ClickableMovementMethod;
import com.zenvelix.chinese.util.Span.SpanUtils;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.UserLevelUtil;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.dictionary.popup.TextSelector;
import com.zenvelix.chinese.view.page.qa.questions.QuestionItem;
import com.zenvelix.chinese.view.page.qa.replydetail.ReplyActivity;
import com.zenvelix.chinese.view.page.qa.replydetail.ReplyContract;
import com.zenvelix.chinese.view.page.qa.replydetail.ReplyPresenterImpl;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.widget.CommentTabBar;
import com.zenvelix.chinese.view.widget.CustomScrollView;
import com.zenvelix.chinese.view.widget.ImageViewWithProgress;
import com.zenvelix.chinese.view.widget.MultiItemDivider;
import com.zenvelix.chinese.view.widget.PlayAudioWidget;
import com.zenvelix.chinese.view.widget.image.PhotoView;
import com.zenvelix.chinese.view.widget.image.ViewState;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.List;

public class AnswerDetailFragment extends BaseFragment
        implements View.OnClickListener, QuestionDetailContract.QuestionDetailView,
        ReplyContract.ReplyView {

    /**
     * Optional snapshot passed in the route intent. When it is non-null it fills the header before
     * any network data arrives, and every getReplyX helper below prefers it over questionDetail.
     */
    private QuestionItem questionBean = null;
    /**
     * Set only by showQuestionDetail, so it is null until the first load returns. showMoreMenu
     * does nothing while it is null.
     */
    private QuestionDetail questionDetail;
    private CommentL1Adapter commentAdapter;
    private String uid;
    /**
     * Comes from the route extra and may be null if the extra is absent. showError and the menu
     * handlers skip their presenter calls when it is null or empty.
     */
    private String questionId = "";
    /**
     * Both notification ids default to -1 when their extras are missing. getTargetReplyId reads
     * them to choose the reply to scroll to after the first load.
     */
    private int notificationRid = -1;
    private int notificationPid = -1;
    private QuestionDetailContract.CommentCallback presenter;
    private String speakUrl = "";
    private String audioUrl;
    private String largeImageUrl;
    private String mediumImageUrl;
    /**
     * Returned by getQuestionCode. onCreate fills it from questionBean's reply id, or from
     * getTargetReplyId when that is positive, and otherwise it stays empty.
     */
    private String replyId = "";
    /**
     * Written by canReply just before it returns false. Callers then pass it to showErrorMessage,
     * so it always matches the most recent refusal.
     */
    private String ownPostHint;
    /**
     * The reply whose reply action was last tapped in the list. The helpers use it whenever the
     * target is a reply rather than the question.
     */
    private Reply selectedReply;
    /**
     * Set by getReplyToName and by both editor openers. The record, photo, camera and send buttons
     * on the tab bar read it to pick the reply type and target id.
     */
    private boolean isQuestionReply;
    private AudioUtil soundPlayer;
    /**
     * Overlay shown over a GIF preview. Tapping it loads the animated GIF into imageView and then
     * hides the overlay.
     */
    ImageViewWithProgress gifLoadingView;
    private PhotoView photoView;

    /**
     * Created only when the header question carries a video, and null otherwise. Every use is
     * null-checked, and onDestroyView releases it.
     */
    VideoPlayerHelper videoPlayer;
    /**
     * Video code of the header question, sent as the "url" value of the play_media event when
     * playback starts.
     */
    String videoCode = "";

    private LinearLayout videoLayout;
    private View videoPlayView;

    private EditText editText;
    private LinearLayout halfScreenLayout;
    private TextView replyToView;
    private CommentTabBar tabBar;
    private TextSelector dictionaryHelper;
    /**
     * Main-thread handler for the delayed "top" refresh and for scroll requests. onDestroy removes
     * all of its pending callbacks.
     */
    private Handler taskRunner = new Handler(Looper.getMainLooper());

    //recorder
    private ReplyRecord replyRecord;

    //header view
    private RelativeLayout commentLayout;
    private ImageView navBackView, navNotificationView, gravatarView;
    private View navMoreView;
    private TextView timeView, userNameView;
    private ImageView levelView;
    private LinearLayout askTitleLayout, soundLayout, selectLayout;
    private TextView askTitleView;
    private PlayAudioWidget playAudioWidget;
    private TextView soundLengthView;
    private RelativeLayout imageLayout;
    private ImageView imageView;
    private TextView answerCountView;
    private RecyclerView commentRecycler;
    private View loadingView;
    private TextView editView, shareCountView;

    //question recycleView
    private LinearLayout relatedQuestionsLayout, relatedQuestionListLayout;
    //load question or answer list
    private SwipeRefreshLayout refreshLayout;
    private CustomScrollView contentScrollView;
    /**
     * Once true, requestScrollToReply returns at once, so the jump to a notification's reply runs
     * at most once. hideProgress2 sets it too.
     */
    private boolean topLoaded = false;
    /**
     * Screen position and size of the image that opened the photo viewer. animateFrom starts from
     * it and animateTo returns to it when the viewer closes.
     */
    private ViewState photoViewInfo;

    /**
     * Root view kept so that onResume and onPause can add and remove keyboardLayoutListener on its
     * tree observer.
     */
    private View contentView;

    /**
     * 监听软键盘弹出与消失
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                // Runs on every layout pass of the root view so keyboard changes are noticed. It
                // is added in initViews and onResume, and removed in onPause.
                @Override
                public void onGlobalLayout() {
                    //检查键盘是否显示的方法
                    KeyboardUtils.checkKeyboardVisibility(getActivity());
                }
            };

    //刷新界面广播
    BroadcastReceiver loginUpdateReceiver = new BroadcastReceiver() {
        // A login update reloads the question through showError. The presenter check guards
        // against a broadcast arriving before onViewCreated has created it.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                showError();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册广播，进行界面数据刷新
        IntentFilter filterLoginUpdate =
                new IntentFilter("com.zenvelix.login_update_ui");
        // Registered against the context for the fragment's whole life, from onCreate until the
        // matching unregisterReceiver in onDestroy, even while no view exists.
        getContext().registerReceiver(loginUpdateReceiver, filterLoginUpdate);

        //取得路由数据
        if (getRouteIntent() != null) {
            questionId = getRouteIntent().getStringExtra("qa_question_id");
            notificationPid = getRouteIntent().getIntExtra("qa_notification_pid", -1);
            notificationRid = getRouteIntent().getIntExtra("qa_notification_rid", -1);
            questionBean = (QuestionItem) getRouteIntent().getSerializableExtra("qa_question_bean");
            // The reply id comes from the passed question when there is one, else from the
            // notification target. Example: with no bean, rid 12 and pid 5, getTargetReplyId
            // returns 5, so replyId becomes "5".
            if (null != questionBean) {
                replyId = questionBean.getReplyId();
            } else {
                int targetReplyId = getTargetReplyId();
                if (targetReplyId > 0) {
                    replyId = "" + targetReplyId;
                }
            }
        }

        // Counts this screen view for VoteManager's QA_DETAIL trigger.
        VoteManager.recordVoteAction(VoteManager.VoteTrigger.QA_DETAIL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params declared on the XML root are not
        // applied here.
        return inflater.inflate(R.layout.fragment_qa_answer_detail, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPresenter must run before initViews and showError. The refresh, scroll and
        // menu listeners, and the first request, all call presenter.
        initPresenter();
        initViews(view);    //Initialize the view parent
        // Stored for onPause, which removes keyboardLayoutListener from this view's tree observer.
        contentView = view;
        // Sends a view_question event keyed by the question id. A null questionId becomes the text
        // "null" through the string concatenation.
        Bundle bundle = new Bundle();
        bundle.putString("question_id", questionId + "");
        forwardEvent("view_question", bundle);
        // Set here and again in onResume, so coming back to this screen restores the value after
        // another screen has changed it.
        PandaApplication.referer = "qa_question";

        // Starts the first network load through the presenter. Results arrive in
        // showQuestionDetail and hideProgress2.
        showError();    //update to网络数据
    }

    @Override
    public void onResume() {
        super.onResume();
        PandaApplication.referer = "qa_question";
        // Removing before adding keeps the listener registered only once, because initViews
        // already adds it on first creation and onResume runs after that.
        if (null != contentView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * @Description: 初始化Presenter
     */
    private void initPresenter() {
        // The presenter receives this fragment as its view and calls back into the
        // QuestionDetailView methods.
        presenter = new QuestionDetailPresenter(this);
        soundPlayer = AudioUtil.getInstance();
    }

    /**
     * @Description:关联Activity中的元素
     */
    private void initViews(final View view) {
        // Finds every view, wires the click and scroll listeners and the adapter callbacks, fills
        // the header from questionBean when present, and ends by setting up the inline reply
        // editor. It needs presenter, because the refresh and scroll listeners call it.
        navBackView = (ImageView) view.findViewById(R.id.nav_back_iv);
        navBackView.setOnClickListener(this);
        navNotificationView = (ImageView) view.findViewById(R.id.nav_notification_iv);
        navNotificationView.setOnClickListener(this);
        navMoreView = view.findViewById(R.id.nav_more_iv);
        navMoreView.setOnClickListener(this);
        //点击用户信息
        view.findViewById(R.id.user_info).setOnClickListener(this);
        gifLoadingView = (ImageViewWithProgress) view.findViewById(R.id.img_gif_loading);
        gifLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF is loaded only on tap. The medium URL is fetched as an animated
                // drawable, started in imageView, and the overlay is hidden once it is ready.
                gifLoadingView.setLoading(true);
                Glide.with(getActivity())
                        .load(mediumImageUrl)
                        .asGif()
                        .into(new SimpleTarget<GifDrawable>() {
                            @Override
                            public void onResourceReady(GifDrawable resource,
                                          GlideAnimation<? super GifDrawable> transition) {
                                imageView.setImageDrawable(resource);
                                resource.start();
                                gifLoadingView.setVisibility(View.GONE);
                            }
                        });
            }
        });
        //可视化图片和视频
        videoLayout = (LinearLayout) view.findViewById(R.id.ll_video);
        // 视频播放控件
        videoPlayView = view.findViewById(R.id.video_play);
        videoPlayView.setOnClickListener(this);
        //refresh recycle
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh asks for type "top", which showQuestionDetailFor handles by
                // redrawing the whole page after a short delay.
                presenter.loadQuestionDetail(questionId, "", "top");
            }
        });
        contentScrollView = (CustomScrollView) view.findViewById(R.id.content_sv);
        contentScrollView.setScrollListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScrollToBottom() {
                KLog.d("CustomScrollView-onScrollToBottom");
                // The id of the last reply serves as the paging cursor. Example: if the last
                // loaded reply has id 873, the call is loadMoreReplies(questionId, "873"), and the
                // page comes back as type "bottom" and is appended. An empty list sends no
                // request.
                List<Reply> replyList = commentAdapter.getReplies();
                if (replyList == null || replyList.size() == 0) {
                    return;
                }
                presenter.loadMoreReplies(questionId,
                        String.valueOf(replyList.get(replyList.size() - 1).getId()));
            }

            @Override
            public void onScrollChanged(int yDif) {

            }

            @Override
            public void onScrollToTop() {
            }

            @Override
            public void onScrollStop() {
            }
        });
        //Header view
        gravatarView = (ImageView) view.findViewById(R.id.nav_gravatar_iv);
        userNameView = (TextView) view.findViewById(R.id.user_name_tv);
        timeView = (TextView) view.findViewById(R.id.time_tv);
        levelView = (ImageView) view.findViewById(R.id.iv_cn_level);
        gravatarView.setOnClickListener(this);
        askTitleLayout = (LinearLayout) view.findViewById(R.id.ask_title_ll);
        askTitleView = (TextView) view.findViewById(R.id.ask_title_tv);
        // The clickable movement method makes the word-link spans respond to touch. Turning off
        // focus and clicks on the view itself leaves touches to the spans and to the TextSelector
        // attached below.
        askTitleView.setMovementMethod(ClickableMovementMethod.getInstance());
        askTitleView.setOnTouchListener(ClickableMovementMethod.getInstance());
        askTitleView.setFocusable(false);
        askTitleView.setClickable(false);
        askTitleView.setLongClickable(false);
        dictionaryHelper = new TextSelector(getContext());
        dictionaryHelper.attachTo(askTitleView);
        view.findViewById(R.id.ask_detail).setOnClickListener(this);

        soundLayout = (LinearLayout) view.findViewById(R.id.sound_ll);
        playAudioWidget = (PlayAudioWidget) view.findViewById(R.id.play_ll);
        playAudioWidget.setOnClickListener(this);
        soundLengthView = (TextView) view.findViewById(R.id.ask_sound_length_tv);
        selectLayout = (LinearLayout) view.findViewById(R.id.select_ll);
        imageLayout = (RelativeLayout) view.findViewById(R.id.image_ll);
        imageView = (ImageView) view.findViewById(R.id.image_iv);
        imageView.setOnClickListener(this);

        answerCountView = (TextView) view.findViewById(R.id.answer_count_tv);
        commentRecycler = (RecyclerView) view.findViewById(R.id.comment_rv);

        // The adapter gets this fragment as well as the activity. The callbacks set next route
        // every row action back to this fragment.
        commentAdapter = new CommentL1Adapter(getActivity(), this);
        commentAdapter.setOnCommentClickListener(new ReplyActionListener() {

            @Override
            public void onReplyClick(String id, Reply reply) {
                // selectedReply must be set before canReply(false) and showReplyInput, because
                // both read it to find the reply author.
                selectedReply = reply;
                if (canReply(false)) {
                    showReplyInput(false);
                } else {
                    showErrorMessage(ownPostHint);
                }
            }

            // Opens route 0xce for the long-pressed reply with qa_need_focus set, so that screen
            // opens on its input. id must parse as an int or parseInt throws.
            @Override
            public void onReplyLongClick(String id, Reply reply) {
                Intent it = new Intent();
                it.putExtra("route_id", 0xce); //206
                it.putExtra("qa_reply_id", Integer.parseInt(id));
                it.putExtra("qa_reply_bean", reply);
                it.putExtra("qa_question_id", questionId);
                it.putExtra("need_show_status_bar", true);
                it.putExtra("qa_need_focus", true);//长按跳转编辑输入框
                startActivity(it);
            }

            @Override
            public void onLikeClick(final String id, final int position) {
                // SignInManager decides which callback runs. The first records a QA_LIKE vote
                // action, sends a like with value 1 and may show the rate dialog. The second
                // broadcasts a third-party login request tagged onLikeBtnClick.
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        VoteManager.recordVoteAction(VoteManager.VoteTrigger.QA_LIKE);
                        presenter.likeOrDislikeReply(id, 1);
                        // The action is recorded before shouldShowVote is asked, so this like
                        // already counts toward that check.
                        if (VoteManager.shouldShowVote(VoteManager.VoteTrigger.QA_LIKE)) {
                            showRateDialog("2");
                        }
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onLikeBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onSetBestAnswerClick(String replyId, int position) {
                // Marks the given reply as the best answer to this question. The presenter does
                // the work, and this fragment only forwards the ids.
                presenter.setBestAnswer(questionId, replyId);
            }

            @Override
            public void onReportClick(String reportId, int position) {
                presenter.reportReply(reportId);
            }

            @Override
            public void onDeleteClick(String replyId, int position) {
                presenter.deleteReply(replyId);
            }

            // Opens the same reply screen as a long press, but also passes the question's share
            // count and leaves out the focus flag.
            @Override
            public void onReplyMoreClick(String replyId, Reply reply) {
                Intent it = new Intent();
                it.putExtra("route_id", 0xce); //206
                it.putExtra("qa_reply_id", Integer.parseInt(replyId));
                it.putExtra("qa_reply_bean", reply);
                it.putExtra("qa_question_id", questionId);
                it.putExtra("qa_question_share_count", getShareCount());
                it.putExtra("need_show_status_bar", true);
                startActivity(it);
            }

            @Override
            public void onImageClick(String url, ImageView clickedImage) {

                // The image's on-screen state is captured first, so the photo viewer opens from
                // and closes back to the image.
                photoViewInfo = PhotoView.getViewState(clickedImage);
                // The loading dialog goes up before the download. Each success callback below
                // calls hideProgress before it shows the viewer.
                showLoadingDialog();
                if (!ActivityUtils.isActivityUnusable(getActivity())) {
                    // The type is picked by substring: a URL containing ".gif" or ".GIF" is loaded
                    // as an animated drawable, and any other URL, including a mixed-case ".Gif",
                    // is decoded as a bitmap.
                    if (!url.contains(".gif") && !url.contains(".GIF")) {
                        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                          GlideAnimation<? super Bitmap> transition) {
                                hideProgress();
                                photoView.setVisibility(View.VISIBLE);
                                photoView.setImageBitmap(resource);
                                photoView.animateFrom(photoViewInfo);
                            }
                        });
                    } else {
                        Glide.with(getActivity())
                                .load(url)
                                .asGif()
                                .into(new SimpleTarget<GifDrawable>() {
                                    @Override
                                    public void onResourceReady(final GifDrawable resource,
                                                  GlideAnimation<? super GifDrawable> transition) {
                                        hideProgress();
                                        photoView.setVisibility(View.VISIBLE);
                                        photoView.setImageDrawable(resource);
                                        // The GIF is started before the zoom animation, so it
                                        // plays while the viewer grows from the tapped image.
                                        resource.start();
                                        photoView.animateFrom(photoViewInfo);
                                    }
                                });
                    }
                }
            }
        });

        commentAdapter.setOnItemClickListener(new CommentL1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int replyId, Reply data) {
                Intent it = new Intent();
                it.putExtra("route_id", 0xce); //206
                it.putExtra("qa_reply_id", replyId);
                it.putExtra("qa_reply_bean", data);
                it.putExtra("qa_question_id", questionId);
                it.putExtra("need_show_status_bar", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                } else {

                }
                startActivity(it);
            }
        });

        commentAdapter.setOnBlockClickListener(new CommentL1Adapter.OnBlockClickListener() {
        });

        // The adapter is attached before the layout manager and divider. Replies reach it later
        // through setReplies, appendReplies and addReply.
        commentRecycler.setAdapter(commentAdapter);
        // The custom layout manager keeps the list vertical inside contentScrollView, whose scroll
        // events drive paging and the jump to a reply.
        commentRecycler.setLayoutManager(new CustomLinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false));
        MultiItemDivider divider = new MultiItemDivider(getContext(),
                LinearLayoutManager.VERTICAL, R.drawable.qa_divider);
        divider.setLastItemMode(0);
        commentRecycler.addItemDecoration(divider);
        loadingView = view.findViewById(R.id.loading_rl);
        commentLayout = (RelativeLayout) view.findViewById(R.id.comment_rl);
        editView = (TextView) view.findViewById(R.id.edit_tv);
        editView.setOnClickListener(this);
        shareCountView = (TextView) view.findViewById(R.id.bottom_share_tv);
        view.findViewById(R.id.bottom_share_iv).setOnClickListener(this);
        view.findViewById(R.id.bottom_record_iv).setOnClickListener(this);

        //照片浏览器
        photoView = (PhotoView) view.findViewById(R.id.photoview);
        photoView.init();
        photoView.setOnClickListener(this);

        // The header is filled from the passed question so the page shows content before the
        // network answers. showQuestionDetail skips these fields later whenever questionBean is
        // set.
        if (null != questionBean) {
            //头像
            Glide.with(getActivity())
                    .load(questionBean.getImg())
                    .asBitmap()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.me_login_avatar)
                    .transform(new BitmapTransformation[]{
                            new CircleBorderTransformation(getActivity())})
                    .into(gravatarView);
            userNameView.setText(questionBean.getName());
            uid = questionBean.getUid();

            timeView.setText(DateUtils.formatDateString(questionBean.getCreate_at()));
            // The level comes from the user's extra data when all three objects exist. Otherwise
            // -1 is passed and showLevelIcon decides from the id getLevelIcon returns.
            if (null != questionBean && null != questionBean.getUser()
                    && null != questionBean.getUser().getmExtra()) {
                showLevelIcon(questionBean.getUser().getmExtra().getCourseLevel());
            } else {
                showLevelIcon(-1);
            }

            // Word links are applied to the question text. A null or empty result hides the whole
            // title row rather than showing an empty title.
            SpannableStringBuilder sb = SpanUtils.applyWordLinks(getActivity(),
                    questionBean.getText(), questionBean.getContent_words_link());

            if (sb != null && sb.length() > 0) {
                askTitleLayout.setVisibility(View.VISIBLE);
                askTitleView.setText(sb);
            } else {
                askTitleLayout.setVisibility(View.GONE);
            }

            speakUrl = questionBean.getSpeakUrl();

            // The audio row shows only for a non-empty URL. audioUrl is cleared otherwise, and the
            // play button hands it to togglePlay. The duration is shown with a trailing double
            // quote.
            if (null != speakUrl && !speakUrl.equals("")) {
                soundLayout.setVisibility(View.VISIBLE);
                soundLengthView.setText(questionBean.getSpeakTime() + "\"");
                audioUrl = speakUrl;
            } else {
                soundLayout.setVisibility(View.GONE);
                audioUrl = "";
            }

            // With no image data, both URLs become empty, and the check below then hides the image
            // area.
            if (questionBean.getImages() != null) {
                mediumImageUrl = questionBean.getImages().getMedium().getUrl();
                largeImageUrl = questionBean.getImages().getLarge().getUrl();
            } else {
                mediumImageUrl = "";
                largeImageUrl = "";
            }

            KLog.i("tiaoshi2" + questionBean.getId() + "-url:" + mediumImageUrl);

            // The image area needs a non-blank medium URL and a non-zero medium height. The height
            // check also keeps the ratio in the posted runnable from dividing by zero.
            if (null != mediumImageUrl && !mediumImageUrl.trim().equals("")
                    && questionBean.getImages().getMedium().getHeight() != 0) {
                imageLayout.setVisibility(View.VISIBLE);
                // A GIF shows the tap-to-load overlay and never a video button. A still image
                // hides the overlay and shows the play button only when the question has a video.
                if (mediumImageUrl.contains(".gif") || mediumImageUrl.contains(".GIF")) {
                
                    gifLoadingView.setVisibility(View.VISIBLE);
                    videoPlayView.setVisibility(View.GONE);
                } else {
                    gifLoadingView.setVisibility(View.GONE);
                    if (null != questionBean.getVideoBean()) {
                        videoCode = questionBean.getVideoBean().getVideo_code();
                        videoPlayer = new VideoPlayerHelper(getChildFragmentManager(),
                                getActivity(), questionBean.getVideoBean().getVideo_code());
                        videoPlayView.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayView.setVisibility(View.GONE);
                    }
                }

                Glide.with(getActivity())
                        .load(mediumImageUrl)
                        .asBitmap()
                        .into(imageView);
                // Posted so it runs after layout, when getWidth returns the measured width. Height
                // is width divided by the medium width-to-height ratio. Example: an 800x600 image
                // has ratio 1.333, so a 1080 px wide view gets a height of 810.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        float ration = questionBean.getImages().getMedium().getWidth() * 1.0f
                                / questionBean.getImages().getMedium().getHeight();
                        int layoutWidth = imageView.getWidth();
                        imageView.setLayoutParams(
                                new RelativeLayout.LayoutParams(layoutWidth,
                                        (int) (layoutWidth / ration)));
                    }
                });
            } else {
                imageLayout.setVisibility(View.GONE);
            }

            // The select layout shows only when the template type equals 100.
            if (questionBean.getTemplateType() == 100) {
                selectLayout.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.GONE);
            }

            // The plural string is used only above 1, so 0 and 1 both take the singular string.
            // Example: 0 gives "0" followed by the singular text.
            if (questionBean.getAnswrCount() > 1) {
                String resourceString = PandaApplication.getInstance().getResources()
                        .getString(R.string.qa_answer_answers);
                answerCountView.setText(questionBean.getAnswrCount() + resourceString);
            } else {
                String resourceString = PandaApplication.getInstance().getResources()
                        .getString(R.string.qa_answer_answer);
                answerCountView.setText(questionBean.getAnswrCount() + resourceString);
            }

            // A share count of 0 hides the number next to the share icon instead of showing "0".
            if (questionBean.getShareCount() > 0) {
                shareCountView.setVisibility(View.VISIBLE);
                shareCountView.setText("" + questionBean.getShareCount());
            } else {
                shareCountView.setVisibility(View.GONE);
            }
        }

        // First registration of the keyboard listener. onResume removes and re-adds it, and
        // onPause removes it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        relatedQuestionsLayout = (LinearLayout) view.findViewById(R.id.related_questions_ll);
        relatedQuestionListLayout = (LinearLayout) view.findViewById(R.id.related_question_list_ll);

        //rich text input
        initReplyInput(view);

        // 记录show QA Detail的次数
        PandaApplication.getPrefs().putInt("vote_view_qa_detail_times",
                PandaApplication.getPrefs().getInt("vote_view_qa_detail_times") + 1);
    }

    /**
     * When the keyboard shows, the bottom bar is swapped for the half-screen editor and the tool
     * bar, and the input takes focus. When it hides, the bar returns only if the photo viewer is
     * closed, so the bar is not laid over the full-screen image.
     */
    @Override
    protected void onKeyboardVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            commentLayout.setVisibility(View.GONE);
            halfScreenLayout.setVisibility(View.VISIBLE);
            tabBar.setVisibility(View.VISIBLE);
            editText.requestFocus();
        } else {
            if (photoView.getVisibility() == View.GONE) {
                commentLayout.setVisibility(View.VISIBLE);
                halfScreenLayout.setVisibility(View.GONE);
                tabBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * @Description:在Answer提交后刷新界面
     */
    @Override
    public void onAnswerSubmitted(Reply reply) {
        if (null != reply) {
            //获取所有的回答数据
            List<Reply> replies = commentAdapter.getReplies();
            //需要在现有的列表中加上新的回复数据
            //如果是回复的二级回复
            int pid = reply.getPid();
            if (0 != pid) {
                for (int i = 0; i < replies.size(); i++) {
                    //找到二级评论的上一级
                    if (replies.get(i).getId() == reply.getPid()) {
                        // A parent with no sub-replies yet gets a new list, which is set back on
                        // the parent so the adapter sees it.
                        List<Reply> subReplies = replies.get(i).getReplys();
                        if (subReplies == null) {
                            subReplies = new ArrayList<>();
                        }
                        subReplies.add(reply);
                        replies.get(i).setReplys(subReplies);
                        //通知Recycle中的数据被修改了
                        commentAdapter.notifyItemRangeChanged(i, 1);
                        scrollToReply(reply.getPid());
                        break;
                    }
                }
                //回复的是一级回复，追加到列表的头部
            } else {
                // A top-level reply goes first, unless the current first reply has getChoosed()
                // equal to 1. Then it goes second so that reply stays on top. Example: list
                // [chosen A, B] becomes [A, new, B].
                if (replies.size() == 0) {
                    replies.add(reply);
                    commentAdapter.notifyItemInserted(0);
                    scrollToReply(reply.getId());
                } else {
                    //需要特殊处理置顶回复
                    if (replies.get(0).getChoosed() == 1) {
                        replies.add(1, reply);
                        commentAdapter.notifyItemInserted(1);
                    } else {
                        replies.add(0, reply);
                        commentAdapter.notifyItemInserted(0);
                    }
                    scrollToReply(reply.getId());
                }
            }
            //Answer count increase
            updateAnswerCount();
        }
        // The inline input is cleared even when reply is null.
        if (null != editText)
            editText.setText("");
    }

    @Override
    public void onPause() {
        if (null != keyboardLayoutListener) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Removes the listener added in initViews or onResume from the root saved in
                // onViewCreated.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }

        }
        super.onPause();
    }

    /**
     * Wires the inline editor: the live length check on the text, the tab bar's media buttons that
     * open ReplyActivity, and the send button that posts plain text directly.
     */
    private void initReplyInput(View view) {
        setNeedsLogin(false);
        halfScreenLayout = (LinearLayout) view.findViewById(R.id.halfscreen_ll);
        editText = (EditText) view.findViewById(R.id.brief_edit_Et);
        replyToView = (TextView) view.findViewById(R.id.write_reply_to_tv);

        tabBar = (CommentTabBar) view.findViewById(R.id.tool_bar);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is off for empty text or when the trimmed length is over 400.
                // Over the limit the counter shows the negative remainder. Example: 405 characters
                // shows "-5". Whitespace-only text is not "" and trims to 0, so the button stays
                // on and the send handler rejects it.
                int textLength = s.toString().trim().length();
                if (s.toString().equals("") || textLength > 400) {
                    tabBar.setReplyButtonEnabled(false);
                    if (textLength > 0) {
                        tabBar.setTextNum("" + (400 - textLength));
                    }
                } else {
                    tabBar.setReplyButtonEnabled(true);
                    tabBar.setTextNum("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each media button opens ReplyActivity in the mode it names. The target, question or
        // selected reply, comes from isQuestionReply as last set by getReplyToName or an editor
        // opener.
        tabBar
                .bindFragment((BaseFragment) this)
                .setHint("")
                .setOnRecordClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReplyScreen(isQuestionReply, "record");
                    }
                })
                .setOnPhotoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReplyScreen(isQuestionReply, "photo");
                    }
                })
                .setOnCameraClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReplyScreen(isQuestionReply, "camera");
                    }
                })
                .setOnReplyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Trimmed-empty text is refused here, because the text watcher leaves the
                        // button enabled for whitespace-only input.
                        if (editText.getText().toString().trim().length() == 0) {
                            showErrorMessage(getString(R.string.tip_input_empty));
                            return;
                        }
                        // Type is 1 for the question and 0 for a reply. rid is -1 when no target
                        // can be found. A new ReplyPresenterImpl is made for each send with this
                        // fragment as its ReplyView, so results come back through this fragment's
                        // ReplyView methods.
                        int type = toReplyType(isQuestionReply);
                        int rid = getReplyId(isQuestionReply);
                        ReplyPresenterImpl replyPresenter = new ReplyPresenterImpl(AnswerDetailFragment.this);
                        replyPresenter.submitReply(type, editText.getText().toString(), rid, "", "");
                    }
                });
    }

    @Override
    public void setReplyEnabled(boolean enabled) {
    }

    @Override
    public void onClick(View view) {
        // Shared by the image and video cases, which fill it for their play_media events.
        Bundle mBundle = new Bundle();
        switch (view.getId()) {
            case R.id.nav_back_iv:
                hideKeyboard(view.getWindowToken());
                Activity activity = getActivity();
                if (activity != null) {
                    // Result code 0x02 is set before going back. isInterceptingBack sets the same
                    // code on the system back path.
                    activity.setResult(0x02);
                    getActivity().onBackPressed();
                }
                break;
            case R.id.nav_notification_iv:
            // Both ids open the share dialog for this question, with its id and the type
            // "question".
            case R.id.bottom_share_iv:
                Intent intent = new Intent(getContext(), ShareDialogActivity.class);
                intent.putExtra("id", questionId);
                intent.putExtra("type", "question");
                startActivity(intent);
                break;
            case R.id.nav_more_iv:
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        showMoreMenu(navMoreView);
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onNavMoreBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
                break;
            case R.id.user_info:
            case R.id.nav_gravatar_iv:
                // Opens route 0xc for the question's author. uid comes from questionBean or from
                // the loaded detail, and stays null until one of them is set.
                Intent it = new Intent();
                it.putExtra("need_show_status_bar", true);
                it.putExtra("route_id", 0xc);
                it.putExtra("uid", uid);
                startActivity(it);
                break;
            case R.id.image_iv:
                //视频
                if (null == questionBean || !questionBean.isVideo()) {
                    //图片
                    if (null != largeImageUrl && !largeImageUrl.equals("")
                            && imageView.getDrawable() != null) {
                        enterFullscreen();
                        // enterFullscreen runs before the view state is captured, so the saved
                        // position is the one the viewer animates from and back to.
                        photoViewInfo = PhotoView.getViewState(imageView);
                        showLoadingDialog();
                        if (largeImageUrl.contains(".gif") || largeImageUrl.contains(".GIF")) {
                            Glide.with(getActivity())
                                    .load(largeImageUrl)
                                    .asGif()
                                    .into(new SimpleTarget<GifDrawable>() {
                                        @Override
                                        public void onResourceReady(final GifDrawable resource,
                                                      GlideAnimation<? super GifDrawable> transition) {
                                            hideProgress();
                                            photoView.setVisibility(View.VISIBLE);
                                            photoView.setImageDrawable(resource);
                                            photoView.animateFrom(photoViewInfo);
                                            resource.start();
                                        }
                                    });
                        } else {
                            Glide.with(getContext()).load(largeImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                              GlideAnimation<? super Bitmap> transition) {
                                    hideProgress();
                                    photoView.setVisibility(View.VISIBLE);
                                    photoView.setImageBitmap(resource);
                                    photoView.animateFrom(photoViewInfo);
                                }
                            });
                        }

                        String url = largeImageUrl;
                        // Logs only the last path part of the URL, with its leading slash.
                        // Example: ".../photos/p1.jpg" gives "/p1.jpg". Type id "2" marks an image
                        // here, while the video case uses "1".
                        mBundle.putString("url",
                                url.substring(url.lastIndexOf("/")));
                        mBundle.putString("type_id", "2");
                        PandaApplication.logEvent("play_media", mBundle);
                    }
                }
                break;
            case R.id.photoview:
                // Closing the viewer: full screen is left first, then the image shrinks back to
                // photoViewInfo, and only when that animation ends is the viewer hidden.
                exitFullscreen();
                photoView.animateTo(photoViewInfo, new Runnable() {
                    @Override
                    public void run() {
                        photoView.setVisibility(View.GONE);
                        hideProgress();
                    }
                });
                break;
            case R.id.edit_tv:
                // When the bottom bar shows the drafts text, tapping it reopens ReplyActivity with
                // the saved draft. Otherwise it checks that the user may reply to the question and
                // opens the inline editor.
                if (editView.getText().toString().equals(getStringSafe(R.string.drafts_to_be_sent))) {
                    openReplyEditor("");
                } else {
                    if (!canReply(true)) {
                        showErrorMessage(ownPostHint);
                        return;
                    }
                    // getReplyToName(true) also sets isQuestionReply to true, so the tab bar's
                    // buttons then target the question.
                    replyToView.setText(getContext().getResources()
                                    .getText(R.string.qa_reply_to_header) +
                                    getReplyToName(true)
                    );
                    commentLayout.setVisibility(View.GONE);
                    halfScreenLayout.setVisibility(View.VISIBLE);
                    // 获得焦点
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // Called directly so the layout switches to the editor before the soft
                            // keyboard appears, instead of waiting for the layout listener.
                            onKeyboardVisibilityChanged(true);
                            //显示键盘
                            imm.showSoftInput(editText, 0);
                        }
                    }
                }
                break;
            case R.id.bottom_record_iv:
                // The record icon always targets the question and opens the editor in record mode,
                // carrying any saved draft.
                openReplyEditor("record");
                break;
            case R.id.ask_detail:
                if (!canReply(true)) {
                    showErrorMessage(ownPostHint);
                    return;
                }
                // Opens the inline editor aimed at the question. showReplyInput does nothing if
                // the editor is already open.
                showReplyInput(true);
                break;
            case R.id.play_ll:
                KLog.i(this.getClass().getSimpleName() + "  HashCode :" + playAudioWidget.hashCode());
                // audioUrl is empty when the question has no audio, but the row holding this
                // button is hidden in that case.
                playAudioWidget.togglePlay(audioUrl);
                break;
            case R.id.video_play:
                // The play button and the still image are hidden and the video container is shown.
                // This swap happens even when videoPlayer is null.
                view.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                if (null != videoPlayer) {
                    videoPlayer.play();
                }
                mBundle.putString("url", videoCode);
                mBundle.putString("type_id", "1");
                PandaApplication.logEvent("play_media", mBundle);
                break;
        }
    }

    /**
     * Back is handled in order. A full-screen video is paused and the press consumed. An open
     * photo viewer is animated closed and the press consumed. Otherwise result 0x02 is set and the
     * base class decides.
     */
    @Override
    public boolean isInterceptingBack() {
        if (null != videoPlayer && videoPlayer.isFullscreen()) {
            videoPlayer.pausePlayer();
            return true;
        }
        if (photoView.getVisibility() == View.VISIBLE) {
            exitFullscreen();
            photoView.animateTo(photoViewInfo, new Runnable() {
                @Override
                public void run() {
                    photoView.setVisibility(View.GONE);
                    hideProgress();
                }
            });
            return true;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(0x02);
        }
        return super.isInterceptingBack();
    }

    /**
     * @Description:显示和关闭加载圖
     */
    @Override
    public void showProgress() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading overlay, stops the pull-to-refresh spinner and sets topLoaded, after which
     * requestScrollToReply no longer scrolls.
     */
    @Override
    public void hideProgress2() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        topLoaded = true;

    }

    @Override
    public void onUploadProgress(int progress, int total) {

    }

    /**
     * Stores the detail, then fills the header only when no questionBean was passed. Otherwise
     * only the word links are redrawn, and only when the bean lacked them and the detail has at
     * least one. In every case it sets the answer count, shows the bottom bar, replaces the reply
     * list and tries the one-time scroll.
     */
    @Override
    public void showQuestionDetail(final QuestionDetail detail) {
        this.questionDetail = detail;

        // The creation time is always taken from the detail, even when a questionBean was passed.
        timeView.setText(DateUtils.formatDateString(detail.getCreatedAt()));

        if (questionBean == null) {
            Glide.with(getActivity())
                    .load(detail.getUser().getUAvatarUrl())
                    .asBitmap()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.me_login_avatar)
                    .transform(new BitmapTransformation[]{
                            new CircleBorderTransformation(getActivity())})
                    .into(gravatarView);
            userNameView.setText(detail.getUser().getUName());

            if (null != detail && null != detail.getUser() && null != detail.getUser().getExtra()) {
                showLevelIcon(detail.getUser().getExtra().getCourseLevel());
            } else {
                showLevelIcon(-1);
            }
            uid = detail.getUser().getUId();

            // Uses getHostActivity for the span context, as do the word-link branch below and
            // nothing in the bean path, which passes getActivity directly.
            SpannableStringBuilder sb = SpanUtils.applyWordLinks(getHostActivity(),
                    detail.getMediaContent(), detail.getContent_words_link());

            if (sb != null && sb.length() > 0) {
                askTitleLayout.setVisibility(View.VISIBLE);
                askTitleView.setText(sb);
            } else {
                askTitleLayout.setVisibility(View.GONE);
            }

            speakUrl = detail.getAudio();

            if (speakUrl != null && !speakUrl.equals("")) {
                soundLayout.setVisibility(View.VISIBLE);
                soundLengthView.setText(detail.getAudioDuration() + "\"");
                audioUrl = detail.getAudio();
            } else {
                soundLayout.setVisibility(View.GONE);
            }

            if (detail.getType() == 100) {
                selectLayout.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.GONE);
            }

            if (detail.getImages() != null) {
                mediumImageUrl = detail.getImages().getMedium().getUrl();
                if (questionBean == null) {
                    largeImageUrl = detail.getImages().getLarge().getUrl();
                } else {
                    largeImageUrl = questionBean.getImages().getLarge().getUrl();
                }
            } else {
                mediumImageUrl = "";
                largeImageUrl = "";
            }

            // Same gate as the bean path: a non-blank medium URL and a non-zero height, which also
            // protects the ratio division below.
            if (null != mediumImageUrl && !mediumImageUrl.trim().equals("")
                    && questionDetail.getImages().getMedium().getHeight() != 0) {
                imageLayout.setVisibility(View.VISIBLE);
                if (mediumImageUrl.contains(".gif") || mediumImageUrl.contains(".GIF")) {
                    gifLoadingView.setVisibility(View.VISIBLE);
                    videoPlayView.setVisibility(View.GONE);
                } else {
                    gifLoadingView.setVisibility(View.GONE);
                    //视频
                    if (null != questionDetail.getVideo()) {
                        // The video code and player come from the loaded detail, so a video
                        // appears here even when it arrived only in the network response.
                        videoCode = questionDetail.getVideo().getVideo_code();
                        videoPlayer = new VideoPlayerHelper(getChildFragmentManager(),
                                getActivity(), questionDetail.getVideo().getVideo_code());
                        videoPlayView.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayView.setVisibility(View.GONE);
                    }
                }
                Glide.with(getActivity())
                        .load(mediumImageUrl)
                        .asBitmap()
                        .into(imageView);
                // 根据图片比例设置ImageView的高度
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        float ration = questionDetail.getImages().getMedium().getWidth() * 1.0f
                                / questionDetail.getImages().getMedium().getHeight();
                        int layoutWidth = imageView.getWidth();
                        imageView.setLayoutParams(
                                new RelativeLayout.LayoutParams(layoutWidth, (int) (layoutWidth / ration)));
                    }
                });
            } else {
                imageLayout.setVisibility(View.GONE);
            }

            //share count
            if (detail.getShareCount() > 0) {
                shareCountView.setVisibility(View.VISIBLE);
                shareCountView.setText("" + detail.getShareCount());
            } else {
                shareCountView.setVisibility(View.GONE);
            }

        } else if ((questionBean == null || questionBean.getContent_words_link() == null)
                && null != detail.getContent_words_link()
                && detail.getContent_words_link().getWords_link() != null
                && detail.getContent_words_link().getWords_link().size() > 0) {
            SpannableStringBuilder sb = SpanUtils.applyWordLinks(getHostActivity(),
                    detail.getMediaContent(), detail.getContent_words_link());

            if (sb != null && sb.length() > 0) {
                askTitleLayout.setVisibility(View.VISIBLE);
                askTitleView.setText(sb);
            } else {
                askTitleLayout.setVisibility(View.GONE);
            }
        }

        // Same singular and plural rule as the header: the plural string only for counts above 1.
        if (detail.getReplyCount() > 1) {
            String resourceString = PandaApplication.getInstance().getResources()
                    .getString(R.string.qa_answer_answers);
            answerCountView.setText(detail.getReplyCount() + resourceString);
        } else {
            String resourceString = PandaApplication.getInstance().getResources()
                    .getString(R.string.qa_answer_answer);
            answerCountView.setText(detail.getReplyCount() + resourceString);
        }
        commentLayout.setVisibility(View.VISIBLE);
        // Replaces the adapter's replies with this page, so earlier pages loaded by scrolling are
        // dropped.
        commentAdapter.setReplies(detail.getReplys());
        requestScrollToReply();
    }


    /**
     * "bottom" appends a non-empty page of replies. "top" waits 200 ms, redraws the whole page and
     * sets the replies again when there are any. Other types are ignored. The delayed task runs on
     * taskRunner, so onDestroy cancels it.
     */
    @Override
    public void showQuestionDetailFor(final QuestionDetail detail, String type) {
        if (null == detail)
            return;
        if (type.equals("bottom")) {
            if (detail.getReplys() != null && detail.getReplys().size() > 0) {
                commentAdapter.appendReplies(detail.getReplys());
            }
        } else if (type.equals("top")) {
            taskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showQuestionDetail(detail);
                    if (detail.getReplys() != null && detail.getReplys().size() > 0) {
                        commentAdapter.setReplies(detail.getReplys());
                    }
                }
            }, 200L);
        }
    }

    /**
     * A reply to the question goes through the adapter's addReply, which decides where it appears.
     * The view then scrolls to it, raises the count and clears the inline input.
     */
    @Override
    public void onQuestionSubmitted(Reply reply) {
        if (null == reply)
            return;
        commentAdapter.addReply(reply);
        scrollToReply(reply.getId());
        updateAnswerCount();
        if (null != editText)
            editText.setText("");
    }

    /**
     * Handles only result code 0x02 for request 1, the code used by both editor openers. On
     * success the reply is routed by its type, and on failure a non-empty record is kept as a
     * draft. Either way the editor is closed and the bottom bar comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0x02) {
            switch (requestCode) {
                case 1:
                    // The old draft is dropped first, so a failure with an empty record leaves no
                    // stale draft behind.
                    replyRecord = null;
                    Boolean success = data.getBooleanExtra("is_success", false);
                    final Reply reply = (Reply) data.getSerializableExtra("reply");
                    // A missing type defaults to 1, which routes the reply to onQuestionSubmitted,
                    // the question-reply path.
                    final int replyType = data.getIntExtra("qa_reply_type", 1);
                    ReplyRecord record = (ReplyRecord) data
                            .getSerializableExtra("reply_record");
                    if (success) {
                        editText.setText("");
                        if (replyType == 1) {
                            onQuestionSubmitted(reply);
                        } else {
                            onAnswerSubmitted(reply);
                        }
                        replyRecord = null;
                        if (null != editView) {
                            editView.setText(R.string.qa_reply_hint);
                        }
                    } else {
                        // A non-empty record becomes the draft and the bar text switches to the
                        // drafts label, which onClick checks to reopen the editor with it. An
                        // empty or missing record restores the normal hint.
                        if (record != null && !record.isEmpty()) {
                            replyRecord = record;
                            if (null != editView) {
                                editView.setText(R.string.drafts_to_be_sent);
                            }
                            halfScreenLayout.setVisibility(View.GONE);
                            tabBar.setVisibility(View.GONE);
                            editText.setText(record.getTextContext());
                        } else {
                            if (null != editView) {
                                editView.setText(R.string.qa_reply_hint);
                            }
                            halfScreenLayout.setVisibility(View.GONE);
                            tabBar.setVisibility(View.GONE);
                            editText.setText(record != null ? record.getTextContext() : "");
                        }
                        commentLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads the question with an empty reply id and an empty type. It is used both for the first
     * load and for login-update refreshes, and needs a non-empty questionId.
     */
    @Override
    public void showError() {
        if (this.questionId != null && !this.questionId.equals("")) {
            presenter.loadQuestionDetail(questionId, "", "");
        }
    }

    /**
     * Returns the reply id worked out in onCreate, which is empty when neither the bean nor a
     * notification supplied one.
     */
    @Override
    public String getQuestionCode() {

        return replyId;
    }

    /**
     * Shows at most three related questions. Old rows are cleared only when the new list is
     * non-empty, so an empty list leaves earlier rows in place. The section is shown here but
     * never hidden.
     */
    @Override
    public void showQuestions(List<Questions.QuestionBean> questionlist) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (questionlist.size() > 0) {
            if (null != relatedQuestionListLayout) {
                relatedQuestionListLayout.removeAllViews();
            }
        }
        for (int i = 0; i < questionlist.size() && i < 3; i++) {
            LinearLayout relatedQuestionItem = (LinearLayout) inflater
                    .inflate(R.layout.item_related_question, null);
            TextView questionTv = (TextView) relatedQuestionItem
                    .findViewById(R.id.question_tv);
            TextView answerCount = (TextView) relatedQuestionItem
                    .findViewById(R.id.reply_count_tv);
            View answerIconIv = relatedQuestionItem
                    .findViewById(R.id.go_answer);
            TextView viewCount = (TextView) relatedQuestionItem
                    .findViewById(R.id.view_count_tv);

            final Questions.QuestionBean bean = questionlist.get(i);
            questionTv.setText(bean.getMedia_content());
            if (bean.getReply_count() > 0) {
                answerCount.setText(StringUtils.formatCount(bean.getReply_count()) + " answers");
                answerCount.setVisibility(View.VISIBLE);
                answerIconIv.setVisibility(View.GONE);
            } else {
                answerCount.setVisibility(View.GONE);
                answerIconIv.setVisibility(View.VISIBLE);
            }
            viewCount.setText(StringUtils.formatCount(bean.getView_count()) + " views");

            // A divider line is drawn under rows that are neither the last row nor the third.
            // Example: 5 questions give lines under rows 0 and 1, and 2 questions give a line
            // under row 0 only.
            if (i < questionlist.size() - 1 && i < 2) {
                relatedQuestionItem.setBackgroundResource
                        (R.drawable.bg_bottom_gray_line_short);
            }
            relatedQuestionItem.setOnClickListener(new View.OnClickListener() {
                // The QuestionItem is built once, when the row's listener is created, not on each
                // click.
                QuestionItem qItem = toQuestionItem(bean);

                @Override
                public void onClick(View view) {
                    Intent it = new Intent();
                    it.putExtra("need_show_status_bar", true);
                    // Opens route 0xcc with both the id and the converted item, so the next detail
                    // screen can draw its header before loading.
                    it.putExtra("route_id", 0xcc);
                    it.putExtra("qa_question_id", qItem.getId());
                    it.putExtra("qa_question_bean", qItem);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    } else {

                    }

                    startActivity(it);
                }
            });

            // Each row gets its own TextSelector on its question text, like the main title.
            TextSelector dictHelper = new TextSelector(getContext());
            dictHelper.attachTo(questionTv);
            relatedQuestionListLayout.addView(relatedQuestionItem);

        }

        if (questionlist.size() > 0) {
            relatedQuestionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 问题的所有者可以关闭问题，其他人可以举报
     */
    private void showMoreMenu(View anchor) {
        if (questionDetail == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(getActivity(), anchor, Gravity.RIGHT);
        // Owners get the close menu and everyone else gets the report menu. Nothing is shown
        // until questionDetail is loaded.
        if (questionDetail.getIsOwner() == 1) {
            menu.getMenuInflater().inflate(R.menu.qa_close, menu.getMenu());
        } else {
            menu.getMenuInflater().inflate(R.menu.qa_report, menu.getMenu());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.item_close) {
                    if (questionId != null && !questionId.equals("")) {
                        presenter.closeAnswer(questionId);
                    }
                } else if (itemId == R.id.item_report && questionId != null
                        && !questionId.equals("")) {
                    presenter.reportQuestion(questionId);
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        menu.show();
    }

    /**
     * getLevelIcon returns a drawable id for the level, and 0 means none, which hides the icon.
     */
    public void showLevelIcon(int level) {
        int levelId = UserLevelUtil.getLevelIcon(level);
        if (levelId == 0) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageResource(levelId);
        }
    }

    /**
     * Acts only when the editor is hidden, so a second tap while it is open keeps the current
     * target. me true aims at the question and false at selectedReply, and getReplyToName records
     * that choice in isQuestionReply.
     */
    private void showReplyInput(boolean me) {
        if (halfScreenLayout.getVisibility() != View.VISIBLE) {
            replyToView.setText(getContext().getResources()
                    .getText(R.string.qa_reply_to_header) + getReplyToName(me)
            );
            commentLayout.setVisibility(View.GONE);
            halfScreenLayout.setVisibility(View.VISIBLE);

            // 获得焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    onKeyboardVisibilityChanged(true);
                    //显示键盘
                    imm.showSoftInput(editText, 0);
                }
            }
        }

    }

    /**
     * Besides returning the author name, it records the chosen target in isQuestionReply, so each
     * call changes what the tab bar's buttons reply to. It returns "" when no author can be found.
     */
    private String getReplyToName(boolean isQuestion) {
        isQuestionReply = isQuestion;
        if (isQuestion) {
            if (questionBean != null) {
                return questionBean.getName();
            }
            if (questionDetail != null && questionDetail.getUser() != null) {
                return questionDetail.getUser().getUName();
            }
        } else {
            if (selectedReply != null && selectedReply.getFrom() != null) {
                return selectedReply.getFrom().getUName();
            }
        }
        return "";
    }

    /**
     * Refuses a reply to one's own post by comparing the author's id with
     * PandaApplication.getUuid(). For the question, the bean's user is checked before the detail's
     * user. For a reply, selectedReply's author is checked. ownPostHint is set before each false
     * return.
     */
    private boolean canReply(boolean isQuestion) {
        String uid = "";
        if (isQuestion) {
            if (questionBean != null && questionBean.getUser() != null) {
                uid = questionBean.getUser().getUid();
            } else if (questionDetail != null && questionDetail.getUser() != null) {
                uid = questionDetail.getUser().getUId();
            }
            if (uid.equals(PandaApplication.getUuid())) {
                ownPostHint = getContext().getString(R.string.qa_detail_reply_your_own_qst);
                return false;
            }
        } else {
            if (selectedReply != null && selectedReply.getFrom() != null &&
                    selectedReply.getFrom().getUId().equals(PandaApplication.getUuid())) {
                ownPostHint = getContext().getString(R.string.qa_detail_reply_your_own_answer);
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the numeric target id in the same order: the bean's id parsed from text, the detail's
     * id, or selectedReply's id. It returns -1 when nothing is available or the bean id is not
     * numeric.
     */
    private int getReplyId(boolean isQuestion) {
        try {
            if (isQuestion) {
                if (questionBean != null) {
                    return Integer.parseInt(questionBean.getId());
                }

                if (questionDetail != null) {
                    return questionDetail.getId();
                }
            } else {
                if (selectedReply != null) {
                    return selectedReply.getId();
                }
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return -1;
    }

    /**
     * The text being replied to, in the same order: bean text, detail text or the selected reply's
     * content, with "" when none is set.
     */
    private String getReplyContent(boolean isQuestion) {
        if (isQuestion) {
            if (questionBean != null) {
                return questionBean.getText();
            }
            if (questionDetail != null) {
                return questionDetail.getMediaContent();
            }
        } else {
            if (selectedReply != null) {
                return selectedReply.getContent();
            }
        }
        return "";
    }

    /**
     * Same lookup as getReplyToName, but without setting isQuestionReply. The editor openers use
     * it so they keep their own target choice.
     */
    private String getReplyToUserName(boolean isQuestion) {
        if (isQuestion) {
            if (questionBean != null) {
                return questionBean.getName();
            }
            if (questionDetail != null && questionDetail.getUser() != null) {
                return questionDetail.getUser().getUName();
            }
        } else {
            if (selectedReply != null && selectedReply.getFrom() != null) {
                return selectedReply.getFrom().getUName();
            }
        }
        return "";
    }

    /**
     * The author of the target. The bean's user is converted with createReplyUser, the detail and
     * the selected reply supply theirs directly, and the result is null when nothing is loaded.
     */
    public ReplyUser getReplyUser(boolean isQuestion) {
        if (isQuestion) {
            if (questionBean != null && questionBean.getUser() != null) {
                return questionBean.getUser().createReplyUser();
            }
            if (questionDetail != null) {
                return questionDetail.getUser();
            }
        } else {
            if (selectedReply != null) {
                return selectedReply.getFrom();
            }
        }
        return null;
    }

    /**
     * The share count from the bean, else from the detail, else 0.
     */
    private int getShareCount() {
        if (questionBean != null) {
            return questionBean.getShareCount();
        }
        if (questionDetail != null) {
            return questionDetail.getShareCount();
        }
        return 0;
    }

    /**
     * The template type from the bean, else the detail's type, else 0.
     */
    private int getTemplateType() {
        if (questionBean != null) {
            return questionBean.getTemplateType();
        }
        if (questionDetail != null) {
            return questionDetail.getType();
        }
        return 0;
    }

    /**
     * Raises the bean's count and the detail's count by one each. When both exist, the shown value
     * is the detail's. Example: bean 3 and detail 4 become 4 and 5, and "5" is shown with the
     * plural string. With neither, 0 is shown with the singular string.
     */
    private void updateAnswerCount() {
        int count = 0;
        if (questionBean != null) {
            count = questionBean.getAnswrCount() + 1;
            questionBean.setAnswrCount(count);
        }
        if (questionDetail != null) {
            count = questionDetail.getReplyCount() + 1;
            questionDetail.setReplyCount(count);
        }
        if (count > 1) {
            String resourceString = PandaApplication.getInstance().getResources()
                    .getString(R.string.qa_answer_answers);
            answerCountView.setText(count + resourceString);
        } else {
            String resourceString = PandaApplication.getInstance().getResources()
                    .getString(R.string.qa_answer_answer);
            answerCountView.setText(count + resourceString);
        }
    }


    /**
     * Scrolls to the notification's reply once per screen. topLoaded is set before the id check,
     * so a screen without a target also never tries again.
     */
    public void requestScrollToReply() {
        if (topLoaded)
            return;

        topLoaded = true;
        int replyTargetId = getTargetReplyId();
        if (replyTargetId <= 0)
            return;
        scrollToReply(replyTargetId);
    }

    /**
     * Looks up only top-level replies, by id. The position is used as the recycler's child index
     * after a post, so the layout has settled. The target Y is the recycler's top inside the
     * scroll content plus the child's Y. Example: recycler at screen 900 and scroll view at 200
     * with scrollY 300 put the content origin at -100, so the recycler is at 1000, and a child at
     * 450 gives 1450.
     */
    public void scrollToReply(int replyId) {
        List<Reply> replies = commentAdapter.getReplies();
        int pos = -1;
        for (int i = 0; i < replies.size(); i++) {
            if (replies.get(i).getId() == replyId) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            final int position = pos;
            taskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (commentRecycler != null
                            && commentRecycler.getChildAt(position) != null
                            && contentScrollView != null) {
                        int[] recyclerLocation = new int[2];
                        commentRecycler.getLocationOnScreen(recyclerLocation);
                        int[] scrollLocation = new int[2];
                        contentScrollView.getLocationOnScreen(scrollLocation);
                        float childY = recyclerLocation[1] -
                                (scrollLocation[1] - contentScrollView.getScrollY()) +
                                commentRecycler.getChildAt(position).getY();
                        contentScrollView.smoothScrollTo(0, (int) childY);
                    }
                }
            });
        }
    }

    /**
     * Returns -1 unless rid is positive, and then prefers a positive pid, which is the parent row
     * that is actually listed. Example: rid 12 and pid 5 give 5, rid 12 and pid 0 give 12, and rid
     * -1 with pid 5 gives -1.
     */
    public int getTargetReplyId() {
        if (notificationRid <= 0) {
            return -1;
        }
        return notificationPid > 0 ? notificationPid : notificationRid;
    }

    /**
     * Opens ReplyActivity aimed at the question, passing the typed text, the mode and any saved
     * draft. Request code 1 makes onActivityResult handle the outcome, and the zero transitions
     * suppress the screen animation.
     */
    public void openReplyEditor(String type) {
        isQuestionReply = true;
        Intent it = new Intent(getActivity(), ReplyActivity.class);
        it.putExtra("qa_reply_type", toReplyType(true));
        it.putExtra("replyto", getReplyToUserName(true));
        it.putExtra("qa_reply_id", getReplyId(true));
        it.putExtra("content", getReplyContent(true));
        it.putExtra("qa_answer_type", getTemplateType());
        it.putExtra("reply_user", getReplyUser(true));
        it.putExtra("need_show_status_bar", true);
        it.putExtra("input_type", type);
        it.putExtra("input", editText.getText().toString());

        if (null != replyRecord) {
            it.putExtra("reply_record", replyRecord);
        }
        startActivityForResult(it, 1);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Same as openReplyEditor, but every value comes from selectedReply, and isQuestionReply is
     * set to false.
     */
    public void openAnswerEditor(String type) {
        isQuestionReply = false;
        Intent it = new Intent(getActivity(), ReplyActivity.class);
        it.putExtra("qa_reply_type", toReplyType(false));
        it.putExtra("qa_answer_type", getTemplateType());
        if (null != replyRecord) {
            it.putExtra("reply_record", replyRecord);
        }
        it.putExtra("reply_user", getReplyUser(false));
        it.putExtra("replyto", getReplyToUserName(false));
        it.putExtra("qa_reply_id", getReplyId(false));
        it.putExtra("need_show_status_bar", true);
        it.putExtra("input_type", type);
        it.putExtra("input", editText.getText().toString());
        it.putExtra("content", getReplyContent(false));
        startActivityForResult(it, 1);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Chooses the editor opener by target. Both openers set isQuestionReply themselves.
     */
    public void openReplyScreen(boolean isQuestion, String type) {
        if (isQuestion) {
            openReplyEditor(type);
        } else {
            openAnswerEditor(type);
        }
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * 1 marks a reply to the question and 0 a reply to a reply. onActivityResult reads the same
     * values back from qa_reply_type.
     */
    private int toReplyType(boolean isQuestion) {
        return isQuestion ? 1 : 0;
    }

    /**
     * Stops the shared AudioUtil player whenever the screen stops, so question audio does not keep
     * playing in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != soundPlayer) {
            soundPlayer.stopPlayback();
        }
    }

    /**
     * Drops all pending taskRunner posts, including a delayed "top" redraw and any scroll, then
     * unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        taskRunner.removeCallbacksAndMessages(null);
        //解除广播注册
        getContext().unregisterReceiver(loginUpdateReceiver);
        AppCleanupUtil.cleanup();
        if (null != gravatarView) {
            gravatarView.setOnClickListener(null);
        }
    }

    /**
     * @Description:将QuestionBean转换为QuestionItem
     */
    protected QuestionItem toQuestionItem(Questions.QuestionBean bean) {
        QuestionItem item = new QuestionItem();
        item.setId(bean.getId());
        item.setUid(bean.getUser() != null ? bean.getUser().getUid() : "");
        item.setName(bean.getUser() != null ? bean.getUser().getName() : "");
        item.setImg(bean.getUser() != null ? bean.getUser().getAvatar() : "");
        item.setTime(bean.getUnix_created_at() * 1000L);
        item.setCreate_at(bean.getCreated_at());
        item.setUpdated_at(bean.getUpdated_at());
        item.setAnswrCount(bean.getReply_count());
        item.setSpeakCount(bean.getAudio_count());
        item.setText(bean.getMedia_content());
        item.setContent(bean.getContent());
        item.setSpeakUrl(bean.getAudio());
        item.setSpeakTime(bean.getAudio_duration());
        item.setImages(bean.getImages());
        item.setTemplateType(bean.getTemplateType());
        item.setShareCount(bean.getShare_count());
        item.setContent_words_link(bean.getContent_words_link());
        item.setViewCount(bean.getView_count());
        item.setVideoBean(bean.getVideo());
        //是否是Gif格式
        item.setGif(
                StringUtils.isEmpty(bean.getContentImageUrl())
                        ? false : (bean.getContentImageUrl().contains(".gif") ||
                        bean.getContentImageUrl().contains(".GIF")));
        item.setVideo(bean.getVideo() != null);
        item.setUser(bean.getUser());
        return item;
    }

    /**
     * Releases the video player along with the view, since the player was created for this view's
     * layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != videoPlayer) {
            videoPlayer.releasePlayer();
        }
    }
}
