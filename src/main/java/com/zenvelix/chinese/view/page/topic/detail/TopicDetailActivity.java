/*
 * Shows one dictionary topic: the article with its header image, related words and topics, and a
 * paged comment list, plus collect, share and comment actions. The presenter loads data and
 * answers through the TopicView callbacks. onArticleLoaded builds the mixed items list that the
 * adapter renders, and paging and new comments extend that same list. Collecting, commenting and
 * paging each set a boolean flag that blocks a second request until a callback clears it. The
 * comment draft passes between the activity and CommentBarDialog through CommentBarCallback and is
 * kept across recreation in the saved state.
 */
package com.zenvelix.chinese.view.page.topic.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.model.bean.dictionary.Comment;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.LoginView;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.dictionary.popup.SimpleWordDialog;
import com.zenvelix.chinese.view.page.name.generate.NameActivity;
import com.zenvelix.chinese.view.page.practice.result.ResultFragment;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.widget.RecycleScrollToEndListener;
import com.zenvelix.chinese.view.widget.ImagePreviewWindow;
import com.zenvelix.chinese.view.widget.XCRecyclerView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class TopicDetailActivity extends BaseActivity implements TopicContract.TopicView {
    AppBarLayout appBarLayout;
    XCRecyclerView recyclerView;
    TextView commentCountTv;
    ImageView collectIv;
    ImageView shareIv;
    /**
     * True from sending a comment until onCommentAdded or onCommentFailed. While it is true,
     * onCommentSubmitted sends nothing.
     */
    private boolean submitting;
    private int commentCount;
    /**
     * Holds text typed in the comment bar but not yet posted. It is restored in onCreate, set when
     * the dialog closes, and cleared only by a successful post.
     */
    private String draftComment;
    private int shareCount;
    private boolean loadingMore;
    private boolean noMoreData;
    View loadMoreView;
    /**
     * collected mirrors the server's collect status and picks the next request: 0 to uncollect, 1
     * to collect. collecting blocks overlapping requests and is cleared by onTopicCollected,
     * onCollectFailed or showError2.
     */
    private boolean collected;
    private boolean collecting;

    private String fromPageId;
    /**
     * Either topicId or topicSlug comes from the intent. Once the article loads, topicId is
     * replaced by the article's id.
     */
    private String topicId;
    private String topicSlug;
    private int courseId;
    /**
     * When true, the page shows the article and comments only, without the related words and
     * related topics sections.
     */
    private boolean courseTest;
    private TopicContract.TopicPresenter presenter;

    /**
     * Raw list that mixes the Article, String section headers, word entries, related topics and
     * Comment objects. The item decoration, paging, comment insertion and findCommentPosition all
     * depend on this order.
     */
    private ArrayList items;
    TopicRecyclerAdapter topicAdapter;

    /**
     * Image URLs handed over by the page script through ImageJsBridge. The preview window can only
     * be built after they arrive.
     */
    private ArrayList<String> imageUrls;
    private ImagePreviewWindow imageDialog;

    /**
     * Handles image messages on the thread that created the activity. what 0 builds a new preview
     * window over the decor view. what 1 builds one lazily if URLs are known, then shows the image
     * whose URL is in obj; it does nothing if no URLs have arrived.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageDialog = new ImagePreviewWindow(TopicDetailActivity.this, getWindow().getDecorView(), imageUrls);
                    break;
                case 1:
                    if (null == imageDialog && null != imageUrls) {
                        imageDialog = new ImagePreviewWindow(TopicDetailActivity.this, getWindow().getDecorView(), imageUrls);
                    }
                    if (null != imageDialog) {
                        imageDialog.showImageAt((String) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore state
        if (null != savedInstanceState) {
            // The draft comment survives recreation; this key matches the one written in
            // onSaveInstanceState.
            draftComment = savedInstanceState.getString("user_input", "");
        }

        setContentView(R.layout.activity_topic_detail);
        // Result code 1 goes back to any caller that opened this screen for a result, such as
        // openTopicById and openTopicBySlug.
        setResult(1);
        presenter = new TopicDetailPresenter(this);
        Intent intent  = getIntent();
        items = new ArrayList();
        initViews();
        if (intent != null) {
            topicId = intent.getStringExtra("dict_topic_id");
            topicSlug = intent.getStringExtra("dict_topic_slug");
            fromPageId = intent.getStringExtra("from_page_id");
            courseId = intent.getIntExtra("course_id", -1);
            courseTest = intent.getBooleanExtra("course_test", false);
            // The intent fields are read before the load starts, so getTopicId and getArticleParam
            // already return them.
            presenter.loadArticle();
            if (intent.getBooleanExtra("from_notification", false)) {
                PandaApplication.referer = "notification";
            }
            if (intent.getBooleanExtra("report_open", false)) {
                String msg = intent.getStringExtra("trace_msg");
                RouteActivity.recordReceiveNotification2("topic", topicId, msg, "");
                com.socks.library.KLog.d("open message: " + msg);
            }

            Bundle bundlePageData = new Bundle();
            // Logs the id, or the slug when the topic was opened by slug.
            bundlePageData.putString("topic_id", null != topicId ? topicId : topicSlug);
            logEvent3("view_topic", bundlePageData);
            PandaApplication.referer = "dict_topic";
        }
        //更新浏览数量
        Intent updateIntent = new Intent("dict_home_update_view_or_share_count");
        // This broadcast is sent on every onCreate, including recreation after a configuration
        // change.
        updateIntent.putExtra("dict_home_update_view_type", 1);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(updateIntent);
    }

    @Override
    public void onBackPressed() {
        // If an image preview is open, back only closes it and the page stays.
        if (imageDialog != null && imageDialog.isShowing()) {
            imageDialog.dismiss();
        } else {
            // When opened from the practice result screen, back also opens the course list at
            // level 1, category 1, and resets the saved list position to -1 before finishing.
            if (!StringUtils.isEmpty(fromPageId) && fromPageId.equals(ResultFragment.class.getSimpleName())) {
                PandaApplication.getPrefs().putInt("key_smooth_courselist_position", -1);
                Intent listIntent = new Intent(this, CourseListActivity.class);
                listIntent.putExtra("level_id", 1);
                listIntent.putExtra("cat_id", 1);
                startActivity(listIntent);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // On Lollipop and later, the toolbar's top margin is set to the status bar height. If that
        // dimension is not found, the margin becomes -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int toolbarMargin = -1;
            if (statusBarHeightId > 0) {
                toolbarMargin = getResources().getDimensionPixelSize(statusBarHeightId);
            }
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            params.topMargin = toolbarMargin;
            toolbar.setLayoutParams(params);
        }
        setSupportActionBar(toolbar);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        appBarLayout = findViewById(R.id.appbar_layout);
        commentCountTv = findViewById(R.id.comment_count_tv);
        collectIv = findViewById(R.id.collect_topic_iv);

        // throttle clicks on the collect button
        RxView.clicks(collectIv).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // throttleFirst passes the first click and drops any others within 2000 ms. For
                // example, taps at 0, 500 and 2100 ms call onCollectClick twice.
                onCollectClick();
            }
        });

        shareIv = findViewById(R.id.share_count_tv);
    }

    @Override
    public void onArticleLoaded(Article article) {
        // From here on topicId always holds the article id, even for pages opened by slug, so
        // share, collect and read marking all use it.
        topicId = String.valueOf(article.getId());
        final int screenWidth = DeviceUtil.getScreenWidth(this);
        // Integer division keeps a 16:9 box. A width of 1080 gives 1080 / 16 = 67, and 67 × 9 =
        // 603 pixels high. thumbnail(0.1f) shows a tenth-size load first.
        final int imgHeight = (screenWidth / 16) * 9;
        ImageView imageView = findViewById(R.id.img);
        Glide.with(TopicDetailActivity.this)
                .load(article.getImg_name())
                .asBitmap()
                .thumbnail(0.1f)
                .dontAnimate()
                .override(screenWidth, imgHeight)
                .into(imageView);

        recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // A divider is drawn where an item's class differs from the one before it, which marks
        // each section switch. Position 0, out-of-range positions and null neighbours get none.
        // For article, header, word, the result is true at 1 (Article to String) and at 2 (String
        // to word).
        RecyclerView.ItemDecoration itemDecoration = new TopicListDecoration(this, new TopicListDecoration.GroupChecker() {
            @Override
            public boolean isGroupStart(int id) {
                if (null == items || id >= items.size()) {
                    return false;
                }
                if (id - 1 >= 0) {
                    if (items.get(id) == null || items.get(id - 1) == null) {
                        return false;
                    }
                    //不一样的就绘制 item 间隔
                    if (!items.get(id).getClass().getName().equals(items.get(id-1).getClass().getName())) {
                        return true;
                    }
                }
                return false;
            }
        }, R.drawable.article_divider);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(new RecycleScrollToEndListener() {
            @Override
            public void onScrolledToEnd(View view) {
                super.onScrolledToEnd(view);
                // loadingMore blocks duplicate requests until onCommentsLoaded or onCommentsLoadFailed
                // clears it. noMoreData stops paging for good after an empty page.
                if (loadingMore || noMoreData) {
                    return;
                }
                // Paging starts only when the last item is a Comment, whose id serves as the
                // cursor for the next page. A topic that has no comments yet never pages.
                if (items.size() > 0 && items.get(items.size() - 1) instanceof Comment) {
                    Comment comment = (Comment) items.get(items.size() - 1);
                    loadingMore = true;
                    presenter.loadComments(comment.getId());
                    if (loadMoreView != null) {
                        loadMoreView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        //need add load more
        addLoadMoreFooter(recyclerView);
        // The list is rebuilt from scratch. The article is always at index 0, followed by optional
        // sections, each headed by a String title.
        items.clear();
        items.add(article);

        commentCount = article.getCommentCount();
        shareCount = article.getShareCount();
        commentCountTv.setText(String.valueOf(commentCount));

        //字词测试不需要显示字词和相关主题，只需要显示文章内容和评论。
        if (!courseTest) {

            //related words.
            if (null != article.getWords() && article.getWords().size() > 0) {
                items.add(getResources().getString(R.string.dict_topic_related_words));
                items.addAll(article.getWords());
            }

            //related topics.
            if (null != article.getRelated() && article.getRelated().size() > 0) {
                items.add(getResources().getString(R.string.dict_topic_related_topic));
                items.addAll(article.getRelated());
            }
        }
        //comments. show when exist
        if (null != article.getComments() && article.getComments().size() > 0) {
            // The comments header is added only when comments exist; onCommentAdded adds it later
            // if it is missing.
            items.add(getResources().getString(R.string.dict_topic_comments));
            items.addAll(article.getComments());
        }
        topicAdapter = new TopicRecyclerAdapter(this);
        recyclerView.setAdapter(topicAdapter);
        topicAdapter.setListener(new TopicRecyclerAdapter.ItemClickListener() {
            @Override
            public void onLinkClick(String url) {
                if (null == url) {
                    return;
                }
                // The prefix is 36 characters long, so substring(36) leaves the slug, and any
                // query after it is cut off. For example, "abc?x=1" becomes "abc". A '?' at index
                // 0 is not greater than 0, so it stays.
                if (url.startsWith("https://lessons-site.example/dict/t/") && url.length() > 36) {
                    String slug = url.substring(36);
                    int clipPosition = slug.indexOf("?");
                    if (clipPosition > 0) {
                        slug = slug.substring(0, slug.indexOf("?"));
                    }
                    openTopicBySlug(slug);
                } else if (url.startsWith("https://lessons-site.example/dict/") && !url.equals("https://lessons-site.example/dict/")) {
                    try {
                        String urlDecoded = URLDecoder.decode(url.substring(34), "UTF-8");
                        String[] array = urlDecoded.split("\\?");
                        if (array.length > 0) {
                            new SimpleWordDialog(context, array[0], "topic", !courseTest);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else if (url.contains("/name")){
                    Intent intent = new Intent(TopicDetailActivity.this, NameActivity.class);
                    startActivity(intent);
                }else {
                    openUrl(url);
                }
            }

            @Override
            public void onShareClick(String url) {
                // Shares the current topicId and ignores the url argument.
                shareTopicId(topicId);
            }

            @Override
            public void onWordClick(Article.WordsBean word) {
                if (null == word) {
                    return;
                }
                // Route 301, with the word id passed both as an int and as a string extra, is
                // opened through RouteActivity.
                Intent wordIntent = new Intent(TopicDetailActivity.this, RouteActivity.class);
                wordIntent.putExtra("route_id", 301);
                wordIntent.putExtra("need_show_status_bar", true);
                wordIntent.putExtra("dict_word_id", word.getId());
                wordIntent.putExtra("obj_id",  "" + word.getId());
                startActivity(wordIntent);
            }

            @Override
            public void onRelatedClick(Article.RelatedBean related) {
                if (null == related) {
                    return;
                }
                openTopicById(related.getId());
            }

            @Override
            public void onCommentClick(final Comment comment) {
                if (null != comment) {
                    // Own comments and already-liked comments only get a toast. Otherwise the
                    // first checkLoginStatus callback likes the comment, and the second broadcasts
                    // the third-party login action tagged onLikeBtnClick.
                    if (comment.isOwn()) {
                        showToastById(R.string.like_self_deny_hint);
                    } else if (comment.isLiked()) {
                        showToastById(R.string.like_already_like_hint);
                    } else {
                        SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                            @Override
                            public void onGoogleSignIn() {
                                presenter.likeComment(comment);
                            }

                            @Override
                            public void onFacebookSignIn() {
                                Intent intentLoginFail = new Intent();
                                intentLoginFail.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                                intentLoginFail.putExtra("login_view_type", "all_page");
                                intentLoginFail.putExtra("login_event_type", "onLikeBtnClick");
                                PandaApplication.getInstance().sendBroadcast(intentLoginFail);
                            }
                        });
                    }
                }
            }
        }).setItems(items);

        findViewById(R.id.bottom_bat_ll).setVisibility(View.VISIBLE);

        // The preference flag is written right after the commit, so the guide is added only once.
        // commitAllowingStateLoss avoids an exception if the state has already been saved.
        if (!PandaApplication.getPrefs().getBoolean("topic_have_show_guide", false)) {
            getSupportFragmentManager().beginTransaction()
                    .add(DictGuideDialog.newInstance().withLayout(R.layout.topic_dict_guide), "dict_guide_dialog")
                    .commitAllowingStateLoss();

            PandaApplication.getPrefs().putBoolean("topic_have_show_guide", true);
        }

        collected = article.isColleted();
        if (collected) {
            collectIv.setImageResource(R.drawable.me_favorite_select);
        } else {
            collectIv.setImageResource(R.drawable.me_favorite);
        }

        // The numeric check keeps a non-numeric id from throwing in parseInt; such an id simply
        // skips read marking.
        if (StringUtils.isNumeric(topicId)) {
            int articleId = Integer.parseInt(topicId);
            if (null != presenter) {
                presenter.markTopicRead(articleId);
            }
        }
    }

    /**
     * Opens another topic in a new instance of this activity, for a result with request code 1.
     */
    protected void openTopicById(int topicId) {
        Intent topicIntent = new Intent(this, TopicDetailActivity.class);

        topicIntent.putExtra("need_show_status_bar", true);
        topicIntent.putExtra("dict_topic_id", "" + topicId);
        startActivityForResult(topicIntent, 1);
    }

    /**
     * The slug path leaves dict_topic_id unset, so the new page has only the slug to load by.
     */
    protected void openTopicBySlug(String slug) {
        Intent topicIntent = new Intent(this, TopicDetailActivity.class);

        topicIntent.putExtra("need_show_status_bar", true);
        topicIntent.putExtra("dict_topic_slug", slug);
        startActivityForResult(topicIntent, 1);
    }

    /**
     * The spinner starts hidden. Paging shows it; onCommentsLoaded, onCommentsLoadFailed and
     * showError hide it.
     */
    private void addLoadMoreFooter(XCRecyclerView recyclerView) {
        View footerView = LayoutInflater.from(this).inflate(R.layout.qa_loadmore, null);
        loadMoreView = footerView.findViewById(R.id.pb);
        loadMoreView.setVisibility(View.GONE);
        recyclerView.addFooterView(footerView);
    }

    @Override
    public String getTopicId() {
        // Never returns null; before any id is known it returns an empty string.
        return null == topicId ? "" : topicId;
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        // Clearing the handler drops queued image messages so they do not run after destruction.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showError(Throwable throwable) {
        if (null != loadMoreView) {
            loadMoreView.setVisibility(View.GONE);
        }
        showError2(throwable);
        showSnackBarOnLoadFail(new LoginView.RetryAction() {
            @Override
            public void onAction() {
                if (null != presenter) {
                    presenter.loadArticle();
                }
            }
        });
    }

    @Override
    public void onCommentFailed() {
        submitting = false;
    }

    @Override
    public void onCommentAdded(Comment comment) {
        // submitting is released first, even when the comment is null.
        submitting = false;
        if (null == comment) {
            return;
        }
        // The local count goes up by one without refetching. The draft is cleared only here, after
        // a successful post.
        commentCount += 1;
        draftComment = "";

        commentCountTv.setText(String.valueOf(commentCount));

        //insert comment before the existing comments
        for (int i = 0; null != items && i < items.size(); i++) {
            if (items.get(i) instanceof Comment) {
                items.add(i, comment);
                break;
            } else if (i == items.size() - 1) {
                items.add(getResources().getString(R.string.dict_topic_comments));
                items.add(comment);
                break;
            }
        }
        if (null != topicAdapter) {
            topicAdapter.setItems(items);
        }

        // Scrolls to the comments header, which now exists unless the list was empty.
        slideToComment(recyclerView);
    }

    @Override
    public void onCommentsLoaded(ArrayList<Comment> comments) {
        // The flag and spinner are reset before the empty check. A null or empty page sets
        // noMoreData, and scrolling never pages again.
        loadingMore = false;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
        if (null == comments || comments.size() == 0) {
            loadMoreView.setVisibility(View.GONE);
            noMoreData = true;
            return;
        }

        // New comments are appended after the current last comment, matching the cursor that was
        // taken from it.
        items.addAll(comments);
        topicAdapter.setItems(items);
    }


    /**
     * Collapses the app bar first, then places the target row at the top of the list with zero
     * offset.
     */
    private void scrollToPosition(RecyclerView view, int position) {

        if(null!=appBarLayout){
            appBarLayout.setExpanded(false);
        }

        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onCommentsLoadFailed() {
        loadingMore = false;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCollectFailed(Throwable throwable) {
        collecting = false;
        showError2(throwable);
    }

    @Override
    public void onLikeChanged() {
        // Redraws every row; the list itself is not changed here.
        if (null != items && null != topicAdapter) {
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getArticleParam() {
        // Returns the slug from the intent, or null when the page was opened by id.
        return topicSlug;
    }

    @Override
    public void onTopicCollected(int collectStatus) {
        collecting = false;
        if (null != collectIv) {
            // A status of 1 means collected; any other value means not collected.
            collected = collectStatus == 1;
            if (collected) {
                collectIv.setImageResource(R.drawable.me_favorite_select);
            } else {
                collectIv.setImageResource(R.drawable.me_favorite);
            }
        }
    }

    public void showCommentBar(View view) {
        // The tag lets onCommentSubmitted find and dismiss this dialog. The callback holds the
        // activity only weakly.
        CommentBarDialog dialog = CommentBarDialog.newInstance(getSupportFragmentManager());
        dialog.setListener(new CommentBarCallback(this))
                .setLayoutRes(R.layout.topic_comment_bar)
                .setTag("Comment_Bar_Dialog");
        getSupportFragmentManager().beginTransaction().add(dialog, "Comment_Bar_Dialog").commitAllowingStateLoss();
    }

    public void shareTopic(View view) {
        shareTopicId(topicId);
    }

    public void shareTopicId(String id) {
        Intent intent = new Intent(this, ShareDialogActivity.class);
        intent.putExtra("id", "" + id);
        intent.putExtra("type", "topic");
        startActivity(intent);
    }

    public void slideToComment(View view) {
        // The header index is always above 0 when present, because the article sits at 0. Without
        // a header, the list scrolls to its last item.
        if (null != recyclerView && items.size() > 0) {
            int commentPosition = findCommentPosition();
            if (commentPosition > 0) {
                scrollToPosition(recyclerView, commentPosition );
            } else {
                // Scroll to the last position
                scrollToPosition(recyclerView, items.size()-1);
            }
        }
    }

    /**
     * Finds the comments header by comparing each String item with the resource text. Returns -1
     * when there is no header.
     */
    private int findCommentPosition() {
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof String) {
                    String sample = (String) items.get(i);
                    if (getResources().getString(R.string.dict_topic_comments).equals(sample)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the draft so onCreate can restore it.
        outState.putString("user_input", draftComment);
        super.onSaveInstanceState(outState);
    }

    public void onCollectClick() {
        // The first callback sends the opposite of the current state, 1 to collect or 0 to
        // uncollect, unless a request is already pending. The second broadcasts the third-party
        // login action tagged onNavMoreBtnClick.
        SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
            @Override
            public void onGoogleSignIn() {
                if (!collecting && null != presenter) {
                    collecting = true;
                    presenter.collectTopic(topicId, collected ? 0 : 1);
                }
            }

            @Override
            public void onFacebookSignIn() {
                Intent intentLoginFail = new Intent();
                intentLoginFail.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                intentLoginFail.putExtra("login_view_type", "all_page");
                intentLoginFail.putExtra("login_event_type", "onNavMoreBtnClick");
                PandaApplication.getInstance().sendBroadcast(intentLoginFail);
            }
        });
    }

    protected void submitComment(String comment) {
        // Posting goes through a login check: CommentLoginCallback either posts the text or asks
        // for login.
        SignInManager.checkLoginStatus(new CommentLoginCallback(this, comment));
    }

    protected void setDraftComment(String comment) {
        draftComment = comment;
    }

    protected String getDraftComment() {
        return draftComment;
    }

    /**
     * Holds the activity weakly so a pending login check does not keep it alive. If the activity
     * is gone, both callbacks do nothing.
     */
    protected static class CommentLoginCallback implements SignInManager.SignInCallback {

        private final WeakReference<TopicDetailActivity> activityRef;
        private final String text;

        public CommentLoginCallback(TopicDetailActivity activity, String text) {
            activityRef = new WeakReference<TopicDetailActivity>(activity);
            this.text = new String(text);
        }

        @Override
        public void onGoogleSignIn() {
            TopicDetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.onCommentSubmitted(text);
            }
        }

        @Override
        public void onFacebookSignIn() {
            TopicDetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.onLoginRequired();
            }
        }
    }

    public void onCommentSubmitted(String comment) {
        // Dismissing first makes the dialog hand its text back as the draft. onCommentAdded
        // clears that draft only on success.
        Fragment fg = getSupportFragmentManager().findFragmentByTag("Comment_Bar_Dialog");
        if (null != fg) {
            ((DialogFragment) fg).dismiss();
        }
        hideKeyboard();
        // submitting blocks a second send until onCommentFailed resets it.
        if (null != presenter && !submitting) {
            submitting = true;
            presenter.commentTopic(comment);
        }
    }

    /**
     * Links the dialog to the activity without a strong reference. Submit goes to submitComment
     * and dismissal stores the draft. getText returns the draft, or "" if the activity is gone.
     */
    protected static class CommentBarCallback implements CommentBarDialog.CommentInputListener {

        private final WeakReference<TopicDetailActivity> activityRef;

        public CommentBarCallback(TopicDetailActivity activity) {
            activityRef = new WeakReference<TopicDetailActivity>(activity);
        }

        @Override
        public void onSubmit(String comment) {
            TopicDetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.submitComment(comment);
            }
        }

        @Override
        public void onDismissWithText(String comment) {
            TopicDetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.setDraftComment(comment);
            }
        }

        @Override
        public String getText() {
            TopicDetailActivity activity = activityRef.get();
            if (null != activity) {
                return activity.getDraftComment();
            }
            return "";
        }
    }

    /**
     * Sends the same third-party login broadcast as the like path, tagged onLikeBtnClick.
     */
    public void onLoginRequired() {
        Intent intentLoginFail = new Intent();
        intentLoginFail.setAction("com.chinese.zenvelix.token.faild.3rd_login");
        intentLoginFail.putExtra("login_view_type", "all_page");
        intentLoginFail.putExtra("login_event_type", "onLikeBtnClick");
        PandaApplication.getInstance().sendBroadcast(intentLoginFail);
    }

    /**
     * Methods called from the page's JavaScript. JavascriptInterface calls arrive on a WebView
     * background thread, so viewImage passes its work to messageHandler.
     */
    class ImageJsBridge {
        @JavascriptInterface
        public ArrayList<String> getImageUrlList(String[] array) {
            ArrayList<String> imageList = new ArrayList<>(Arrays.asList(array));
            // Storing the list lets a later viewImage build the preview window.
            imageUrls = imageList;
            return imageList;
        }

        @JavascriptInterface
        public void viewImage(String url) {
            if (null == url) {
                return;
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = url;
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void showError2(Throwable e) {
        // Every error shown here also releases the collect flag, so errors from other requests can
        // unblock collecting too.
        collecting = false;
        super.showError2(e);
    }
}
