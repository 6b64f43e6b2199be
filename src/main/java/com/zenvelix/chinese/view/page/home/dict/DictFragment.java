/*
 * Runs the dictionary home screen: a pull-to-refresh topic list under a header card for a featured
 * word, plus a progress wheel, an empty view and a network-error view. onViewCreated wires the
 * views, adapter, header and presenter. onStart asks the presenter for data, and the presenter
 * answers through showDict or showError, which decide which of the views is visible. Tapping a
 * topic or the header starts an activity with extras describing the target. The header's extras
 * use the dictId saved by the most recent showDict.
 */
package com.zenvelix.chinese.view.page.home.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.DictHome;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.widget.RecycleScrollToEndListener;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.XCRecyclerView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

public class DictFragment extends BaseFragment implements View.OnClickListener, DictContract.DictView {

    private ProgressWheel progressWheel;
    private View emptyView;
    private View errorView;
    private DictPresenter presenter;
    SwipeRefreshLayout refreshLayout;
    XCRecyclerView recyclerView;
    private View headerView;
    private DictAdapter adapter;


    TextView cnText;
    TextView pyText;
    TextView enText;
    ImageView picImage;

    private int dictId;
    private String word;


    @Nullable
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tools, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        emptyView = view.findViewById(R.id.center_empty);
        errorView = view.findViewById(R.id.error_network);
        view.findViewById(R.id.try_again).setOnClickListener(this);
        recyclerView = (XCRecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getActivity(), 8));
        adapter = new DictAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClikListener(new DictAdapter.DictItemClickListener() {
            @Override
            public void onItemClick(DictHome.TopicsBean topic, View view) {

                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 10);
                // Ids are sent as Strings, under both "id" and "obj_id".
                intent.putExtra("id", "" + topic.getId());
                intent.putExtra("obj_id", "" + topic.getId());
                intent.putExtra("img", topic.getImg_name());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                }
                startActivity(intent);
            }
        });
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        // A pull starts presenter.refresh(). The spinner is stopped only when showDict or
        // showError calls setRefreshing(false).
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        recyclerView.addOnScrollListener(new RecycleScrollToEndListener() {
            @Override
            public void onScrolledToEnd(View view) {
                super.onScrolledToEnd(view);
            }
        });
        // The listeners above only reach presenter when they fire, and it must exist before
        // onStart calls loadData. onViewCreated runs before onStart, so that order holds.
        presenter = new DictPresenter(this);

        // Must run after recyclerView is assigned, because loadHeader attaches the header to it.
        loadHeader();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the data is requested again each time the fragment returns to
        // the started state.
        presenter.loadData();
    }

    /**
     * The header's text and image views are kept in fields so that showDict can fill them when
     * data arrives.
     */
    private void loadHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_dict_home, null);
        cnText = (TextView) headerView.findViewById(R.id.cn);
        enText = (TextView) headerView.findViewById(R.id.en);
        pyText = (TextView) headerView.findViewById(R.id.py);
        picImage = (ImageView) headerView.findViewById(R.id.pic);
        recyclerView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 301);
                // dictId is read when the tap happens, not when the header is built. Before any
                // word has arrived it is still the int default, 0.
                intent.putExtra("obj_id", "" + dictId);
                intent.putExtra("dict_word_id", dictId);
                startActivity(intent);
                Map map = new HashMap<String,String>();
                map.put("word_id",""+dictId);
                trackEvent(1009,map);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the retry button is handled: it swaps the error view for the progress wheel and
        // requests the data again.
        switch (view.getId()) {
            case R.id.try_again:
                progressWheel.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                presenter.loadData();
                break;
            default:

                break;
        }
    }

    /**
     * Traces: a null dictHome only stops the spinners. Topics that come back empty hand over to
     * showError(1) and return before the header is filled. Non-empty topics show the list and fill
     * the header. Null topics leave the adapter's earlier list in place and continue.
     */
    @Override
    public void showDict(DictHome dictHome) {
        if (dictHome != null) {
            errorView.setVisibility(View.GONE);
            if (dictHome.getTopics() != null) {
                adapter.setTopics(dictHome.getTopics(), false);
                // The size is checked after setTopics, so it reflects the new list and not the
                // earlier one.
                if (adapter.getTopics().size() == 0) {
                    showError(1);
                    return;
                }
            }
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (dictHome.getToday_word() != null) {
                pyText.setText(dictHome.getToday_word().getPy());
                cnText.setText(dictHome.getToday_word().getWord());
                enText.setText(dictHome.getToday_word().getFirst_trans());
                // thumbnail(.1f) shows a tenth-size version first, while the full image loads.
                Glide.with(this).load(dictHome.getToday_word().getImage()).asBitmap().thumbnail(.1f).
                        placeholder(R.drawable.crouse_list_background).dontAnimate().into(picImage);
                // These values are kept so that the header's click handler can send the current
                // word's id.
                word = dictHome.getToday_word().getWord();
                dictId = dictHome.getToday_word().getDict_id();
            }
        }
        refreshLayout.setRefreshing(false);
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void showError(int errorType) {
        progressWheel.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        // 0 means a network failure and 1 means an empty result, as the case comments show.
        switch (errorType) {
            // network error
            case 0:
                // If topics are already on screen they stay visible and only a toast appears. The
                // error view replaces the list only when there is nothing to show.
                if (adapter.getTopics().size() > 0) {
                    showToast(getStringSafe(R.string.error_no_network));
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
                break;
            // empty result
            case 1:
                // After showDict copies in an empty topic list this check is true, so the empty
                // view replaces the list.
                if (adapter.getTopics() == null || adapter.getTopics().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
