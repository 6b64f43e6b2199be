/*
 * Shows one category's topics as a paged list that reloads on pull-to-refresh and fetches more
 * when scrolled to the end. onViewCreated wires the RecyclerView and CategoryAdapter, creates a
 * TopicListPresenter and requests the first page. The presenter reports back through showArticles,
 * showEmpty, onSuccess and onError. The shared loading flag is set when a request starts and
 * cleared by those callbacks, and it blocks overlapping requests. Taps open the detail or share
 * screen, and returning from the detail screen may show a rating dialog.
 */
package com.zenvelix.chinese.view.page.topic.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.page.home.dict.callback.DictCallbacks;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;
import com.zenvelix.chinese.view.widget.RecycleScrollToEndListener;
import com.zenvelix.chinese.view.widget.XCRecyclerView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class TopicListFragment extends BaseFragment implements DictCallbacks.ArticleListView,
        CategoryAdapter.CategoryItemListener {

    /**
     * Bundle key that carries the category id from newInstance to onCreate.
     */
    private static final String ARG_CATEGORY_ID = "topic_category_id";

    /**
     * Set in onAttach and cleared in onDetach; the interface declares no methods, so it only
     * requires the host to implement it.
     */
    private OnFragmentInteractionListener listener;

    private DictCallbacks.OnStateChangedListener presenter;

    private CategoryAdapter adapter;

    private SwipeRefreshLayout refreshLayout;

    private XCRecyclerView recyclerView;

    private RelativeLayout emptyView;

    private ProgressWheel progressWheel;

    private LinearLayout errorView;

    // the categoryId for getting topic
    private int categoryId;

    /**
     * Storing the id in the arguments Bundle lets it survive when the system recreates the
     * fragment, which a constructor field would not.
     */
    public static TopicListFragment newInstance(int categoryId) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments categoryId stays 0, and that is what gets requested.
        if (getArguments() != null) {
            categoryId = getArguments().getInt(ARG_CATEGORY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_topic_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (XCRecyclerView) view.findViewById(R.id.rvl_category_container);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_vocab);

        emptyView = (RelativeLayout) view.findViewById(R.id.center_empty);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        errorView = (LinearLayout) view.findViewById(R.id.error_network);

        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The fragment itself handles row and share taps.
        adapter = new CategoryAdapter(view.getContext());
        adapter.setOnCategotyItemClickListener(this);

        recyclerView.setAdapter(adapter);

        // The flag is set before the first request so a swipe or scroll-to-end during that load is
        // ignored.
        presenter = new TopicListPresenter(this);
        loading = true;
        // refresh is true, so the presenter asks for offset 0 and resets its page count.
        presenter.loadTopics(categoryId, true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe during an active load only dismisses the spinner instead of starting a
                // second request.
                if (loading) {
                    refreshLayout.setRefreshing(false);
                } else {
                    // refresh true restarts from offset 0 and replaces all rows once the reply
                    // arrives.
                    presenter.loadTopics(categoryId, true);
                    loading = true;
                }

            }
        });

        recyclerView.addOnScrollListener(new RecycleScrollToEndListener() {
            @Override
            public void onScrolledToEnd(View view) {
                super.onScrolledToEnd(view);
                // Scroll callbacks can repeat. This guard stops a second page being requested
                // until showArticles, showEmpty, onSuccess or onError clears the flag.
                if (loading) {
                    return;
                }
                if (presenter != null) {
                    loading = true;
                    // refresh false makes the presenter use its page counter as the offset and
                    // append the reply to the rows it already holds.
                    presenter.loadTopics(categoryId, false);
                    if (loadMoreView != null) {
                        // Shows the footer spinner while the next page loads.
                        loadMoreView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The footer is created after the scroll listener is added, which is why onScrolledToEnd checks
        // loadMoreView for null.
        initLoadMoreView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that doesn't implement the interface fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                                       + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void showEmpty() {
        // Clears the in-flight flag and hides the spinners. Rows already shown stay in place.
        loading = false;
        refreshLayout.setRefreshing(false);
        progressWheel.setVisibility(View.GONE);
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess() {
        loading = false;
        refreshLayout.setRefreshing(false);
        // Restores the list and hides the spinner, error and empty views.
        refreshLayout.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        loading = false;
        refreshLayout.setRefreshing(false);
        // Hides the list and shows the empty view, keeping the error view hidden.
        refreshLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(ArticleBean topic) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
            intent.putExtra("need_show_status_bar", true);
            // The topic id is sent as a string under two keys; imgName passes as it is.
            intent.putExtra("dict_topic_id", "" + topic.id);
            intent.putExtra("obj_id", "" + topic.id);
            intent.putExtra("img", topic.imgName);
            // Request code 1 is what onActivityResult matches to know the detail screen has
            // closed.
            startActivityForResult(intent, 1);

            // Counts this topic visit for VoteManager, which onActivityResult later asks whether
            // to prompt.
            VoteManager.recordVoteAction(VoteManager.VoteTrigger.TOPIC);
        }

    }

    @Override
    public void onShareClick(ArticleBean topic) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ShareDialogActivity.class);
            intent.putExtra("id", "" + topic.id);
            intent.putExtra("type", "topic");
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the detail screen are checked; the result code and data are not read.
        if (requestCode == 1) {

            if (VoteManager.shouldShowVote(VoteManager.VoteTrigger.TOPIC)) {
                showRateDialog("7");
            }
        }
    }

    @Override
    public void showArticles(ArrayList<ArticleBean> topics) {

        // The size checked is the running total: a first page of 5 hides the footer, while 20
        // accumulated rows leave it as it was.
        if (topics == null || topics.size() < 9) {
            // stop load more if list is less than 9 items
            loadMoreView.setVisibility(View.GONE);
        }

        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Both branches update the views the same way and hand the adapter the list; only the
        // first also clears the loading flag.
        if (loading) {
            loading = false;
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            progressWheel.setVisibility(View.GONE);
            adapter.setItems(topics);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            progressWheel.setVisibility(View.GONE);
            adapter.setItems(topics);
        }
    }

    /**
     * Footer spinner and message; both stay null until initLoadMoreView runs at the end of
     * onViewCreated.
     */
    View loadMoreView;
    TextView loadMoreText;

    private void initLoadMoreView() {
        // Inflated with no parent because addFooterView attaches it below the rows.
        View loadMoreContainer = LayoutInflater.from(getContext())
                                               .inflate(R.layout.qa_loadmore, null);
        loadMoreView = loadMoreContainer.findViewById(R.id.pb);
        // INVISIBLE keeps the footer's space in the layout while hiding the spinner until a page
        // load starts.
        loadMoreView.setVisibility(View.INVISIBLE);

        loadMoreText = (TextView) loadMoreContainer.findViewById(R.id.load_msg);

        recyclerView.addFooterView(loadMoreContainer);

    }

    private int pageNumber = 0;

    /**
     * True from the moment a request is sent until a presenter callback clears it; shared by the
     * refresh and scroll listeners.
     */
    boolean loading = false;

    public interface OnFragmentInteractionListener {
    }

}
