/*
 * Shows a paged, pull-to-refresh list of questions as the view side of QuestionsContract, backed
 * by a QuestionListPresenter. onCreate registers a broadcast receiver whose callbacks pass through
 * a weak-referencing Handler into presenter.refresh(). onViewCreated reads the route and uid from
 * the activity's intent, builds the presenter, wires the list, swipe refresh and load-more footer,
 * and only then marks the fragment prepared. The first request comes from onStart via onShown, and
 * scrolling to the end drives load-more. The presenter answers through showQuestions, showError
 * and setNoMore, which clear the loading state and switch between the list, empty and
 * network-error views.
 */
package com.zenvelix.chinese.view.page.qa.questions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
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
import com.zenvelix.chinese.view.widget.RecycleScrollToEndListener;
import com.zenvelix.chinese.view.widget.MultiItemDivider;
import com.zenvelix.chinese.view.widget.XCRecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

public class QuestionsFragment extends BaseFragment implements View.OnClickListener, QuestionsContract.QuestionsView {

    XCRecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;

    QuestionsAdapter adapter;
    QuestionListPresenter presenter;
    /**
     * hasNoMore and isLoading together gate the scroll-to-end listener, so at most one loadMore is
     * in flight and none is sent after the last page; isLoading is set by the listener and cleared
     * in showQuestions and showError.
     */
    boolean hasNoMore = false;
    boolean isLoading = false;
    int count = 0;
    View progressWheel;
    View loadMoreProgress;
    View questionButton;
    TextView countText;
    TextView descText;
    TextView loadMoreMsgView;
    TextView emptyTipView;
    View emptyView;
    View errorNetworkView;
    /**
     * Starts empty and holds the decimal text of the int passed to setTypeId, e.g. setTypeId(3)
     * makes getTypeId() return "3".
     */
    String typeId = "";
    private Boolean receiverRegistered = false;
    private Boolean hasPendingUpdate = false;
    /**
     * Read from the activity's "route_id" extra in onViewCreated, defaulting to -1; it is passed
     * to the presenter and decides the header layout.
     */
    private int routeId = -1;
    /**
     * Set when an item opens the detail screen; it is passed to adapter.setItems and makes the
     * next onResume redraw the whole list once before clearing it.
     */
    private boolean needRefresh = false;

    private boolean countEnabled = false;

    /**
     * Becomes true only when a non-empty page arrives, so after an empty result or an error every
     * later onShown asks for data again.
     */
    private boolean isLoaded = false;

