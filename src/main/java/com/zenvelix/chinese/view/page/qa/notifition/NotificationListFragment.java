/*
 * Shows one category of notifications in a scrolling list with pull-to-refresh, load-more on
 * scroll end and a footer for the paging state. Creating the view builds a presenter bound to this
 * fragment and starts the first load; the presenter then calls back with lists, paging state and
 * errors. A click marks the item read, opens either a profile or a question screen, and in the
 * reply list may lead to a rating prompt on the next resume. The list type must be set before the
 * view is created, because the first load asks for the type name at once.
 */
package com.zenvelix.chinese.view.page.qa.notifition;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenvelix.chinese.AppConfig;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.widget.RecycleScrollToEndListener;
import com.zenvelix.chinese.view.widget.MultiItemDivider;
import com.zenvelix.chinese.view.widget.XCRecyclerView;

import java.util.List;

public class NotificationListFragment extends BaseFragment implements View.OnClickListener, NotificationContract.View2 {
    NotificationPresenter presenter;
    NotificationAdapter adapter;
    XCRecyclerView recyclerView;
    View emptyView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Set by the presenter through setNoMore; while true, scrolling to the end requests nothing.
     */
    boolean noMoreContent = false;
    View loadMoreProgress;
    TextView loadMoreText;
    /**
     * Selects the category: 0 is reply, 1 is like and 2 is best; only type 0 takes part in reply
     * tracking and the rating prompt.
     */
    private int listType = 0;
    boolean needRefresh = false;
    /**
     * Becomes true when a clicked reply differs from the one saved in preferences, and is read in
     * onResume.
     */
    boolean voteChanged = false;
    NotificationContract.ErrorListener errorListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created for each view, so its list and time cursors start empty.
        presenter = new NotificationPresenter(this);
        emptyView = view.findViewById(R.id.center_empty);
        recyclerView = view.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        MultiItemDivider divider = new MultiItemDivider(getContext(), LinearLayoutManager.VERTICAL, R.drawable.notification_divider);
        divider.setLastItemMode(0);
        recyclerView.addItemDecoration(divider);
        adapter = new NotificationAdapter(getContext());
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for items newer than the newest one held, or does a full
                // fetch when the list is empty.
                presenter.loadNewer();
            }
        });
        recyclerView.addOnScrollListener(new RecycleScrollToEndListener() {
            @Override
            public void onScrolledToEnd(View current_view) {
                super.onScrolledToEnd(current_view);
                // loading more
                if (!noMoreContent) {
                    // Does nothing when the presenter holds no items, because it has no oldest
                    // time to page from.
                    presenter.loadMore();
                }
            }
        });

        adapter.setOnItemClikListener(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotificationItem item, View view) {
                // The first click in the reply list saves that reply id; a later click on the same
                // id changes nothing, and a click on another id sets voteChanged. For example,
                // with nothing saved, a click on 57 stores 57, and a later click on 60 sets the
                // flag.
                if(listType == 0) {
                    int savedReplyId = PandaApplication.getPrefs().getInt("vote_xxx_", -1);
                    if(savedReplyId == -1) {
                        // 记录
                        PandaApplication.getPrefs().putInt("vote_xxx_", item.getReplyId());
                    }else if(savedReplyId != item.getReplyId()) {
                        // 数据发生了变化
                        voteChanged = true;
                    }
                }

                // Posts the read acknowledgement and shows the presenter's list again without
                // waiting for the answer.
                presenter.markRead(item);

                KLog.d("slss", "ssss", item.getParentId());

                // Type 4 opens route 213 for the current user's own profile; every other type
                // opens route 204, the question detail, with the question, parent and reply ids.
                if(item.getNotificationType() == 4) {
                    // follow
                    Intent i = new Intent();
                    i.putExtra("route_id", 213);
                    i.putExtra("need_show_status_bar", true);
                    i.putExtra("uid", PandaApplication.getUuid());
                    i.putExtra("need_show_top_bar_me_qa", true);
                    i.putExtra("from_notification", true);
                    startActivity(i);
                }else {
                    // jump to qa detail
                    Intent i = new Intent();
                    i.putExtra("need_show_status_bar", true);
                    i.putExtra("route_id", 204);
                    i.putExtra("qa_question_id", item.getQuestionId());
                    i.putExtra("qa_notification_pid", item.getParentId());
                    i.putExtra("qa_notification_rid", item.getReplyId());
                    startActivity(i);
                }

                if(item.getBroadcastOnRead()) {
                    Intent messageIntent = new Intent("com.zenvelix.chinese.notification_read");
                    getContext().sendBroadcast(messageIntent);
                }
            }
        });

        // The footer must exist before the first load, since setNoMore and showLoadError change
        // its views.
        addLoadMoreView();
        presenter.refresh();
    }



    private void addLoadMoreView() {
        View loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.qa_loadmore, null);
        loadMoreProgress = loadMoreView.findViewById(R.id.pb);
        loadMoreText = loadMoreView.findViewById(R.id.load_msg);
        recyclerView.addFooterView(loadMoreView);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void setNoMore(boolean noMore) {
        // Clearing the flag only shows the progress bar again and leaves the footer text as it
        // was.
        noMoreContent = noMore;
        if (noMoreContent) {
            loadMoreProgress.setVisibility(View.GONE);
            loadMoreText.setText("No more content");
        } else {
            loadMoreProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNotifications(List<NotificationItem> notifcations) {
        // The empty view follows the list size, and the refresh spinner stops on every delivered
        // list.
        if(notifcations.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(notifcations);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void refresh() {
        presenter.refresh();
    }

    @Override
    public void onDataChanged() {
        // Called for each unread item that the presenter converts; it also sets the
        // application-wide AppConfig flag.
        needRefresh = true;
        AppConfig.enabled = true;
    }

    @Override
    public String getTypeName() {
        // Any list type other than 0, 1 or 2 falls back to the reply category.
        switch (listType) {
            case 0:
                return "reply";
            case 1:
                return "like";
            case 2:
                return "best";
        }
        return "reply";
    }

    public void setOnErrorListener(NotificationContract.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void showLoadError() {
        // Stops both progress indicators before handing the failure to the listener, if one is
        // set.
        loadMoreProgress.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        if(errorListener != null) {
            errorListener.onLoadError();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rating prompt needs all of these: a reply changed, more than one item in the
        // adapter, approval from VoteManager, and the reply list.
        if(voteChanged && adapter != null && adapter.items.size() > 1) {
            if(VoteManager.shouldShowVote(VoteManager.VoteTrigger.QA_ANSWERED) && listType == 0) {
                showRateDialog("1");
            }
        }
    }

    /**
     * Shows the footer progress and reloads from scratch, so the presenter's list and cursors are
     * reset.
     */
    public void showLoadMore() {
        loadMoreProgress.setVisibility(View.VISIBLE);
        presenter.refresh();
    }
}
