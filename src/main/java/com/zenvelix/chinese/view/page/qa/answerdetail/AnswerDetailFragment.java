/*
 * Shows one Q&A question with its replies, and lets the user reply, vote, report, close, play the
 * question's audio and zoom its image. A QuestionItem passed in the route intent fills the header
 * at once. The presenter then loads a QuestionDetail and calls back into showQuestion,
 * onRepliesLoaded and hideLoading. The replies field is shared between those callbacks and the
 * paging code: pull-to-refresh asks for replies newer than its head, and reaching the bottom asks
 * for replies older than its tail, with loadingMore blocking duplicate page requests. Replies are
 * written in ReplyActivity, and a failed send comes back as a draft that is offered again on the
 * next attempt.
 */
package com.zenvelix.chinese.view.page.qa.answerdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.QuestionDetail;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.model.bean.qa.ReplyRecord;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.dictionary.dialog.TranslateDialog;
import com.zenvelix.chinese.view.page.dictionary.popup.SimpleWordDialog;
import com.zenvelix.chinese.view.page.qa.questions.QuestionItem;
import com.zenvelix.chinese.view.page.qa.replydetail.ReplyActivity;
import com.zenvelix.chinese.view.widget.CustomScrollView;
import com.zenvelix.chinese.view.widget.PinyinTextView;
import com.zenvelix.chinese.view.widget.PlayAudioWidget;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the view half of AnswerDetailContract: the presenter built in initPresenter reports
 * results only through the overridden view methods, and user actions become presenter calls or
 * routed intents.
 */
public class AnswerDetailFragment extends BaseFragment implements View.OnClickListener, AnswerDetailContract.AnswerDetailView {
    private ImageView navBackIv;
    private ImageView gravatarIv;
    private ImageView navNotificationIv;
    private ImageView navMoreIv;
    private PhotoView photoView;

    private SwipeRefreshLayout refreshLayout;
    private CustomScrollView contentScrollView;

    private TextView userNameTv;
    private TextView timeTv;

    private LinearLayout askTitleLl;
    private TextView askTitleTv;
    private LinearLayout soundLl;
    private PlayAudioWidget playWidget;
    private TextView askSoundLengthTv;
    private LinearLayout selectLl;
    private LinearLayout imageLl;
    private ImageView imageIv;

    private TextView answerCountTv;
    private RecyclerView commentRv;
    private View loadingRl;
    private RelativeLayout commentRl;
    private TextView editTv;

    /**
     * Starts as "" but can become null if the route intent lacks the extra, which is why
     * refreshData and the menu actions check for both null and empty.
     */
    private String questionId = "";
    /**
     * A list-row snapshot from the route intent; when present it fills the header before any
     * network load, and showQuestion then leaves the header alone.
     */
    private QuestionItem questionBean = null;

    /**
     * Profile id opened by the user_info click; set from questionBean or from the loaded
     * question's user.
     */
    private String userUid;

    private AnswerDetailContract.AnswerDetailPresenter presenter;
    /**
     * Holds an unsent reply returned by ReplyActivity; it is passed back on the next comment click
     * and cleared on any later result.
     */
    private ReplyRecord draftRecord;

    private CommentL1Adapter commentAdapter;
    /**
     * Paging cursor source: index 0 may be the chosen answer pinned on top, and the last element
     * is the oldest reply loaded so far.
     */
    private List<Reply> replies;

    /**
     * Set when an older page is requested and cleared only in hideLoading, so repeated
     * bottom-scroll events send one request at a time.
     */
    private boolean loadingMore = false;

    private AudioUtil audioUtil;
    /**
     * Url given to togglePlay; "" when the questionBean has no audio.
     */
    private String playUrl;
    /**
     * On-screen geometry of the thumbnail, captured before zooming so the full image can animate
     * out of it and back into it.
     */
    private com.bm.library.Info photoInfo;
    /**
     * The medium url is shown inline; the large url is fetched only when the thumbnail is tapped.
     */
    private String mediumImageUrl, largeImageUrl;

    private String audioUrl = "";

    /**
     * Null until the first showQuestion call; the more menu and the comment button read it.
     */
    private QuestionDetail questionDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("com.zenvelix.login_update_ui");
        this.getContext().registerReceiver(loginReceiver, filter);

