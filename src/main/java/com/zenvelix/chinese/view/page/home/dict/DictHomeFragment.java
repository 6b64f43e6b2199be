/*
 * Runs the dictionary home tab: a swipe-refreshable list of vocabulary, card and article sections
 * that pages in more articles when scrolled to the end, with a lock overlay on top. It builds a
 * DictHomePresenterImpl and calls loadData and refreshLockState, and the presenter answers through
 * showDictHome, showMoreTopics, showError and setLockPageVisible. The isLoading flag is shared by
 * those callbacks and by the scroll, retry and refresh handlers to hold back overlapping requests.
 * Broadcast receivers registered in onViewCreated and removed in onDestroy turn login, study, lock
 * and count updates into reloads, lock refreshes or adapter updates. Adapter taps become Intents
 * that open other screens.
 */
package com.zenvelix.chinese.view.page.home.dict;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.ThrottledClickListener;
import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.page.home.dict.bean.DictHomeData;
import com.zenvelix.chinese.view.page.home.dict.bean.DictVocabList;
import com.zenvelix.chinese.view.page.home.dict.bean.HomeWordBean;
import com.zenvelix.chinese.view.page.home.dict.bean.TopicCategory;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabCategory;
import com.zenvelix.chinese.view.page.home.dict.vocab.adapter.DictNewAdapter;
import com.zenvelix.chinese.view.page.recitewords.FavoriteEnterActivity;
import com.zenvelix.chinese.view.page.recitewords.ReciteEnterActivity;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;
import com.zenvelix.chinese.view.page.topic.list.CategoryAllActivity;
import com.zenvelix.chinese.view.widget.RecycleScrollToEndListener;
import com.zenvelix.chinese.view.widget.XCRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class DictHomeFragment extends BaseFragment implements DictHomeContract.DictHomeView, DictNewAdapter.DictItemListener {
    RelativeLayout dictTopLayout;
    private DictNewAdapter adapter;//adapter
    private DictHomeContract.DictHomePresenter presenter;
    private View progressWheel;
    private View loadMoreProgress;
    private View errorNetworkView;
    private View tryAgainView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True from the moment a home or topic request is sent until showDictHome, showError or
     * showMoreTopics clears it.
     */
    private boolean isLoading;
    /**
     * Set by loginReceiver and consumed by onVisibilityChanged, so a login while the tab is off
     * screen reloads it once the tab is shown.
     */
    private boolean needsRefresh;
    /**
     * Ensures a hide only reports a visit that began with a matching show in setUserVisibleHint.
     */
    private boolean dictVisible;
    /**
     * Maps topic category ids to names. It is replaced only when a home response carries a
     * non-empty category list, so an empty list keeps the previous map.
     */
    private ArrayListMap<Integer, String> topicCategoryMap;
    private View lockPageView;
    private View startView;

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dict_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPrepare();
        dictTopLayout = (RelativeLayout) view.findViewById(R.id.ll_dict_top);
        // The header and the write icon both open RouteActivity with route 4 and differ only in
        // key_input_method (2 here, 1 there). Throttling at 1000 ms drops repeated taps within a
        // second.
        dictTopLayout.setOnClickListener(new ThrottledClickListener(1000L) {
            @Override
            public void onThrottledClick(View v) {
                Intent intent = new Intent(getActivity(), RouteActivity.class);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 4);
                intent.putExtra("key_input_method", 2);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.startActivity(intent);
                }
            }

        });

        view.findViewById(R.id.img_input_write).setOnClickListener(new ThrottledClickListener(1000L) {
            @Override
            public void onThrottledClick(View v) {
                HashMap<String, String> arg = new HashMap<>();
                // Only the write icon reports a tracking event; it carries an empty argument map.
                trackEvent(1013, arg);
                Intent intent = new Intent(getActivity(), RouteActivity.class);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 4);
                intent.putExtra("key_input_method", 1);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.startActivity(intent);
                }
            }
        });

        final XCRecyclerView recyclerView = (XCRecyclerView) view.findViewById(R.id.dict_list_rv);
        // The adapter is created only when the fragment is attached; every later use checks it for
        // null.
        if (getActivity() != null) {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            adapter = new DictNewAdapter(getActivity(), null);
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
        }

        recyclerView.addOnScrollListener(new RecycleScrollToEndListener() {
            @Override
            public void onScrolledToEnd(View v) {
                super.onScrolledToEnd(v);
                // Scrolling past the end fires repeatedly, so this guard keeps one load-more
                // request in flight.
                if (isLoading)
                    return;
                if (presenter != null) {
                    // The flag is set before the request so that later end-of-list events are
                    // ignored until a callback clears it.
                    isLoading = true;
                    presenter.loadMoreTopics();
                    if (loadMoreProgress != null) {
                        loadMoreProgress.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        addLoadMoreFooter(recyclerView);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_vocab);
        errorNetworkView = view.findViewById(R.id.error_network);
        progressWheel = view.findViewById(R.id.progress_wheel);
        // The views this presenter's callbacks touch (refresh layout, error view, progress wheel)
        // are looked up first, so the callbacks find them even if they run at once.
        presenter = new DictHomePresenterImpl(this);
        presenter.loadData();
        isLoading = true;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a load is running and rows are already shown, the pull is cancelled. With
                // an empty list, a pull always starts a new load, even during one.
                if (isLoading && adapter != null && adapter.getItemCount() != 0) {
                    refreshLayout.setRefreshing(false);
                } else {
                    presenter.loadData();
                    isLoading = true;
                }
            }
        });
        tryAgainView = view.findViewById(R.id.try_again);
        if (tryAgainView != null) {
            tryAgainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry while a load is running is ignored. Otherwise it hides the error
                    // view and shows the refresh spinner until showDictHome or showError clears
                    // it.
                    if (isLoading) {
                        return;
                    }
                    if (presenter != null) {
                        isLoading = true;
                        presenter.loadData();
                        errorNetworkView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(true);
                    }
                }
            });
        }

        Context c = getContext();
        if (c != null) {
            // The login and study receivers go to the system through the context; the lock and
            // count receivers go to LocalBroadcastManager. onDestroy must remove each one the same
            // way.
            IntentFilter intentFilter = new IntentFilter("com.zenvelix.login_update_ui");
            c.registerReceiver(loginReceiver, intentFilter);

            IntentFilter intentFilter2 = new IntentFilter("com.zenvelix.vocab_study_update");
            c.registerReceiver(vocabStudyReceiver, intentFilter2);

            IntentFilter intentFilter3 = new IntentFilter("com.zenvelix.lock_pate_update");
            LocalBroadcastManager.getInstance(c).registerReceiver(lockReceiver, intentFilter3);
        }

        IntentFilter intentFilter2 = new IntentFilter("dict_home_update_view_or_share_count");
        // LocalBroadcastManager.getInstance returns one instance for the whole process, so this
        // and the lock receiver share a manager with the calls in onDestroy.
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).registerReceiver(viewTypeReceiver, intentFilter2);

        lockPageView = view.findViewById(R.id.lock_page);
        startView = view.findViewById(R.id.start_tv);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseList();
            }
        });

        // Runs after lockPageView is assigned, because setLockPageVisible returns early while that
        // view is null.
        presenter.refreshLockState();
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh is set by loginReceiver and not cleared here. Each resume reloads until
        // onVisibilityChanged sees the page become visible and clears it.
        if (needsRefresh && presenter != null) {
            presenter.loadData();
            presenter.refreshLockState();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean fromResumeOrPause) {
        super.onVisibilityChanged(visible, fromResumeOrPause);
        // Clearing the flag here ends the repeated reloads that onResume starts while needsRefresh
        // is set.
        if (visible && needsRefresh) {
            if (presenter != null) {
                needsRefresh = false;
                presenter.loadData();
            }
        }
    }

    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload waits for visibility, but the lock state is refreshed at once because
            // logging in can change whether the lock page shows.
            needsRefresh = true;
            if(presenter != null){
                presenter.refreshLockState();
            }
        }
    };

    BroadcastReceiver vocabStudyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                presenter.loadData();
            }
        }
    };

    BroadcastReceiver viewTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && adapter != null) {
                // An update without the extra passes 0 to the adapter.
                int updateType = intent.getIntExtra("dict_home_update_view_type", 0);
                adapter.updateCount(updateType);
            }
        }
    };

    BroadcastReceiver lockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && presenter != null) {
                presenter.refreshLockState();
                KLog.e("LOCK DICT receive");
            }
        }
    };

    private void addLoadMoreFooter(XCRecyclerView xcRecyclerView) {
        // With no context, loadMoreProgress stays null, which is why every caller checks it.
        if (getContext() != null) {
            View footer = LayoutInflater.from(getContext()).inflate(R.layout.qa_loadmore, null);
            loadMoreProgress = footer.findViewById(R.id.pb);
            loadMoreProgress.setVisibility(View.GONE);
            xcRecyclerView.addFooterView(footer);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The start time is stored in preferences, not a field, and is read back when the tab
            // is hidden.
            PandaApplication.getPrefs().putLong("dict_start", System.currentTimeMillis());
            dictVisible = true;

        } else if (dictVisible) {
            dictVisible = false;
            long start = PandaApplication.getPrefs().getLong("dict_start");
            // only visits longer than three minutes are reported
            if (System.currentTimeMillis() - start > 3 * 60 * 1000) {
                Bundle arg = new Bundle();
                arg.putLong("dict_start", start);
                arg.putLong("dict_end", System.currentTimeMillis());
                forwardEvent("dict_user_time", arg);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering mirrors onViewCreated: context receivers through the context, local
        // receivers through the process-wide LocalBroadcastManager.
        Context c = getContext();
        if (c != null) {
            if (loginReceiver != null) {
                c.unregisterReceiver(loginReceiver);
            }
            if (vocabStudyReceiver != null) {
                c.unregisterReceiver(vocabStudyReceiver);
            }
        }
        if (viewTypeReceiver != null) {
            LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).unregisterReceiver(viewTypeReceiver);
        }
        if (lockReceiver != null) {
            LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).unregisterReceiver(lockReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onArticleShare(int id) {
        if (getActivity() != null) {
            Intent it = new Intent(getActivity(), ShareDialogActivity.class);
            // The id is sent as a string extra together with the fixed type "topic".
            it.putExtra("id", id + "");
            it.putExtra("type", "topic");
            startActivity(it);
        }
    }

    @Override
    public void onArticleClick(ArticleBean articleBean) {
        openTopicDetail(articleBean.id, articleBean.imgName);
    }

    @Override
    public void onWordClick(HomeWordBean data) {
        if (getActivity() != null && data != null) {
            Intent intent = new Intent(getActivity(), RouteActivity.class);
            intent.putExtra("need_show_status_bar", true);
            intent.putExtra("route_id", 301);
            intent.putExtra("obj_id",  "" + data.getDictId());
            intent.putExtra("dict_word_id",  data.getDictId());
            startActivity(intent);
        }
    }

    @Override
    public void onCategoryTap(int categoryId) {
        if (getActivity() != null) {
            if (topicCategoryMap != null) {
                Intent intent = new Intent(getActivity(), CategoryAllActivity.class);
                intent.putExtra("topic_category_map", topicCategoryMap);
                intent.putExtra("topic_show_category", categoryId);
                intent.putExtra("need_show_status_bar", true);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onCategoryClick(VocabCategory vocabCategory) {
        // Categories with no words are ignored. Id 0 opens the favorites screen; any other id
        // opens the recite screen. Both receive the id.
        if (vocabCategory.getWordCount() > 0) {
            if (vocabCategory.getId() == 0) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), FavoriteEnterActivity.class);
                    intent.putExtra("category_id", vocabCategory.getId());
                    intent.putExtra("need_show_status_bar", true);
                    getActivity().startActivity(intent);
                }
            } else {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ReciteEnterActivity.class);
                    intent.putExtra("category_id", vocabCategory.getId());
                    intent.putExtra("need_show_status_bar", true);
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void showDictHome(DictHomeData data) {
        // Clears the in-flight flag and the refresh and error indicators before building rows, so
        // a reload that ends here leaves no spinner behind.
        isLoading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (errorNetworkView != null) {
            errorNetworkView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            final ArrayList tempList = new ArrayList<>();
            if (data.getTopicCatList() != null && data.getTopicCatList().size() > 0) {
                topicCategoryMap = new ArrayListMap<>();
                for (TopicCategory category : data.getTopicCatList()) {
                    topicCategoryMap.put(category.getId(), category.getName());
                }
            }
            if (data.getRecentList() != null && data.getRecentList().size() > 0) {
                tempList.add("My Vocabulary");
                tempList.add(data.getRecentList());
            }

            if (data.getVocabList() != null && data.getVocabList().size() > 0) {
                tempList.add("Vocabulary Cards");
                // Vocab cards are wrapped in one DictVocabList so they sit as a single row after
                // their header.
                DictVocabList list = new DictVocabList();
                list.addAll(data.getVocabList());
                tempList.add(list);
            }

            if (data.getTopicList() != null && data.getTopicList().size() > 0) {
                tempList.add("Articles");
                for (int i = 0; i < data.getTopicList().size(); i++) {
                    // Topics of type "word" are cast to HomeWordBean and added as a copy. Any
                    // other topic is added as it is.
                    if (data.getTopicList().get(i).getType().equals("word")) {
                        tempList.add(new HomeWordBean().copy((HomeWordBean) data.getTopicList().get(i)));
                        continue;
                    }
                    tempList.add(data.getTopicList().get(i));
                }
            }
            // The list replaces the adapter's items; the progress wheel is hidden only after the
            // first list is set.
            adapter.setItems(tempList);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showError(Throwable e, boolean firstReq) {
        isLoading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMoreProgress != null) {
            loadMoreProgress.setVisibility(View.GONE);
        }
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((BaseActivity) activity).showError2(e);
        }
        if (errorNetworkView != null && firstReq) {
            errorNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMoreTopics(ArrayList<ArticleBean> topicList) {
        isLoading = false;
        // A non-empty page is appended without changing the footer spinner here. A null or empty
        // page adds nothing and hides it.
        if (adapter != null && topicList != null && topicList.size() > 0) {
            adapter.addArticles(topicList);
        } else {
            if (loadMoreProgress != null) {
                loadMoreProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLockPageVisible(boolean show) {
        if(lockPageView == null){
            return;
        }
        if(show){
            lockPageView.setVisibility(View.VISIBLE);
        }else{
            lockPageView.setVisibility(View.GONE);
        }
    }

    public void openTopicDetail(int topicId, String img) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
            intent.putExtra("need_show_status_bar", true);
            intent.putExtra("dict_topic_id", topicId + "");
            intent.putExtra("obj_id", topicId + "");
            intent.putExtra("img", img);
            // The activity starts the screen with request code 1, the code onActivityResult
            // checks. The vote action is recorded after the start.
            getActivity().startActivityForResult(intent, 1);

            VoteManager.recordVoteAction(VoteManager.VoteTrigger.TOPIC);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results for request code 1 are handled here, and a rating dialog opens only when
        // VoteManager allows it for the topic trigger.
        if (requestCode == 1) {
            if (VoteManager.shouldShowVote(VoteManager.VoteTrigger.TOPIC)) {
                showRateDialog("7");
            }
        }
    }

    protected void openCourseList(){
        Intent intent = new Intent(getContext(), CourseListActivity.class);
        // Level 1, category 1 and device level 0 go into preferences as well as into the Intent
        // extras before the course list starts.
        PandaApplication.getPrefs().putInt("key_curren_cat",1);
        PandaApplication.getPrefs().putInt("key_current_level",0);

        intent.putExtra("need_show_status_bar",false);
        intent.putExtra("level_id",1);
        intent.putExtra("cat_id",1);
        intent.putExtra("obj_id", "post-8680e5380bd44c64fcc66c226f64fe75");
        PreferenceStore prefStore = PandaApplication.getPrefs();
        prefStore.putInt("displayed_level_id", 1);
        prefStore.putInt("displayed_category_id", 1);
        prefStore.putInt("displaying_device_level_id", 0);
        startActivity(intent);
        if(getActivity() != null){
            // The fade transition is applied right after startActivity and only while the fragment
            // is attached.
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