    /**
     * Forwards the login and new-question broadcasts as message 0 to refreshHandler, which calls
     * requestData; a broadcast arriving while presenter is still null, between onCreate and
     * onViewCreated, is dropped.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (presenter != null) {
                refreshHandler.sendEmptyMessage(0);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_questions, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both extras come from the hosting activity; getStringExtra returns null when "uid" is
        // absent, and getUid replaces a value StringUtils.isEmpty reports as empty with the
        // application uuid.
        routeId = getActivity().getIntent().getIntExtra("route_id",-1);
        uid = getActivity().getIntent().getStringExtra("uid");
        // The presenter must exist before any listener wired below can fire, since refresh, reload
        // and loadMore all go through it.
        presenter = new QuestionListPresenter(this,routeId);
        errorNetworkView = view.findViewById(R.id.error_network);
        view.findViewById(R.id.try_again).setOnClickListener(this);
        progressWheel = view.findViewById(R.id.progress_wheel);
        emptyView = view.findViewById(R.id.center_empty);
        emptyTipView = ((TextView) view.findViewById(R.id.center_empty_tip));
        questionButton = view.findViewById(R.id.btn_quesetion);
        questionButton.setOnClickListener(this);

        // Any route other than 1 hides the ask button and shows the top bar with a back arrow;
        // routes 207 to 210 each set their own title and empty-list tip, and any other value keeps
        // the layout's texts.
        if(routeId!=1){
            questionButton.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
            TextView title = ((TextView) view.findViewById(R.id.title));
            view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            switch (routeId){
                case 207:
                    title.setText(R.string.m_question);
                    emptyTipView.setText(R.string.no_ask_questions);
                    break;
                case 208:
                    title.setText(R.string.m_answer);
                    emptyTipView.setText(R.string.no_ask_answerd);
                    break;
                case 209:
                    title.setText(R.string.m_like);
                    emptyTipView.setText(R.string.no_ask_like);
                    break;
                case 210:
                    title.setText(R.string.m_best);
                    emptyTipView.setText(R.string.no_ask_best);
                    break;
            }

        }
        recyclerView = (XCRecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(manager);
        MultiItemDivider divider = new MultiItemDivider(getContext(), LinearLayoutManager.VERTICAL, R.drawable.ask_divider);
        divider.setLastItemMode(0);
        recyclerView.addItemDecoration(divider);
        adapter = new QuestionsAdapter(getContext());
        adapter.setOnItemClikListener(new QuestionsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuestionItem item, View view) {
                // Flagged before leaving so that onResume redraws the list when the user comes
                // back from the detail screen.
                needRefresh = true;
                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 204);
                intent.putExtra("qa_question_id", item.getId());
                // The whole item travels in the intent as a Serializable extra next to its id;
                // request code 2 is the value onActivityResult checks for.
                intent.putExtra("qa_question_bean",item);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    QuestionsFragment.this.startActivityForResult(intent,2);
                }else{
                    QuestionsFragment.this.startActivityForResult(intent,2);
                }

            }
        });

        recyclerView.setAdapter(adapter);

        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through reload(), while the first load, the try-again
                // button and broadcasts use refresh().
                QuestionsFragment.this.presenter.reload();
            }
        });

        recyclerView.addOnScrollListener(new RecycleScrollToEndListener() {
            @Override
            public void onScrolledToEnd(View recyclerView) {
                super.onScrolledToEnd(recyclerView);
                // Example: with isLoading still true from an earlier scroll, a second scroll to
                // the end does nothing until showQuestions or showError clears it.
                if (!hasNoMore && !isLoading) {
                    isLoading = true;
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    QuestionsFragment.this.presenter.loadMore();
                }
            }
        });
        // The footer creates loadMoreProgress and loadMoreMsgView, which the scroll listener and
        // setNoMore use, so it must be in place before any data or scroll callback arrives.
        addLoadMoreFooter();

        // onShown refuses to load until this is set, so the views used by the presenter callbacks
        // exist before the first request.
        isPrepared = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start retries the first load through onShown; once isLoaded is true, coming back to
        // the screen sends no new request.
        onShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void addLoadMoreFooter() {
        // Inflated without a parent and attached through the list's own footer support below the
        // adapter items; its spinner stays hidden until a load-more starts.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.qa_loadmore, null);
        loadMoreProgress = footerView.findViewById(R.id.pb);
        loadMoreProgress.setVisibility(View.INVISIBLE);
        loadMoreMsgView = (TextView) footerView.findViewById(R.id.load_msg);
        this.recyclerView.addFooterView(footerView);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_notification:
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 201);
                startActivity(intent);
                break;
            case R.id.btn_quesetion:
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 203);
                startActivity(intent);
                break;
            // Swaps the error view back to the full-screen spinner and asks for the first page
            // again.
            case R.id.try_again:
                errorNetworkView.setVisibility(View.GONE);
                progressWheel.setVisibility(View.VISIBLE);
                presenter.refresh();
                break;
        }

    }

    @Override
    public void setNoMore(boolean noMore) {
        hasNoMore = noMore;
        if (hasNoMore) {
            this.loadMoreProgress.setVisibility(View.GONE);
            this.loadMoreMsgView.setText(R.string.qa_detail_no_more_hint);
        } else {
            this.loadMoreProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserProfile(List<UserProfileBean> datas) {
    }

    @Override
    public void showQuestions(List<QuestionItem> datas) {
        // Clears the load-more guard first, so the next scroll to the end can ask for another page
        // whatever this page held.
        isLoading = false;
        progressWheel.setVisibility(View.GONE);
        // An empty page shows the empty view, empties the adapter and leaves isLoaded false.
        if (datas.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            isLoaded = true;
            errorNetworkView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (datas != null)
            this.adapter.setItems(datas, needRefresh);
        // Ends the swipe spinner after both a pull-to-refresh and a plain refresh.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showCount(int count, String desc) {
        // Returns at once unless countEnabled is set, leaving count and both texts untouched.
        if (!countEnabled) {
            return;
        }
        this.count = count;
        // A count of 0 or less clears the text and 12 shows "12"; an empty desc falls back to the
        // qa_detail_nothing string.
        countText.setText(count > 0 ? count + "" : "");
        if (!StringUtils.isEmpty(desc)) {
            descText.setText(desc);
        } else {
            descText.setText(R.string.qa_detail_nothing);
        }
    }

    @Override
    public void showError(int errCode) {
        isLoading = false;
        progressWheel.setVisibility(View.GONE);
        this.refreshLayout.setRefreshing(false);
        // Code 0 with items already listed only shows a message and keeps the list, while with an
        // empty list the list is replaced by the network-error view whose try-again button calls
        // refresh. Code 1 shows the empty view, and any other code only ends the loading state
        // above.
        switch (errCode) {
            case 0:
                if (adapter.getItems().size() > 0) {
                    showErrorMessage(getStringSafe(R.string.error_no_network));
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    this.errorNetworkView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                KLog.i("woqu", emptyView.getVisibility());
                break;
            default:
                break;
        }
    }

    /**
     * Starts as the application uuid, is overwritten in onViewCreated by the activity's "uid"
     * extra, and is read through getUid.
     */
    String uid =  PandaApplication.getUuid();
    @Override
    public String getUid() {
        // Re-reads the application uuid on each call while the stored value is empty, so a uuid
        // that becomes available later is picked up.
        if (StringUtils.isEmpty(uid)) {
            uid =  PandaApplication.getUuid();
        }
        return uid;
    }

