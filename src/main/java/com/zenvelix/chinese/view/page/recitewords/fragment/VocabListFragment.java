/*
 * Shows a pull-to-refresh, paged list of vocabulary for one category and word status, loaded
 * through a VocabPresenter. showVocabs, showError, onSuccess and onError switch the screen between
 * the list, the network error layout and the empty layout. The first page loads in onViewCreated
 * and again on refresh. Scrolling to the end asks for the next page while the total from
 * newInstance allows it, and loadingMore both blocks a second request and makes showVocabs append
 * rather than replace. Tapping a word opens RouteActivity and logs an event through the host
 * VocabListActivity.
 */
package com.zenvelix.chinese.view.page.recitewords.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;
import com.zenvelix.chinese.view.page.recitewords.VocabListActivity;
import com.zenvelix.chinese.view.page.recitewords.adapter.VocabAdapter;
import com.zenvelix.chinese.view.page.recitewords.contract.WordsContract;
import com.zenvelix.chinese.view.page.recitewords.presenter.VocabPresenter;
import com.zenvelix.chinese.view.widget.RecycleScrollToEndListener;
import com.zenvelix.chinese.view.widget.XCRecyclerView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class VocabListFragment extends Fragment implements VocabAdapter.OnDetailClickListener, WordsContract.VocabView {


  private SwipeRefreshLayout refreshLayout;
  private XCRecyclerView recyclerView;
  private VocabAdapter adapter;
  private List<VocabBean> words = new ArrayList<>();
  private int categoryId;
  /**
   * Zero-based index of the last page requested. It starts at 0 and goes back to 0 on refresh.
   */
  private int page;
  /**
   * Word count from the "max" argument, used only to decide whether another page of 20 exists.
   */
  private int total;
  private WordsContract.VocabActions presenter;
  private RelativeLayout emptyView;
  private ProgressWheel progressWheel;
  private LinearLayout errorView;
  private int wordStatus;
  /**
   * Set when a next-page request is sent and cleared by every result callback and by refresh.
   */
  boolean loadingMore = false;
  View loadMoreView;
  TextView loadMoreText;

  public static VocabListFragment newInstance(int id, int max, int status) {
    VocabListFragment fragment = new VocabListFragment();
    Bundle args = new Bundle();
    args.putInt("id", id);
    args.putInt("max", max);
    args.putInt("status", status);
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_vocab_list, null);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      categoryId = args.getInt("id");
      total = args.getInt("max");
      wordStatus = args.getInt("status");
    }

    emptyView = (RelativeLayout) view.findViewById(R.id.center_empty);
    progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
    errorView = (LinearLayout) view.findViewById(R.id.error_network);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_vocab);
    recyclerView = (XCRecyclerView) view.findViewById(R.id.rvl_vocab_container);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new VocabAdapter(getActivity(), words);
    adapter.setOnDetailClickListener(this);
    recyclerView.setAdapter(adapter);

    presenter = new VocabPresenter(this);
    // The first load asks for page 0, because page still has its default value.
    presenter.loadVocabs(categoryId, page, wordStatus);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Refresh goes back to page 0. loadingMore is cleared, so showVocabs replaces the list.
        loadingMore = false;
        page = 0;
        presenter.loadVocabs(categoryId, page, wordStatus);
      }
    });

    recyclerView.addOnScrollListener(new RecycleScrollToEndListener() {
      @Override
      public void onScrolledToEnd(View view) {
        super.onScrolledToEnd(view);
        if (loadingMore) {
          return;
        }

        // 每页 20 条
        if ((page + 1) * 20 < total) {
          loadMoreView.setVisibility(View.VISIBLE);
          loadingMore = true;
          page = page + 1;
          presenter.loadVocabs(categoryId, page, wordStatus);
        } else {
          loadMoreView.setVisibility(View.GONE);
        }
      }
    });

    addLoadMoreFooter();

  }

  /**
   * Inflates the footer with its progress bar invisible, so it keeps its space, and adds it
   * through XCRecyclerView.addFooterView.
   */
  private void addLoadMoreFooter() {
    View footer = LayoutInflater.from(getActivity()).inflate(R.layout.qa_loadmore, null);
    loadMoreView = footer.findViewById(R.id.pb);
    loadMoreView.setVisibility(View.INVISIBLE);
    loadMoreText = (TextView) footer.findViewById(R.id.load_msg);
    recyclerView.addFooterView(footer);

  }

  @Override
  public void showVocabs(List<VocabBean> beans) {
    // The footer spinner stays visible only when more than 20 items arrive in one response, so a
    // page of exactly 20 hides it.
    if (beans.size() > 20) {
      loadMoreView.setVisibility(View.VISIBLE);
    } else {
      loadMoreView.setVisibility(View.INVISIBLE);
    }

    emptyView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
    // A load-more response is appended to words, and any other response replaces the list. In both
    // cases words is changed in place and the adapter is then told through notifyDataSetChanged.
    if (loadingMore) {
      loadingMore = false;
      refreshLayout.setVisibility(View.VISIBLE);
      refreshLayout.setRefreshing(false);
      progressWheel.setVisibility(View.GONE);
      words.addAll(beans);
      adapter.notifyDataSetChanged();
    } else {
      refreshLayout.setVisibility(View.VISIBLE);
      refreshLayout.setRefreshing(false);
      progressWheel.setVisibility(View.GONE);
      words.clear();
      words.addAll(beans);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showError(String message) {
    // Clearing loadingMore lets a later scroll send a new request. A failed next page is moved back
    // so it is requested again.
    if (loadingMore) {
      page = page - 1;
    }
    loadingMore = false;
    refreshLayout.setRefreshing(false);
    refreshLayout.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    errorView.setVisibility(View.VISIBLE);
    progressWheel.setVisibility(View.GONE);
  }

  @Override
  public void onSuccess() {
    // Hides the list and shows the network error layout. Unlike showError, it leaves page as it
    // is.
    loadingMore = false;
    refreshLayout.setRefreshing(false);
    refreshLayout.setVisibility(View.GONE);
    progressWheel.setVisibility(View.GONE);
    errorView.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
  }

  @Override
  public void onError() {
    // Hides the list and shows the empty layout. As in onSuccess, page is left as it is.
    loadingMore = false;
    refreshLayout.setRefreshing(false);
    refreshLayout.setVisibility(View.GONE);
    progressWheel.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
    errorView.setVisibility(View.GONE);
  }

  @Override
  public void onDetailClick(VocabBean vocabBean) {

    // The word id goes in twice: as a string under "obj_id" and as an int under "dict_word_id".
    // setClass with the application context only names the target component.
    Intent intent = new Intent();
    intent.putExtra("need_show_status_bar", true);
    intent.putExtra("route_id", 301);
    intent.putExtra("obj_id", vocabBean.id + "");
    intent.putExtra("dict_word_id", vocabBean.id);
    intent.setClass(PandaApplication.getInstance(), RouteActivity.class);

    // The activity is started and the "vocab_detail" event with the word id is logged only while
    // the fragment is attached. The cast requires the host to be a VocabListActivity.
    if (getActivity() != null) {
      getActivity().startActivity(intent);
      Bundle properties = new Bundle();
      properties.putInt("word_id", vocabBean.id);
      ((VocabListActivity) getActivity()).logEvent3("vocab_detail", properties);
    }

  }
}
