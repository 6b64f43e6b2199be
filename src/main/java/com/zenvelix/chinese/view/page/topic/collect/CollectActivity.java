/*
 * Shows the user's collected topics as a list with pull-to-refresh and load-more paging. The
 * activity builds its views and a CollectPresenterImpl, asks for pages through loadTopics, and
 * gets results back through showArticles, showCategories and showError2. One loading flag is set
 * before each request and cleared by those callbacks, so refresh, scroll-to-end and resume never
 * start overlapping requests. Row taps open the detail, share or category screens, and a broadcast
 * receiver closes the screen when the token-failure action arrives.
 */
package com.zenvelix.chinese.view.page.topic.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.page.home.dict.bean.TopicCategory;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;
import com.zenvelix.chinese.view.page.topic.list.CategoryAllActivity;
import com.zenvelix.chinese.view.widget.RecycleScrollToEndListener;
import com.zenvelix.chinese.view.widget.XCRecyclerView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity implements TopicRecycleAdapter.ItemClickListener, CollectContract.CollectView {

    private XCRecyclerView topicList;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout emptyView;
    private LinearLayout networkErrorView;
    private ProgressWheel progressWheel;

    private CollectContract.CollectPresenter presenter;
    private TopicRecycleAdapter adapter;

    /**
     * True while a loadTopics request is outstanding. Only showArticles and showErrorMessage clear
     * it, so a request that never calls back blocks every later load.
     */
    boolean loading = false;
    /**
     * Category id to name pairs gathered by showCategories. onCategoryClick sends them to the
     * category screen and does nothing while the map is empty.
     */
    private ArrayListMap<Integer, String> categoryMap = new ArrayListMap<>();

    // Set once the token-failure broadcast closes the screen, so onResume does not reload
    private boolean tokenExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        initViews();

        // Registered here and unregistered in onDestroy, so the receiver stays live while the
        // activity is in the background.
        IntentFilter filter = new IntentFilter("com.chinese.zenvelix.token.faild.tip_dialog");
        registerReceiver(tokenReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The presenter is created here because onResume, which runs right after onCreate, starts the
     * first load with it.
     */
    @Override
    protected void initViews() {
        topicList = (XCRecyclerView) findViewById(R.id.rvl_category_container);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_vocab);
        emptyView = (RelativeLayout) findViewById(R.id.center_empty);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        networkErrorView = (LinearLayout) findViewById(R.id.error_network);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(layoutManager);
        adapter = new TopicRecycleAdapter(this);
        adapter.setClickListener(this);
        topicList.setAdapter(adapter);
        presenter = new CollectPresenterImpl(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe made during a load is ignored, and the refresh spinner stays until that
                // earlier request finishes. fromStart=true restarts from page 0.
                if (!loading) {
                    loading = true;
                    presenter.loadTopics(true);
                }
            }
        });

        topicList.addOnScrollListener(new RecycleScrollToEndListener() {
            @Override
            public void onScrolledToEnd(View view) {
                if (loading) {
                    return;
                }

                // The footer spinner shown here stays visible until showArticles or
                // showErrorMessage hides it.
                if (presenter != null) {
                    loading = true;
                    if (loadMoreView != null) {
                        loadMoreView.setVisibility(View.VISIBLE);
                    }
                    presenter.loadTopics(false);
                }
            }
        });

        // This runs inside onCreate, before any result can arrive, so loadMoreView is already set
        // when showArticles uses it without a null check.
        initLoadMoreView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen reloads from the start, for example after a topic detail
        // screen closes, unless a load is running or the token broadcast has already finished the
        // activity.
        if (!loading && !tokenExpired) {
            presenter.loadTopics(true);
            loading = true;
        }
    }

    /**
     * The list is the presenter's accumulated list, which the adapter keeps by reference. For a
     * null or empty list only the spinners are stopped, and the empty view is left as it was.
     */
    @Override
    public void showArticles(ArrayList<ArticleBean> articles) {
        loadMoreView.setVisibility(View.GONE);
        loading = false;
        adapter.setArticles(articles);
        if (articles == null || articles.size() == 0) {
            hideLoadingState();
        } else {
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            progressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCategories(ArrayList<TopicCategory> categories) {
        // Null lists are ignored, and the map is never cleared, so each refresh puts the same ids
        // again.
        if (categories != null) {
            for (TopicCategory category : categories) {
                categoryMap.put(category.getId(), category.getName());
            }
        }
    }

    View loadMoreView;
    TextView loadMsgView;

    private void initLoadMoreView() {
        // Inflated without a parent and added as the list footer. The spinner starts INVISIBLE, so
        // it keeps its space until the first load-more.
        View rootView = LayoutInflater.from(this).inflate(R.layout.qa_loadmore, null);
        loadMoreView = rootView.findViewById(R.id.pb);
        loadMoreView.setVisibility(View.INVISIBLE);
        loadMsgView = (TextView) rootView.findViewById(R.id.load_msg);
        topicList.addFooterView(rootView);
    }

    @Override
    public void showError2(Throwable e) {
        // Every failure is shown as the no-network message, whatever the throwable is, before
        // BaseActivity's own handling runs.
        showErrorMessage(R.string.error_no_network);
        super.showError2(e);
    }

    /**
     * Clears the flag so the next trigger can retry, stops every spinner and shows a toast. The
     * rows already loaded stay in the list.
     */
    public void showErrorMessage(int resId) {
        loading = false;
        refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.VISIBLE);
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
        showToastById(resId);
    }

    public void hideLoadingState() {
        refreshLayout.setRefreshing(false);
        progressWheel.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one onArticleClick uses, so this runs only on return from a topic
        // detail screen, and only when VoteManager allows the topic prompt.
        if (requestCode == 1 && VoteManager.shouldShowVote(VoteManager.VoteTrigger.TOPIC)) {
            showRateDialog("7");
        }
    }

    @Override
    public void onShareClick(final int articleId) {
        Intent shareIntent = new Intent(this, ShareDialogActivity.class);
        shareIntent.putExtra("id", articleId + "");
        shareIntent.putExtra("type", "topic");
        startActivity(shareIntent);
    }

    @Override
    public void onArticleClick(ArticleBean item) {
        Intent articleIntent = new Intent(this, TopicDetailActivity.class);
        articleIntent.putExtra("need_show_status_bar", true);
        // The same id goes into both extras as a string.
        articleIntent.putExtra("dict_topic_id", item.id + "");
        articleIntent.putExtra("obj_id", item.id + "");
        articleIntent.putExtra("img", item.imgName);
        startActivityForResult(articleIntent, 1);
    }

    @Override
    public void onCategoryClick(int category_id) {
        if (categoryMap.size() > 0) {
            Intent intent = new Intent(this, CategoryAllActivity.class);
            intent.putExtra("topic_category_map", categoryMap);
            intent.putExtra("topic_show_category", category_id);
            intent.putExtra("need_show_status_bar", true);
            startActivity(intent);
        }
    }

    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set before finish, so an onResume that still runs does not start another
            // load.
            tokenExpired = true;
            finish();
        }
    };
}