        if (getRouteIntent() != null) {
            this.questionId = getRouteIntent().getStringExtra("qa_question_id");
            this.questionBean = (QuestionItem) getRouteIntent().getSerializableExtra("qa_question_bean");
        }
    }

    /**
     * Reloads the question after a login change, but only once the presenter exists; a broadcast
     * that arrives before onViewCreated is ignored.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                refreshData();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent and not attached here; the fragment machinery adds
        // the returned root itself.
        return inflater.inflate(R.layout.fragment_qa_answer_detail, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created before the views and the first load, so refreshData and every
        // listener set up in initViews find it non-null.
        initPresenter();
        initViews(view);
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initPresenter() {
        this.presenter = new AnswerDetailPresenterImpl(this);
        // Kept only so that onStop can stop playback.
        this.audioUtil = AudioUtil.getInstance();
    }

    private void initViews(View v) {

        // nav bar
        navBackIv = (ImageView) v.findViewById(R.id.nav_back_iv);
        navBackIv.setOnClickListener(this);
        navNotificationIv = (ImageView) v.findViewById(R.id.nav_notification_iv);
        navNotificationIv.setOnClickListener(this);
        navMoreIv = (ImageView) v.findViewById(R.id.nav_more_iv);
        navMoreIv.setOnClickListener(this);
        v.findViewById(R.id.user_info).setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        // The refresh asks only for replies newer than the newest ordinary reply. With an empty
        // list it falls back to a full question load with position "top".
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载最新的评论，从最新的开始
                if (replies == null || replies.size() == 0) {
                    presenter.loadQuestionDetail(questionId, "", "top");
                    return;
                }
                // A chosen answer pinned at index 0 is not the newest by id, so the cursor skips
                // it. For example, with [chosen 50, 90, 88] the request uses "90". A list holding
                // only the chosen answer has no cursor, so the spinner is simply stopped.
                if (replies.get(0).getChoosed() == 1) {
                    if (replies.size() > 1) {
                        presenter.loadNewerReplies(questionId, String.valueOf(replies.get(1).getId()));
                    } else {
                        hideLoading();
                    }
                } else {
                    presenter.loadNewerReplies(questionId, String.valueOf(replies.get(0).getId()));
                }
            }
        });

        contentScrollView = (CustomScrollView) v.findViewById(R.id.content_sv);
        contentScrollView.setScrollListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScrollToBottom() {
                com.socks.library.KLog.d("CustomScrollView-onScrollToBottom");
                if (!loadingMore) {
                    if (replies == null || replies.size() == 0)
                        return;
                    presenter.loadMoreReplies(questionId, String.valueOf(replies.get(replies.size() - 1).getId()));
                    loadingMore = true;
                    if (loadingRl != null) {
                        loadingRl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollToTop() {
            }

            @Override
            public void onScrollChanged(int i) {
            }

            @Override
            public void onScrollStop() {
            }
        });

        gravatarIv = (ImageView) v.findViewById(R.id.nav_gravatar_iv);
        userNameTv = (TextView) v.findViewById(R.id.user_name_tv);
        timeTv = (TextView) v.findViewById(R.id.time_tv);
        askTitleLl = (LinearLayout) v.findViewById(R.id.ask_title_ll);
        askTitleTv = (TextView) v.findViewById(R.id.ask_title_tv);
        soundLl = (LinearLayout) v.findViewById(R.id.sound_ll);
        playWidget = (PlayAudioWidget) v.findViewById(R.id.play_ll);
        playWidget.setOnClickListener(this);
        askSoundLengthTv = (TextView) v.findViewById(R.id.ask_sound_length_tv);
        selectLl = (LinearLayout) v.findViewById(R.id.select_ll);
        imageLl = (LinearLayout) v.findViewById(R.id.image_ll);
        imageIv = (ImageView) v.findViewById(R.id.image_iv);
        imageIv.setOnClickListener(this);

        answerCountTv = (TextView) v.findViewById(R.id.answer_count_tv);
        commentRv = (RecyclerView) v.findViewById(R.id.comment_rv);
        commentAdapter = new CommentL1Adapter(getActivity(), this);
        commentAdapter.setOnCommentClickListener(new CommentL1Adapter.OnCommentClickListener() {
            @Override
            public void onReplyClick(String replyId, Reply replyBean) {
                Intent i = new Intent();
                i.putExtra("route_id", 206);
                i.putExtra("qa_reply_id", replyId);
                i.putExtra("qa_reply_bean", replyBean);
                i.putExtra("qa_question_id", questionId);
                i.putExtra("need_show_status_bar", true);
                i.putExtra("qa_need_focus", true);
                startActivity(i);
            }

            @Override
            public void onLikeClick(final String replyId, int position) {
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        presenter.voteReply(replyId, 1);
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
            public void onDislikeClick(final String replyId, int position) {
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        presenter.voteReply(replyId, 0);
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onDislikeBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onAvatarClick(String replyId, ImageView avatarIv) {

            }

            @Override
            public void onReportClick(String replyId, int rootId) {
                // A reply report carries both the question id and the reply id.
                presenter.reportReply(questionId, replyId);
            }

            @Override
            public void onDeleteClick(String replyId, int position) {
                presenter.deleteReply(replyId);
            }

            @Override
            public void onSetBestAnswerClick(String replyId, int position) {
                // Marks the reply as the accepted answer; showing it pinned on top depends on the
                // list the presenter sends back.
                presenter.acceptReply(replyId);
            }

            @Override
            public void onViewRepliesClick(String replyId, Reply replyBean) {
                Intent i = new Intent();
                i.putExtra("route_id", 206);
                i.putExtra("qa_reply_id", replyId);
                i.putExtra("qa_reply_bean", replyBean);
                i.putExtra("qa_question_id", questionId);
                i.putExtra("need_show_status_bar", true);
                startActivity(i);
            }
        });

        commentAdapter.setOnItemClickListener(new CommentL1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int replyId, Reply data) {
                Intent i = new Intent();
                i.putExtra("route_id", 206);
                i.putExtra("qa_reply_id", replyId);
                i.putExtra("qa_reply_bean", data);
                i.putExtra("qa_question_id", questionId);
                i.putExtra("need_show_status_bar", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }
                startActivity(i);
            }
        });

        commentAdapter.setOnBlockClickListener(new CommentL1Adapter.OnBlockClickListener() {
            @Override
            public void onBlockClick(PinyinTextView.PinyinBlock block) {
                // Word type 1 opens a dictionary lookup for the tapped text; any other type opens
                // a translation dialog for it.
                if (block.getWord().getType() == 1) {
                    //query pinyin from dic
                    queryDictionary(block.getWord().getText());
                } else {
                    //show translate dialog
                    new TranslateDialog(getContext(), block.getWord().getText());
                }
            }
        });
        commentRv.setAdapter(commentAdapter);
        commentRv.setLayoutManager(new CustomLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        commentRv.addItemDecoration(new CommentSpaceItemDecoration(getActivity(), 8));

        // Footer shown while an older page loads; it is hidden again in hideLoading.
        loadingRl = v.findViewById(R.id.loading_rl);

        commentRl = (RelativeLayout) v.findViewById(R.id.comment_rl);
        commentRl.setOnClickListener(this);
        editTv = (TextView) v.findViewById(R.id.edit_tv);

        //大图imageview
        photoView = (PhotoView) v.findViewById(R.id.photoview);
        photoView.enable();
        photoView.setOnClickListener(this);

        // Prefills the header from the list snapshot so it shows before the network reply;
        // showQuestion later overwrites the time with the server's creation date.
        if (questionBean != null) {
            Glide.with(getActivity())
                    .load(questionBean.getImg())
                    .asBitmap()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.me_login_avatar)
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(getActivity())})
                    .into(gravatarIv);
            userNameTv.setText(questionBean.getName());
            userUid = questionBean.getUid();
            timeTv.setText(DateUtils.formatRelativeTime(new Date(questionBean.getTime())));
            String text = questionBean.getText();
            // A null or empty text hides the whole title row rather than showing an empty label.
            if (text == null || text.equals("")) {
                askTitleLl.setVisibility(View.GONE);
            } else {
                askTitleLl.setVisibility(View.VISIBLE);
                askTitleTv.setText(text);
            }

            audioUrl = questionBean.getSpeakUrl();
            if (audioUrl == null || audioUrl.equals("")) {
                soundLl.setVisibility(View.GONE);
                // The empty playUrl is what togglePlay receives if the play widget is somehow
                // tapped while the sound row is hidden.
                playUrl = "";
            } else {
                soundLl.setVisibility(View.VISIBLE);
                // Shows the duration followed by a double-quote mark, e.g. 12 becomes 12".
                askSoundLengthTv.setText(questionBean.getSpeakTime() + "\"");
                playUrl = audioUrl;
            }

            // A missing images object sets both urls to "", which hides the image row below. When
            // the object is present, both the medium and large entries are read.
            if (questionBean.getImages() != null) {
                mediumImageUrl = questionBean.getImages().getMedium().getUrl();
                largeImageUrl = questionBean.getImages().getLarge().getUrl();
            } else {
                mediumImageUrl = "";
                largeImageUrl = "";
            }
            com.socks.library.KLog.e("tiaoshi2" + questionBean.getId() + "-url:" +
                    mediumImageUrl);
            // The trim treats a whitespace-only url as no image.
            if (mediumImageUrl == null || mediumImageUrl.trim().equals("")) {
                imageLl.setVisibility(View.GONE);
            } else {
                imageLl.setVisibility(View.VISIBLE);
                int bbig = (DeviceUtil.getScreenWidth(getContext()) / 16) * 9;
                // The decode size is fixed to the medium image's own width and height, so Glide
                // does not scale it to the view's size.
                Glide.with(getActivity())
                        .load(mediumImageUrl)
                        .asBitmap()
                        .placeholder(R.drawable.background_image_big)
                        .override(questionBean.getImages().getMedium().getWidth(), questionBean.getImages().getMedium().getHeight())
                        .into(imageIv);
                com.socks.library.KLog.e("height:" + questionBean.getImages().getMedium().getHeight() + ";width:" + questionBean.getImages().getMedium().getWidth());

                // Height over width of the medium image, e.g. 600/800 = 0.75. After layout, a view
                // 1080 wide gets height (int)(1080*0.75) = 810. The post waits until imageIv has
                // been measured, and the height > 0 check keeps the XML size if the width is still
                // 0.
                final float ratio = (float) questionBean.getImages().getMedium().getHeight() / (float) questionBean.getImages().getMedium().getWidth();
                imageIv.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = imageIv.getWidth();
                        int height = (int) (width * ratio);
                        if (height > 0){
                            imageIv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        }
                    }
                });
            }

            // Template type 100 is the only one that shows selectLl.
            if (questionBean.getTemplateType() == 100) {
                selectLl.setVisibility(View.VISIBLE);
            } else {
                selectLl.setVisibility(View.GONE);
            }

            // Only counts above 1 get the plural, so 0 shows "0 Answer" and 2 shows "2 Answers".
            if (questionBean.getAnswrCount() > 1) {
                answerCountTv.setText(questionBean.getAnswrCount() + " Answers");
            } else {
                answerCountTv.setText(questionBean.getAnswrCount() + " Answer");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_iv:
                getActivity().onBackPressed();
                break;
            case R.id.nav_notification_iv:
                // The notification list (route 201) opens only in the Google sign-in branch; the
                // other branch broadcasts a login request instead.
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        Intent intent = new Intent();
                        intent.putExtra("need_show_status_bar", true);
                        intent.putExtra("route_id", 201);
                        startActivity(intent);
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onNavNotificationBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
                break;
            case R.id.nav_more_iv:
                // The more menu also requires the Google sign-in branch; showMoreMenu itself does
                // nothing until questionDetail has loaded.
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        showMoreMenu(navMoreIv);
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
            case R.id.image_iv:
                // The geometry is captured before the photo view appears, because animaFrom needs
                // the thumbnail's on-screen bounds to zoom out of it.
                photoInfo = PhotoView.getImageViewInfo(imageIv);
                showLoadingDialog();
                if (largeImageUrl != null && !largeImageUrl.equals("")) {
                    // The loading dialog is closed in onResourceReady, once the large bitmap has
                    // arrived and the zoom starts.
                    Glide.with(getContext())
                            .load(largeImageUrl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    hideProgress();
                                    photoView.setVisibility(View.VISIBLE);
                                    photoView.setImageBitmap(resource);
                                    photoView.animaFrom(photoInfo);
                                }
                            });
                }
                break;
            case R.id.comment_rl:
                // Request code 1 here is matched in onActivityResult together with result code 2.
                Intent intent = new Intent(getActivity(), ReplyActivity.class);
                intent.putExtra("qa_reply_type", 1);
                if (questionBean != null) {
                    intent.putExtra("qa_answer_type", questionBean.getTemplateType());
                }
                // The same qa_answer_type key is written again, so the loaded question's type
                // replaces the list snapshot's template type when both exist.
                if (questionDetail != null) {
                    intent.putExtra("qa_answer_type", questionDetail.getType());
                }
                if (draftRecord != null) {
                    intent.putExtra("reply_record", draftRecord);
                }
                intent.putExtra("reply_user", questionDetail.getUser());
                // The question id goes out as an int under qa_reply_id, e.g. "345" becomes 345, or
                // -1 when the id is null.
                intent.putExtra("qa_reply_id", questionId != null ? Integer.valueOf(questionId).intValue() : -1);
                intent.putExtra("need_show_status_bar", true);
                startActivityForResult(intent, 1);
                // Zero animation resources suppress the activity transition, so the reply screen
                // appears without animation.
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.play_ll:
                com.socks.library.KLog.e(this.getClass().getSimpleName() + "  HashCode :" + playWidget.hashCode());
                // The same widget starts or stops playback of playUrl, depending on its current
                // state.
                playWidget.togglePlay(playUrl);
                break;
            case R.id.user_info:
                Intent i = new Intent();
                i.putExtra("need_show_status_bar", true);
                // Route 12 opens the profile of userUid.
                i.putExtra("route_id", 12);
                i.putExtra("uid", userUid);
                startActivity(i);
                break;
            case R.id.photoview:
                // Tapping the enlarged image shrinks it back into the thumbnail bounds saved in
                // photoInfo, then hides it.
                photoView.animaTo(photoInfo, new Runnable() {
                    @Override
                    public void run() {
                        photoView.setVisibility(View.GONE);
                        hideProgress();
                    }
                });
                break;
        }
    }

    @Override
    public boolean isInterceptingBack() {
        if (photoView.getVisibility() == View.VISIBLE) {
            photoView.animaTo(photoInfo, new Runnable() {
                @Override
                public void run() {
                    photoView.setVisibility(View.GONE);
                    hideProgress();
                }
            });
            return true;
        }
        return super.isInterceptingBack();
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        this.loadingMore = false;
        if (loadingRl != null) {
            loadingRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showQuestion(QuestionDetail data) {
        this.replies = data.getReplys();
        this.questionDetail = data;

        // Replaces the relative time set from questionBean with the server's creation date.
        timeTv.setText(DateUtils.formatDateString(data.getCreatedAt()));
        if (questionBean == null) {
            Glide.with(getActivity())
                    .load(data.getUser().getUAvatarUrl())
                    .asBitmap()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.me_login_avatar)
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(getActivity())})
                    .into(gravatarIv);
            userNameTv.setText(data.getUser().getUName());
            userUid = data.getUser().getUId();
            String text = data.getMediaContent();
            if (text == null || text.equals("")) {
                askTitleLl.setVisibility(View.GONE);
            } else {
                askTitleLl.setVisibility(View.VISIBLE);
                askTitleTv.setText(data.getMediaContent());
            }

            audioUrl = data.getAudio();
            if (audioUrl == null || audioUrl.equals("")) {
                soundLl.setVisibility(View.GONE);
            } else {
                soundLl.setVisibility(View.VISIBLE);
                askSoundLengthTv.setText(data.getAudioDuration() + "\"");
                // playUrl is set only when audio exists; with no audio it keeps its previous
                // value.
                playUrl = data.getAudio();
            }

            // Type 100 plays the same role here as the snapshot's template type 100 in initViews.
            if (data.getType() == 100) {
                selectLl.setVisibility(View.VISIBLE);
            } else {
                selectLl.setVisibility(View.GONE);
            }

            if (data.getImages() != null) {
                mediumImageUrl = data.getImages().getMedium().getUrl();
                if (questionBean == null) {
                    largeImageUrl = data.getImages().getLarge().getUrl();
                } else {
                    largeImageUrl = questionBean.getImages().getLarge().getUrl();
                }
            } else {
                mediumImageUrl = "";
                largeImageUrl = "";
            }
            if (mediumImageUrl == null || mediumImageUrl.trim().equals("")) {
                imageLl.setVisibility(View.GONE);
            } else {
                imageLl.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(mediumImageUrl)
                        .asBitmap()
                        .placeholder(R.drawable.background_image_big)
                        .into(imageIv);

                // Same aspect-ratio sizing as in initViews, here read from the loaded question's
                // medium image.
                final float ratio = (float)questionDetail.getImages().getMedium().getHeight()/(float)questionDetail.getImages().getMedium().getWidth();
                imageIv.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = imageIv.getWidth();
                        int height = (int) (width * ratio);
                        if (height > 0) {
                            imageIv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        }
                    }
                });
            }
        }
        if (data.getReplyCount() > 1) {
            answerCountTv.setText(data.getReplyCount() + " Answers");
        } else {
            answerCountTv.setText(data.getReplyCount() + " Answer");
        }
        // Setting the same adapter again makes the RecyclerView rebind its rows before the new
        // reply list is applied.
        commentRv.setAdapter(commentAdapter);
        commentAdapter.setReplies(data.getReplys());

        // The comment button appears only after a successful load, so its click handler runs once
        // questionDetail has a value.
        this.commentRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRepliesLoaded(List<Reply> replies, final String pos, Reply answer) {
        //replies中不包含answer
        if (replies == null || replies.size() == 0)
            return;
        if (pos.equals("bottom")) {
            // The adapter holds this.replies itself, so its append adds the page to both.
            commentAdapter.appendReplies(replies);
        } else if (pos.equals("top")) {
            // The chosen answer arrives separately and is put first, e.g. answer 50 with replies
            // [90, 88] gives [50, 90, 88]. This is the layout the refresh listener expects when it
            // reads its cursor from index 1.
            List<Reply> ret = new ArrayList<>();
            if (answer != null){
                ret.add(answer);
            }
            ret.addAll(replies);

            // The field is reassigned to the new list, so the next refresh or bottom load reads
            // its cursors from the rebuilt order.
            this.replies = ret;
            commentAdapter.setReplies(this.replies);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the reply screen (request 1) is handled; any other result leaves
        // the draft and the button label unchanged.
        if (resultCode == 2 && requestCode == 1) {
            // The old draft is dropped at the start, so only a non-empty record returned after a
            // failed send survives this result.
            draftRecord = null;
            Boolean isSuccess = data.getBooleanExtra("is_success", false);
            Reply reply = (Reply) data.getSerializableExtra("reply");
            ReplyRecord record = (ReplyRecord) data.getSerializableExtra("reply_record");
            if (isSuccess) {
                // A successful reply is added to the adapter directly, without reloading the
                // question.
                commentAdapter.addReply(reply);
                //清空草稿数据
                draftRecord = null;
                if (editTv != null) {
                    editTv.setText(R.string.reply);
                }
            } else {
                //如果用户发送失败，保存回复草稿
                if (record != null && !record.isEmpty()) {
                    // A failed send keeps its non-empty record, and the button label switches to
                    // the drafts prompt; the record goes back to ReplyActivity on the next tap.
                    draftRecord = record;
                    if (editTv != null) {
                        editTv.setText(R.string.drafts_to_be_sent);
                    }
                } else {
                    //如果用户有草稿，收集。。。草稿为空，说明用户删除了
                    if (editTv != null) {
                        // An empty record after a failed send means there is no draft to keep, so
                        // the label goes back to plain reply.
                        editTv.setText(R.string.reply);
                    }
                }
            }
        }
    }

    @Override
    public void refreshData() {
        if (questionId != null && !questionId.equals("")) {
            presenter.loadQuestionDetail(questionId, "", "");
        }
    }

    private void queryDictionary(String word) {
        // Opens the dictionary dialog for the word, passing "qa" and true as its other arguments.
        new SimpleWordDialog(getContext(), word, "qa", true);
    }

    private void showMoreMenu(View anchorView) {
        // Returns early until showQuestion has stored the loaded question, so no menu appears
        // before the first load.
        if (questionDetail == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getActivity(), anchorView, Gravity.RIGHT);
        // Nothing is shown until questionDetail is loaded. The owner gets the close menu and
        // everyone else gets the report menu.
        if (questionDetail.getIsOwner() == 1) {
            popup.getMenuInflater().inflate(R.menu.qa_close, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.qa_report, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_close:
                        // Both actions check the id again, since questionId can be null or "" when
                        // the route intent lacked it.
                        if (questionId != null && !questionId.equals("")) {
                            presenter.closeQuestion(questionId);
                        }
                        break;
                    case R.id.item_report:
                        if (questionId != null && !questionId.equals("")) {
                            presenter.reportQuestion(questionId);
                        }
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // AudioUtil is a shared instance, so playback started here would keep running after the
        // screen leaves without this stop.
        if (audioUtil != null){
            // Playback is stopped whenever the fragment stops, not only when it is destroyed.
            audioUtil.stopPlayback();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreate; a second unregister of the same receiver
        // would throw IllegalArgumentException, so this call must stay single.
        super.onDestroy();
        this.getContext().unregisterReceiver(loginReceiver);
    }
}