    @Override
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId + "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row once after returning from the detail screen, then clears the flag so
        // later resumes do not redraw.
        if (needRefresh){
            adapter.notifyDataSetChanged();
            needRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.getContext() != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the flag and the catch keep onDestroy from failing in that case.
                if (receiverRegistered) {
                    this.getContext().unregisterReceiver(updateReceiver);
                }
                receiverRegistered = false;
                // Drops any refresh message still queued, so no request is started for a destroyed
                // fragment.
                refreshHandler.removeCallbacksAndMessages(null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                KLog.e(e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions lead to the same refresh; registering here, before the view exists, is why
        // the receiver checks presenter for null.
        IntentFilter intentFilter = new IntentFilter("com.zenvelix.login_update_ui");
        intentFilter.addAction("com.zenvelix.new_ask_question");
        this.getContext().registerReceiver(updateReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * Created in a field initializer, so the no-argument Handler binds to the Looper of the thread
     * that constructs the fragment, and messages are handled on that thread.
     */
    private final QuestionsHandler refreshHandler = new QuestionsHandler(this);

    /**
     * Static and holding a WeakReference, so a queued message keeps no strong reference to the
     * fragment; once the fragment is collected, messages are ignored.
     */
    private static class QuestionsHandler extends Handler {

        private final WeakReference<QuestionsFragment> fragmentRef;

        public QuestionsHandler(QuestionsFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            QuestionsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Message 0 is the only one handled, and updateReceiver is its only sender.
                case 0:
                    fragment.requestData();
                    break;
            }
        }
    }

    /**
     * Does nothing until onViewCreated has built the presenter.
     */
    private void requestData() {
        if (presenter!=null) {
            presenter.refresh();
        }
    }

    @Override
    protected void onShown() {
        Log.d("QuestionsFragment", "isPrepared:" + isPrepared + ";isVisible:" + isLifecycleReady() + ";isLoaded:" + isLoaded + ";typeId:" + typeId);
        // Skips loading until onViewCreated has set isPrepared and isLifecycleReady() is true; the
        // first check covers an onShown call that comes before the view exists.
        if (!isPrepared || !isLifecycleReady()){
            return;
        }
        if (!isLoaded){
            requestData();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a return from the detail screen started with request code 2 can show the rating
        // dialog, and only when VoteManager allows it for QA_DETAIL; resultCode and data are never
        // checked.
        if(requestCode == 2&&VoteManager.shouldShowVote(VoteManager.VoteTrigger.QA_DETAIL)){
            showRateDialog("8");
        }
    }
}
