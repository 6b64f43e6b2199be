/*
 * Hosts a tab strip over a pager whose pages are built from labels the presenter loads, together
 * with a notification badge, a lock overlay and error and empty states. onViewCreated creates the
 * presenter, wires the views, triggers a one-time label load through onShown and then applies the
 * lock state. Three receivers keep state in step. The login receiver posts to a handler that
 * reloads the count and lock state, a local receiver reapplies the lock, and the notification
 * receiver registered in onResume adjusts the badge. Visibility hints time each stay on the tab
 * and report stays longer than three minutes.
 */
package com.zenvelix.chinese.view.page.qa.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Label;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.qa.DirectoryFragment;
import com.zenvelix.chinese.view.page.qa.questions.QuestionsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TabFragment extends BaseFragment implements View.OnClickListener, TabCallbacks.TabView {

    /**
     * Optional outside listener told of count changes and notification opens; each use checks it
     * for null first.
     */
    TabCountListener listener;

    TabLayout tabLayout;

    ViewPager viewPager;

    View centerEmptyView;

    View errorView;

    View progressView;

    TextView countView;

    View questionButton;

    /**
     * Shared by reference with the pager adapter, which reads them on every call. Index i of
     * fragments and titles describes the same page.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    TabFragmentPagerAdapterV2 pagerAdapter;
    LabelTabPresenter presenter;
    /**
     * Tells onDestroy whether notificationReceiver was registered in onResume, so only a
     * registered receiver is unregistered.
     */
    private Boolean registered = false;

    private View lockView;
    private View startView;

    /**
     * Set once a label load has been requested, so onShown loads only once, even if that load
     * failed; a retry goes through the try-again button instead.
     */
    private boolean isLoaded;

    /**
     * Set in onViewCreated once views are found, so onShown does nothing before the views exist.
     */
    private boolean isPrepared;

    /**
     * Local broadcast on "com.zenvelix.lock_pate_update" re-applies the lock state. It is
     * registered in onViewCreated and removed in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (presenter != null) {
                    presenter.applyLockState();
                }
            }
        }
    };


    /**
     * 登录状态更新后刷新通知数和锁定状态
     */
    private class RefreshHandler extends Handler {
        private final WeakReference<TabFragment> fragmentRef;

        public RefreshHandler(TabFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final TabFragment fragment = fragmentRef.get();
            // The handler holds the fragment only weakly; once the fragment is collected, the
            // message is dropped.
            if (fragment == null) return;
            switch (msg.what) {
                // 0 is the only message sent, posted by loginReceiver.
                case 0:
                    fragment.refreshPresenter();
                    if (presenter != null) {
                        presenter.applyLockState();
                    }
                    break;
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread constructing the
     * fragment, so handleMessage runs on that thread.
     */
    private final RefreshHandler handler = new RefreshHandler(this);

    /**
     * Registered on the context in onCreate, so it outlives view recreation; it is unregistered in
     * onDestroy.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Logins that arrive before onViewCreated creates the presenter are ignored; otherwise
            // the refresh is deferred to the handler instead of running inside onReceive.
            if (presenter != null) {
                handler.sendEmptyMessage(0);
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("com.zenvelix.login_update_ui");
        getContext().registerReceiver(loginReceiver, intentFilter);
    }

    private void refreshPresenter() {
        if (presenter != null) {
            presenter.loadNotificationCount();
        }
    }

    View contentView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before onShown, because loadData calls presenter.refresh.
        presenter = new LabelTabPresenter(this);
        contentView = view;
        initViews(view);
        // Set after initViews and before onShown, so the first load can start here if the fragment
        // is already active.
        isPrepared = true;
        onShown();
        // The lock view is found only after onShown; until then, setLockVisible returns without
        // effect.
        lockView = view.findViewById(R.id.lock_page);
        startView = view.findViewById(R.id.start_tv);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseList();
            }
        });
        IntentFilter filter =
                new IntentFilter("com.zenvelix.lock_pate_update");
        LocalBroadcastManager.getInstance(PandaApplication
                .getInstance()).registerReceiver(receiver, filter);
        // Applied last, after lockView is found, so the first lock state is shown.
        presenter.applyLockState();
    }

    private void loadData() {
        presenter.refresh();
    }

    private void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        centerEmptyView = view.findViewById(R.id.center_empty);
        errorView = view.findViewById(R.id.error_network);
        view.findViewById(R.id.try_again).setOnClickListener(this);
        progressView = view.findViewById(R.id.progress_wheel);
        questionButton = view.findViewById(R.id.btn_quesetion);
        questionButton.setOnClickListener(this);
        view.findViewById(R.id.rl_notify).setOnClickListener(this);
        countView = (TextView) view.findViewById(R.id.tv_count);
        // The adapter receives the same, still empty, lists that updateTabs later fills. The child
        // fragment manager nests the pages inside this fragment.
        pagerAdapter = new TabFragmentPagerAdapterV2(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Tab titles come from the adapter's getPageTitle, so the tabs mirror the titles list.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 更新最新通知个数
     */
    private void updateCount(int count) {
        notificationCount = count;
        // Prefixed with "" so setText gets text; setText with an int would treat the count as a
        // resource id.
        countView.setText("" + count);
        // The badge shows only counts above zero. For example, 3 shows "3", while 0 or a negative
        // count hides it.
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    private void updateTabs(List<Label.LabelsBean> datas) {
        // Cleared in place rather than replaced, because the adapter holds these same list
        // objects.
        fragments.clear();
        titles.clear();
        //清空布局中所有标签
        tabLayout.removeAllTabs();
        QuestionsFragment questionsFragment;
        DirectoryFragment directoryFragment;
        for (Label.LabelsBean data : datas) {
            // Id 10 here matches the tag_id "10" reported when a non-question tab is selected.
            if (data.getId() == 10) { //课程目录的标签入口
                directoryFragment = new DirectoryFragment();
                fragments.add(directoryFragment);
                titles.add(data.getType());
            } else { //问答列表页
                questionsFragment = new QuestionsFragment();
                questionsFragment.setTypeId(data.getId());
                fragments.add(questionsFragment);
                titles.add(data.getType());
            }
        }
        // Makes the pager re-read the page count and titles from the refilled lists.
        pagerAdapter.notifyDataSetChanged();
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Only the first onTabSelected ever received is skipped; the flag is never set back to true.
     */
    boolean firstSelect = true;
    /**
     * viewpager切换监听器
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (firstSelect) {
                firstSelect = false;
                //首次选择不上报数据
                return;
            }
            //切换标签打点
            if (fragments.get(tab.getPosition()) instanceof QuestionsFragment) {
                String tagId = ((QuestionsFragment)
                        fragments.get(tab.getPosition())).getTypeId();
                Bundle bundle = new Bundle();
                bundle.putString("tag_id", "" + tagId);
                forwardEvent("switch_tag", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("tag_id", "10");
                forwardEvent("switch_tag", bundle);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public void setListener(TabCountListener l) {
        KLog.i("", "setListener", l);
        this.listener = l;
    }

    /**
     * Last known unread count, shared by updateCount, the notification receiver and the listener
     * calls.
     */
    int notificationCount = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.i("", "----hidden------", hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Stores when the tab became visible. On hide, a stay over 180000 ms is reported and the
            // start is cleared to 0, which counts as no start. For example, a start at 1000 hidden
            // at 201000 is sent, while one hidden at 171000 is not.
            PandaApplication.getPrefs().putLong("qa_start", System.currentTimeMillis());
        } else {
            //大于3分钟上报
            long start = PandaApplication.getPrefs().getLong("qa_start");
            // For example, a start of 0 after an earlier hide skips reporting, so a second hide
            // without a new show sends nothing.
            if (start > 0 && System.currentTimeMillis() - start > 3 * 60 * 1000) {
                Bundle bundle = new Bundle();
                bundle.putLong("qa_start", start);
                bundle.putLong("qa_end", System.currentTimeMillis());
                forwardEvent("qa_user_time", bundle);
            }
            PandaApplication.getPrefs().putLong("qa_start", 0);
        }
    }

    @Override
    public void onClick(View v) {
        // This intent names no target class; the route_id extra carries the destination.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_quesetion:
                // 进入提问页面
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 202);
                startActivity(intent);
                break;
            case R.id.try_again:
                // Hides the error view and shows progress, then reloads; onLabelsLoaded or
                // onLoadError hides the progress again.
                errorView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                presenter.refresh();
                break;
            case R.id.rl_notify:
                // One of two callbacks runs. The first clears the home tab badge flag, tells the
                // listener and opens route 201. The second sends an app-wide broadcast carrying
                // login view and event extras instead of opening the page.
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        PandaApplication.getPrefs().putBoolean("home_tab_count_show", false);
                        if (listener != null) {
                            listener.onNotificationOpened();
                        }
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
                        PandaApplication.getInstance()
                                .sendBroadcast(intent);
                    }
                });
                break;
        }
    }

    @Override
    public void onNotificationCountChanged(int count) {
        KLog.i("", "onUpdateNotificationCount", count);
        // The home badge flag is set even when the count is 0, before the listener and the badge
        // are updated.
        PandaApplication.getPrefs().putBoolean("home_tab_count_show", true);
        if (listener != null) {
            listener.onCountChanged(count);
        }
        updateCount(count);
    }

    @Override
    public void onLabelsLoaded(List<Label.LabelsBean> datas) {
        progressView.setVisibility(View.GONE);
        updateTabs(datas);
    }

    @Override
    public void onLoadError(int errorCode) {
        progressView.setVisibility(View.GONE);
        // Code 0 shows an error message when tabs already exist, or the full error view when there
        // are none; code 1 shows the empty view; any other code only hides the progress.
        switch (errorCode) {
            case 0:
                if (fragments.size() > 0) {
                    showErrorMessage(getStringSafe(R.string.error_no_network));
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                centerEmptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setLockVisible(boolean visible) {
        // Returns early while lockView is not yet found, for example when a lock update arrives
        // before onViewCreated has looked it up.
        if (lockView == null) {
            return;
        }
        if (visible) {
            lockView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvelix.chinese.notification");
        intentFilter.addAction("com.zenvelix.chinese.notification_read");
        intentFilter.addAction("com.zenvelix.chinese.notification.clear.count");
        // Registered on each resume; the registered flag lets onDestroy unregister it.
        getContext().registerReceiver(notificationReceiver, intentFilter);
        registered = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getContext can be null once detached. The catch covers IllegalArgumentException, which
        // unregisterReceiver throws for a receiver that is not registered.
        if (getContext() != null) {
            try {
                if (registered) {
                    getContext().unregisterReceiver(notificationReceiver);
                }
                registered = false;
                getContext().unregisterReceiver(loginReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                KLog.e(e.getMessage());
            }
        }
        // tabLayout stays null if the view was never created.
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        // Removes the local lock receiver registered in onViewCreated.
        LocalBroadcastManager.getInstance(PandaApplication
                .getInstance()).unregisterReceiver(receiver);
    }

    /**
     * Keeps notificationCount in step with three actions. A read with notification_read_all sets
     * it to 0, and a single read subtracts 1 down to 0 (3 becomes 2). A new notification takes
     * notification_count from the extra, or keeps the old value if it is missing. A clear sets it
     * to 0. The listener and badge are updated after each.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zenvelix.chinese.notification_read")) {
                if (intent.getBooleanExtra("notification_read_all", false)) {
                    notificationCount = 0;
                    KLog.i("", "NOTIFICATION_READ_ALL", notificationCount);
                } else if (notificationCount > 0) {
                    notificationCount--;
                }
            } else if (intent.getAction().equals("com.zenvelix.chinese.notification")) {
                // Falls back to the current count when the extra is absent.
                notificationCount = intent.getIntExtra("notification_count", notificationCount);
                PandaApplication.getPrefs().putBoolean("home_tab_count_show", true);
                KLog.i("", "NOTIFICATION", notificationCount, listener);
            } else if (intent.getAction().equals("com.zenvelix.chinese.notification.clear.count")) {
                notificationCount = 0;
                PandaApplication.getPrefs().putBoolean("home_tab_count_show", false);
                KLog.i("", "NOTIFICATION_CLEAR_COUNT", notificationCount, listener);
            }
            if (listener != null) {
                listener.onCountChanged(notificationCount);
            }
            updateCount(notificationCount);
        }
    };

    /**
     * 视图准备好且可见时只加载一次标签
     */
    @Override
    protected void onShown() {
        // isLifecycleActive is included in the log so the reason a load is skipped can be seen.
        Log.d("TabFragment", "isPrepared:" + isPrepared + ";isVisible:" + isLifecycleActive() + ";isLoaded:" + isLoaded);
        if (!isPrepared || !isLifecycleActive()) {
            return;
        }
        if (!isLoaded) {
            loadData();
            isLoaded = true;
        }
    }

    /**
     * Writes fixed level and category values to prefs and passes level_id 1, cat_id 1 and a fixed
     * obj_id extra, then starts the course list without the status bar.
     */
    protected void openCourseList() {
        Intent i = new Intent(PandaApplication.getInstance(), CourseListActivity.class);
        PandaApplication.getPrefs().putInt("key_curren_cat", 1);
        PandaApplication.getPrefs().putInt("key_current_level", 0);
        i.putExtra("need_show_status_bar", false);
        i.putExtra("level_id", 1);
        i.putExtra("cat_id", 1);
        i.putExtra("obj_id", "post-8680e5380bd44c64fcc66c226f64fe75");
        PandaApplication.getPrefs().putInt("displayed_level_id", 1);
        PandaApplication.getPrefs().putInt("displayed_category_id", 1);
        PandaApplication.getPrefs().putInt("displaying_device_level_id", 0);
        startActivity(i);
        // The fade transition is applied only while the fragment is attached to an activity.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * onCountChanged receives each new count, and onNotificationOpened fires when the notification
     * page is opened from the badge.
     */
    public interface TabCountListener {
        void onCountChanged(int count);

        void onNotificationOpened();
    }
}
