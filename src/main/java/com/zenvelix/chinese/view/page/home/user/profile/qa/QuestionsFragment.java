/*
 * Shows one list on a profile page: the user's questions, answers, likes or best answers, or their
 * following or follower users. Which one depends on the "route_id" intent extra. The fragment
 * builds a QuestionListPresenter for that route and reacts to it through the QuestionsView
 * callbacks: showQuestions or showUserProfile fill the adapter, setNoMore stops paging, and
 * showError swaps in the error or empty views. A refresh runs on every resume, on "try again" and
 * on the login-update broadcast. Pull-to-refresh calls reload, and scrolling to the end calls
 * loadMore. onPause clears the presenter's data, so each return to the page reloads it.
 */
package com.zenvelix.chinese.view.page.home.user.profile.qa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.home.user.profile.follow.UserRecycleAdapter;
import com.zenvelix.chinese.view.page.qa.questions.QuestionItem;
import com.zenvelix.chinese.view.page.qa.questions.QuestionListPresenter;
import com.zenvelix.chinese.view.page.qa.questions.QuestionsContract;
import com.zenvelix.chinese.view.widget.MultiItemDivider;
import com.zenvelix.chinese.view.widget.RecycleScrollToEndListener;
import com.zenvelix.chinese.view.widget.XCRecyclerView;

import java.util.List;

public class QuestionsFragment extends BaseFragment implements View.OnClickListener, QuestionsContract.QuestionsView {

