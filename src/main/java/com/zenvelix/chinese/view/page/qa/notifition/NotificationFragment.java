/*
 * Hosts three notification lists as NotificationListFragment pages with list types 0, 1 and 2
 * (replies, likes and best answers) in a swipeable Pager, and keeps a row of tab labels in step
 * with it. Tab clicks go through selectTab, which moves the pager and sets the selected tab. Pager
 * scrolling goes through updateTabSelection, which only sets the selected tab. A
 * NotificationPresenter created in onViewCreated handles marking everything read, and refresh
 * sends a read-all broadcast and reloads all three lists.
 */
package com.zenvelix.chinese.view.page.qa.notifition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.AppConfig;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.LoginView;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.home.TabFragmentPagerAdapter;
import com.zenvelix.chinese.view.widget.Pager;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends BaseFragment implements View.OnClickListener, NotificationContract.View2 {

    View topBar;

    View optionsBar;

    /**
     * The list order is the page order: index 0 is replies, 1 likes and 2 best answers, matching
     * selectTab and updateTabSelection.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    Pager pager;

    TextView replyTab;
    TextView likeTab;
    TextView bestTab;
    View markView;
    View markAllButton;

    NotificationListFragment replyFragment;
    NotificationListFragment likeFragment;
    NotificationListFragment bestFragment;

    NotificationPresenter presenter;

    View emptyView;

    TextView emptyText;
    boolean isEmpty = false;

    boolean pendingRefresh = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new NotificationPresenter(this);

        view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route Intent (route_id 1, need_show_status_bar) is started first when this
                // RouteActivity has no previous activity or is the only one on the stack. In every
                // case the activity is then finished.
                if (getActivity() != null && getActivity() instanceof RouteActivity) {
                    if (PandaApplication.getPreviousActivity((RouteActivity) getActivity()) == null || PandaApplication.getActivityStack().size() == 1) {
                        Intent i = new Intent();
                        i.putExtra("need_show_status_bar", true);
                        i.putExtra("route_id", 1);
                        startActivity(i);
                    }
                }
                getActivity().finish();
            }
        });

        topBar = view.findViewById(R.id.top_bar_1);

        replyTab = (TextView) view.findViewById(R.id.tab_reply);
        replyTab.setOnClickListener(this);

        likeTab = (TextView) view.findViewById(R.id.tab_like);
        likeTab.setOnClickListener(this);

        bestTab = (TextView) view.findViewById(R.id.tab_best);
        bestTab.setOnClickListener(this);

        markView = view.findViewById(R.id.mark);
        markView.setOnClickListener(this);

        optionsBar = view.findViewById(R.id.rl_opt);

        markAllButton = view.findViewById(R.id.mark_read_all);
        markAllButton.setOnClickListener(this);

        view.findViewById(R.id.undo).setOnClickListener(this);

        pager = (Pager) view.findViewById(R.id.pager);
        pager.setScroll(true);
        // With three pages, a limit of 2 keeps both other pages alive from any position. From page
        // 0, pages 1 and 2 are both within reach, so no list fragment is destroyed while swiping.
        pager.setOffscreenPageLimit(2);

        replyFragment = new NotificationListFragment();
        replyFragment.setListType(0);
        // All three lists share one errorListener. It is already assigned here because field
        // initializers run when the fragment is constructed, before onViewCreated.
        replyFragment.setOnErrorListener(errorListener);

        likeFragment = new NotificationListFragment();
        likeFragment.setListType(1);
        likeFragment.setOnErrorListener(errorListener);

        bestFragment = new NotificationListFragment();
        bestFragment.setListType(2);
        bestFragment.setOnErrorListener(errorListener);

        fragments.add(replyFragment);
        fragments.add(likeFragment);
        fragments.add(bestFragment);

        pager.setAdapter(new TabFragmentPagerAdapter(getChildFragmentManager(), fragments));

        // Picks the starting tab from the route Intent, defaulting to 0 (replies). For any value
        // other than 0, 1 or 2, selectTab is not called.
        int initType = getRouteIntent().getIntExtra("notification_page_type", 0);
        com.socks.library.KLog.i("---", initType);
        switch (initType) {
            case 0:
                selectTab(R.id.tab_reply);
                break;
            case 1:
                selectTab(R.id.tab_like);
                break;
            case 2:
                selectTab(R.id.tab_best);
                break;
        }
        // Attached after the initial selectTab, so that first setCurrentItem is not routed through
        // it. onPageScrolled reports the leftmost visible page, so the highlight follows that page
        // during a drag and not only when a page settles.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateTabSelection(position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Bundle b = new Bundle();
        forwardEvent("open_qa_notification", b);

        //Set the referral value of the notification page
        PandaApplication.referer = "qa_notification";
    }

    @Override
    public void setNoMore(boolean isNoMore) {
        isEmpty = isNoMore;
        if (isEmpty) {
            emptyView.setVisibility(View.GONE);
            emptyText.setText("No more content");
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        // Sent through the Context, so any receiver registered for this action is told about the
        // read-all before the three lists reload.
        Intent i = new Intent("com.zenvelix.chinese.notification_read");
        i.putExtra("notification_read_all", true);
        i.putExtra("a", 10086);
        getContext().sendBroadcast(i);
        likeFragment.refresh();
        replyFragment.refresh();
        bestFragment.refresh();

    }

    @Override
    public void onDataChanged() {
        this.pendingRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mark: {
                // When AppConfig.enabled is false, the button only shows a message: no snackbar
                // appears and nothing is marked.
                if (!AppConfig.enabled) {
                    showErrorMessage("No unread notifications.");
                    break;
                }
                // The read-all waits until the snackbar closes. A timeout, a swipe or being
                // replaced by another snackbar commits markAllRead; only pressing the undo action,
                // which just shows a cancellation message, prevents it.
                Snackbar snackbar = Snackbar.make(v, R.string.qa_notify_marked_as_read, Snackbar.LENGTH_SHORT)
                        .setActionTextColor(Color.parseColor("#ee7534"))
                        .setAction(R.string.undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showErrorMessage("Operation cancelled");
                            }
                        }).addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                                super.onDismissed(transientBottomBar, event);
                                // Mark everything as read unless the undo action was pressed
                                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                                    presenter.markAllRead();
                                }
                            }
                        });
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
                        .setTextColor(Color.parseColor("#FFFFFF"));
                snackbar.show();
                break;
            }
            case R.id.tab_reply:
            case R.id.tab_like:
            case R.id.tab_best:
                selectTab(v.getId());
                break;
            // Only hides the options bar; it does not affect a pending mark-all snackbar.
            case R.id.undo:
                optionsBar.setVisibility(View.GONE);
                break;
            // Unlike the mark button, this commits markAllRead at once, with no undo window.
            case R.id.mark_read_all:
                presenter.markAllRead();
                break;
        }
    }

    /**
     * Unlike updateTabSelection, this also moves the pager. An id outside the three tabs changes
     * nothing.
     */
    private void selectTab(int id) {
        switch (id) {
            case R.id.tab_reply:
                pager.setCurrentItem(0);
                replyTab.setSelected(true);
                bestTab.setSelected(false);
                likeTab.setSelected(false);
                break;
            case R.id.tab_like:
                pager.setCurrentItem(1);
                replyTab.setSelected(false);
                bestTab.setSelected(false);
                likeTab.setSelected(true);
                break;
            case R.id.tab_best:
                pager.setCurrentItem(2);
                replyTab.setSelected(false);
                bestTab.setSelected(true);
                likeTab.setSelected(false);
                break;
        }
    }

    /**
     * Position 0 is replies, 1 likes and 2 best answers. Any other position leaves the tab states
     * untouched.
     */
    private void updateTabSelection(int position) {
        switch (position) {
            case 0:
                replyTab.setSelected(true);
                bestTab.setSelected(false);
                likeTab.setSelected(false);
                break;
            case 1:
                replyTab.setSelected(false);
                bestTab.setSelected(false);
                likeTab.setSelected(true);
                break;
            case 2:
                replyTab.setSelected(false);
                bestTab.setSelected(true);
                likeTab.setSelected(false);
                break;
        }
    }

    @Override
    public void showNotifications(List<NotificationItem> items) {

    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public void showLoadError() {
    }


    /**
     * One listener serves all three lists. A load error in any of them shows a single snackbar
     * whose retry calls showLoadMore on every list, not only the one that failed.
     */
    NotificationContract.ErrorListener errorListener = new NotificationContract.ErrorListener() {
        @Override
        public void onLoadError() {
            showSnackBarOnLoadFail(new LoginView.RetryAction() {
                @Override
                public void onAction() {
                    likeFragment.showLoadMore();
                    replyFragment.showLoadMore();
                    bestFragment.showLoadMore();
                }
            });
        }
    };

    /**
     * Uses the same first-activity test as the back button. It returns true only after starting
     * the route_id 1 Intent and finishing; otherwise BaseFragment decides.
     */
    @Override
    public boolean isInterceptingBack() {
        if (getActivity() != null && getActivity() instanceof RouteActivity) {
            if (PandaApplication.getPreviousActivity((RouteActivity) getActivity()) == null || PandaApplication.getActivityStack().size() == 1) {
                Intent i = new Intent();
                i.putExtra("need_show_status_bar", true);
                i.putExtra("route_id", 1);
                startActivity(i);
                finishActivity();
                return true;
            }
        }
        return super.isInterceptingBack();
    }
}