    SwipeRefreshLayout refreshLayout;
    XCRecyclerView recyclerView;
    QuestionsAdapter questionAdapter;
    UserRecycleAdapter userAdapter;
    QuestionListPresenter presenter;
    View progressWheel;
    View loadMoreView;
    View errorNetworkView;
    View emptyView;
    TextView countText;
    TextView infoText;
    TextView loadMsgText;
    TextView emptyTipText;
    private boolean fromNotification;
    private boolean showTopBar;
    /**
     * Paging flags for the scroll-to-end listener: noMoreContent is set by setNoMore, and
     * loadingMore stays true from a loadMore request until the presenter answers with data or an
     * error.
     */
    boolean noMoreContent = false;
    boolean loadingMore = false;
    int count = 0;
    String filter = "";
    /**
     * Set in onCreate when the login-update receiver is registered, and checked in onDestroy so
     * unregisterReceiver runs only once.
     */
    private Boolean receiverRegistered = false;
    /**
     * Stays -1 until onViewCreated reads the "route_id" extra; it picks the title, empty text,
     * adapter type and presenter route.
     */
    private int routeId = -1;
    /**
     * showCount returns at once while this is false.
     */
    private boolean showCount = false;
    private boolean hasData = false;
    /**
     * Starts as the app's own uuid but is replaced in onViewCreated by the "uid" extra, which may
     * be null; getUid falls back to the app uuid in that case.
     */
    private String uid = PandaApplication.getUuid();

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_questions, null);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        routeId = getRouteIntent().getIntExtra("route_id", -1);
        uid = getRouteIntent().getStringExtra("uid");
        // The presenter must exist before onResume calls refresh, and that holds because
        // onViewCreated runs first.
        presenter = new QuestionListPresenter(this, routeId);
        errorNetworkView = view.findViewById(R.id.error_network);
        view.findViewById(R.id.try_again).setOnClickListener(this);
        progressWheel = view.findViewById(R.id.progress_wheel);
        emptyView = view.findViewById(R.id.center_empty);
        emptyTipText = (TextView) view.findViewById(R.id.center_empty_tip);

        // The top bar, title and empty-state tip are set up for every route except 1.
        if (this.routeId != 1) {
            Intent intent = getRouteIntent();
            if (intent != null) {
                showTopBar = intent.getBooleanExtra("need_show_top_bar_me_qa", false);
                fromNotification = intent.getBooleanExtra("from_notification", false);
            }


            if (showTopBar) {
                View topBar = view.findViewById(R.id.top_bar);
                topBar.setVisibility(View.VISIBLE);
            }
            TextView title = (TextView)view.findViewById(R.id.title);
            view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            // Picks the "self" wording when the viewer is the profile owner. For example, if no
            // "uid" extra was passed, getUid returns the app uuid, so the two match and route 207
            // shows the self_no_ask_questions tip. Route ids not listed below leave the title and
            // tip unchanged.
            if(PandaApplication.getUuid() !=null && PandaApplication.getUuid().equals(getUid())){
                    switch (routeId){
                        case 207:
                            title.setText(R.string.m_question);
                            emptyTipText.setText(R.string.self_no_ask_questions);
                            break;
                        case 208:
                            title.setText(R.string.m_answer);
                            emptyTipText.setText(R.string.self_no_ask_answerd);
                            break;
                        case 209:
                            title.setText(R.string.m_like);
                            emptyTipText.setText(R.string.self_no_ask_like);
                            break;
                        case 210:
                            title.setText(R.string.m_best);
                            emptyTipText.setText(R.string.self_no_ask_best);
                            break;
                        case 212:
                            title.setText(R.string.m_following);
                            emptyTipText.setText(R.string.self_no_following_hint);
                            break;
                        case 213:
                            title.setText(R.string.m_follower);
                            emptyTipText.setText(R.string.self_no_follower_hint);
                            break;
                    }
            }else {
                switch (routeId){
                    case 207:
                        title.setText(R.string.m_question);
                        emptyTipText.setText(R.string.no_ask_questions);
                        break;
                    case 208:
                        title.setText(R.string.m_answer);
                        emptyTipText.setText(R.string.no_ask_answerd);
                        break;
                    case 209:
                        title.setText(R.string.m_like);
                        emptyTipText.setText(R.string.no_ask_like);
                        break;
                    case 210:
                        title.setText(R.string.m_best);
                        emptyTipText.setText(R.string.no_ask_best);
                        break;
                    case 212:
                        title.setText(R.string.m_following);
                        emptyTipText.setText(R.string.no_following_hint);
                        break;
                    case 213:
                        title.setText(R.string.m_follower);
                        emptyTipText.setText(R.string.no_follower_hint);
                        break;
                }
            }

        }

        recyclerView = (XCRecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // Routes 212 and 213 list users through userAdapter. Every other route lists questions, so
        // only one of the two adapters is ever built, and the callbacks below null-check or pick
        // the adapter by route.
        if (routeId == 213 || routeId == 212) {
            showFollowList();
        } else {
            showQuestionList(routeId);
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through reload, while resume, retry and the broadcast use
                // refresh.
                presenter.reload();
            }
        });
        recyclerView.addOnScrollListener(new RecycleScrollToEndListener() {
            @Override
            public void onScrolledToEnd(View v) {
                // loadingMore is raised before the request, so repeated end-of-scroll events
                // during one request start only one loadMore. The null check covers scroll events
                // before initLoadMoreView has run.
                if (!noMoreContent && !loadingMore && loadMoreView != null) {
                    loadingMore = true;
                    loadMoreView.setVisibility(View.VISIBLE);
                    presenter.loadMore();
                }
            }
        });
        // The footer is added after the adapter is attached and stays hidden until a load-more
        // starts.
        initLoadMoreView();
    }

    protected void showQuestionList(int routeId) {
        MultiItemDivider divider = new MultiItemDivider(getContext(), LinearLayoutManager.VERTICAL, R.drawable.ask_divider);
        divider.setLastItemMode(0);
        recyclerView.addItemDecoration(divider);
        questionAdapter = new QuestionsAdapter(getContext(), routeId);
        questionAdapter.setOnItemClikListener(new QuestionsAdapter.QuestionItemClickListener() {
            @Override
            public void onItemClick(QuestionItem questionItem, View v) {
                // Opens the question detail route 204, passing both the question id and the item
                // itself as extras.
                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 204);
                intent.putExtra("qa_question_id", questionItem.getId());
                intent.putExtra("qa_question_bean", questionItem);
                startActivity(intent);

            }
        });
        recyclerView.setAdapter(questionAdapter);
    }

    protected void showFollowList() {
        MultiItemDivider divider = new MultiItemDivider(getContext(), LinearLayoutManager.VERTICAL, R.drawable.follow_list_divider);
        divider.setLastItemMode(0);
        recyclerView.addItemDecoration(divider);


        userAdapter = new UserRecycleAdapter(getContext(), routeId);
        userAdapter.setOnItemClickListener(new UserRecycleAdapter.UserItemClickListener() {
            @Override
            public void onItemClick(UserProfileBean userItem, View v) {

            }
        });
        // Opens the tapped user's profile through route 12, passing that user's uid.
        userAdapter.setOnItemClickListener(new UserRecycleAdapter.UserItemClickListener() {
            @Override
            public void onItemClick(UserProfileBean userItem, View v) {
                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 12);
                intent.putExtra("uid", userItem.getUid());
                startActivity(intent);


            }
        });
        recyclerView.setAdapter(userAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onPause() {
        // Clearing the presenter data here pairs with the refresh in onResume, so the list is
        // fetched again each time the page comes back.
        if (presenter != null) {
            presenter.clearData();
        }
        super.onPause();
    }

    private void initLoadMoreView() {
        // Inflated with no parent and hidden at first; the scroll listener shows it while a page
        // is loading.
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.qa_loadmore, null);
        if (loadMoreView != null) {
            loadMsgText = (TextView) loadMoreView.findViewById(R.id.load_msg);
            loadMoreView.setVisibility(View.GONE);
            recyclerView.addFooterView(loadMoreView);
        }

    }

    /**
     * The Handler is bound to the looper of the thread that creates the fragment. The broadcast
     * receiver posts its refresh to it.
     */
    Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_notification:
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 201);
                startActivity(intent);
                break;
            case R.id.try_again:
                // Retry hides the network error, shows the progress wheel and asks the presenter
                // for a fresh load.
                errorNetworkView.setVisibility(View.GONE);
                progressWheel.setVisibility(View.VISIBLE);
                presenter.refresh();
                break;
        }
    }

    @Override
    public void setNoMore(boolean noMore) {
        // Only a true value changes the footer: it is hidden and its message becomes "No more
        // content". A false value only updates the flag, so the scroll listener may page again.
        noMoreContent = noMore;
        if (noMoreContent) {
            if (loadMoreView != null) {
                loadMoreView.setVisibility(View.GONE);
            }
            loadMsgText.setText("No more content");
        }

    }

    @Override
    public void showQuestions(List<QuestionItem> questions) {
        loadingMore = false;
        progressWheel.setVisibility(View.GONE);
        // An empty result shows the empty view. The adapter is updated with every non-null list.
        if (questions.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            hasData = true;
            errorNetworkView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (questions != null) {
            questionAdapter.setQuestions(questions);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showUserProfile(List<UserProfileBean> userProfileBeens) {
        loadingMore = false;
        progressWheel.setVisibility(View.GONE);
        if (userProfileBeens.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            hasData = true;
            errorNetworkView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (userAdapter != null) {
            userAdapter.setUsers(userProfileBeens);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showCount(int count, String infoStr) {
        // When shown, the count is blank for zero or negative values. For example, 0 gives "" and
        // 5 gives "5". An empty info string is shown as "Nothing".
        if (!showCount) return;
        this.count = count;
        countText.setText(count > 0 ? "" + count : "");
        if (!StringUtils.isEmpty(infoStr)) {
            infoText.setText(infoStr);
        } else {
            infoText.setText("Nothing");
        }
    }


    @Override
    public void showError(int flag) {
        // Every error first stops the progress wheel and the pull-to-refresh spinner and clears
        // loadingMore, so paging can be tried again.
        loadingMore = false;
        progressWheel.setVisibility(View.GONE);

        refreshLayout.setRefreshing(false);
        switch (flag) {
            // Flag 0 is treated as a network error. If the current adapter already holds items,
            // only a toast appears and the list stays visible. If it holds nothing, the list is
            // swapped for the error view, whose "try again" button refreshes.
            case 0:
                if (routeId == 212 || routeId == 213) {
                    if (userAdapter != null && userAdapter.getUsers() != null && userAdapter.getUsers().size() > 0) {
                        showToast(getStringSafe(R.string.error_no_network));
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        errorNetworkView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (questionAdapter != null && questionAdapter.getQuestions() != null && questionAdapter.getQuestions().size() > 0) {
                        showToast(getStringSafe(R.string.error_no_network));
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        errorNetworkView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            // Flag 1 hides the list and shows the empty view. Any other flag changes only the
            // loading indicators above.
            case 1:
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                KLog.debug("woqu", emptyView.getVisibility());
                break;

        }
    }

    @Override
    public String getUid() {
        // Covers both a null and an empty "uid" extra by falling back to the app's own uuid. The
        // result is cached in the field.
        if (StringUtils.isEmpty(uid)) {
            uid = PandaApplication.getUuid();
        }
        return uid;
    }

    @Override
    public String getTypeId() {
        // Returns the filter passed to setFilter, or "" if none was set.
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }


    private void onVisible2() {

    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible2();
        // Runs a refresh on every resume, including the first after onViewCreated.
        presenter.refresh();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible2();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getContext is null once the fragment is detached, and then unregistering is skipped.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is logged and not rethrown.
        if (getContext() != null) {
            try {
                if (receiverRegistered) {
                    getContext().unregisterReceiver(receiver);
                }
                receiverRegistered = false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                KLog.e(e.getMessage());
            }
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                // The refresh is posted to the handler so it runs on the handler's thread instead
                // of inside onReceive.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refresh();
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the login-update action, so the list refreshes when that broadcast arrives.
        // The receiver stays registered from onCreate until onDestroy.
        IntentFilter updateFilter = new IntentFilter(
                "com.zenvelix.login_update_ui");
        getContext().registerReceiver(receiver, updateFilter);
        receiverRegistered = true;
    }


    // 从通知页面跳转到自己的关注者列表时，返回时可能需要显示投票页
    @Override
    public boolean isInterceptingBack() {
        // Every condition must hold: the page was opened from a notification with the top bar
        // shown, it is route 213 for the viewer's own uid, and VoteManager allows the FOLLOW
        // trigger. When they all hold, the rate dialog is shown and true consumes the back press.
        // Otherwise the base class decides.
        boolean shouldShowVote = fromNotification && showTopBar && routeId == 213
                && PandaApplication.getUuid().equals(uid) && VoteManager.shouldShowVote(VoteManager.VoteTrigger.FOLLOW);

        if (shouldShowVote) {
            showRateDialog("6");
            return true;
        }

        return super.isInterceptingBack();
    }


}
