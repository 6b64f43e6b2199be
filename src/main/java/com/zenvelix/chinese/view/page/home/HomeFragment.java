/*
 * Builds and runs the app's four-tab home screen: a Pager fed with a fixed list of child fragments
 * (level list, dictionary home, Q&A tabs, user page) and switched only by four bottom buttons.
 * onViewCreated creates the pages, wires the buttons and the Q&A badge, decides from stored
 * version codes whether to show the leader-board hint, starts an asynchronous version check, and
 * then routes notification or deep-link extras from the route intent to a tab or a detail screen.
 * Every tab change passes through selectTabById, which moves the pager, stores selectedButtonId,
 * forwards an "open_*" event and sets PandaApplication.referer. A local broadcast can later hide
 * the hint, and vertical drags seen by onTouchEvent become callbacks to the entries of
 * scrollListeners.
 */
package com.zenvelix.chinese.view.page.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.NewVersion;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.PermissionUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.home.dict.DictHomeFragment;
import com.zenvelix.chinese.view.page.home.levelist.LevelListFragment;
import com.zenvelix.chinese.view.page.home.user.UserFragment;
import com.zenvelix.chinese.view.page.qa.tab.TabFragment;
import com.zenvelix.chinese.view.page.recitewords.FavoriteEnterActivity;
import com.zenvelix.chinese.view.page.recitewords.ReciteEnterActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;
import com.zenvelix.chinese.view.widget.Pager;
import com.zenvelix.chinese.view.widget.dialog.UpdateDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for all four tab buttons.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    Pager pager;
    View coursesButton;
    View toolsButton;
    View userButton;
    View qaButton;
    /**
     * The button shown as selected; selectTab and openDeepLink unselect it before replacing it.
     */
    View selectedTab;
    View leaderBoardHint;
    TextView countText;
    TextView countBadge;
    TabFragment qaFragment;
    LevelListFragment levelListFragment;

    /**
     * Start point of the current touch, written on ACTION_DOWN and compared against on every
     * ACTION_MOVE.
     */
    float downX;
    float downY;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    /**
     * List position is the page index that selectTabById sets: 0 level list, 1 dictionary, 2 Q&A,
     * 3 user, so the add order below must match that switch.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (Pager) view.findViewById(R.id.pager);
        pager.setScroll(false);
        pager.setOffscreenPageLimit(1);
        levelListFragment = new LevelListFragment();
        fragments.add(levelListFragment);
        fragments.add(new DictHomeFragment());
        countBadge = (TextView) view.findViewById(R.id.tv_count1);
        leaderBoardHint = view.findViewById(R.id.leader_board_hint_tv);
        // Both version codes default to 510, so until a newer code is stored only the first-time
        // flag can show the hint.
        int lastestVersionCode = PandaApplication.getPrefs().getInt("latest_app_version_code", 510);
        int clickedVersionCode = PandaApplication.getPrefs().getInt("latest_app_version_clicked", 510);
        boolean firstHaveLeaderBoard = PandaApplication.getPrefs().getBoolean("leader_board_first_have", true);
        // Example: latest 520 and clicked 510 gives 520 > 510 and 510 < 520, so the hint shows;
        // after the click is stored as 520 only a true first-time flag still shows it.
        if (firstHaveLeaderBoard || (lastestVersionCode > 510
                && clickedVersionCode < lastestVersionCode)) {
            leaderBoardHint.setVisibility(View.VISIBLE);
        }
        qaFragment = new TabFragment();
        // The badge shows the count only when count is above zero and "home_tab_count_show" is
        // true (default true); with the flag false it keeps its previous state, and zero or less
        // always hides it. Example: count 3 shows "3".
        qaFragment.setListener(new TabFragment.TabCountListener() {
            @Override
            public void onCountChanged(int count) {
                KLog.i("", "onNotify", Integer.valueOf(count));
                if (count > 0) {
                    if (PandaApplication.getPrefs().getBoolean("home_tab_count_show", true)) {
                        countBadge.setVisibility(View.VISIBLE);
                        countBadge.setText("" + count);
                    }
                } else {
                    countBadge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNotificationOpened() {
                // Opening a notification hides the badge whatever the last count was.
                countBadge.setVisibility(View.GONE);
            }
        });
        fragments.add(qaFragment);
        fragments.add(new UserFragment());
        // The V2 adapter keeps pages instead of destroying them, so each fragment created here
        // stays alive while the pager uses this adapter.
        pager.setAdapter(new TabFragmentPagerAdapterV2(getChildFragmentManager(), fragments));

        coursesButton = view.findViewById(R.id.btn_courses);
        coursesButton.setOnClickListener(this);
        // Courses starts selected. selectedTab must be non-null before selectTab or
        // openDeepLink runs. selectedButtonId stays -1 until then, so the first reportTabOpened
        // reports "open_course".
        coursesButton.setSelected(true);
        selectedTab = coursesButton;
        toolsButton = view.findViewById(R.id.btn_tools);
        toolsButton.setOnClickListener(this);
        qaButton = view.findViewById(R.id.btn_qa);
        qaButton.setOnClickListener(this);
        userButton = view.findViewById(R.id.btn_user);
        userButton.setOnClickListener(this);

        countText = (TextView) view.findViewById(R.id.tv_count);
        // The version check runs in the background; its result may arrive after the routing below
        // has already started other screens.
        checkNewVersion();
        reportTabOpened();
        handleNotificationIntent();
        // A "home_link" launch first finishes every tracked activity except this RouteActivity, so
        // the linked tab sits alone on the stack.
        Intent intent = this.getRouteIntent();
        boolean isLink = intent.getBooleanExtra("home_link", false);
        if (isLink) {
            if (getActivity() instanceof RouteActivity) {
                PandaApplication.finishActivitiesExcept((RouteActivity) getActivity());
            }
            // "home_tab" holds a view id, since openDeepLink looks it up in rootView; -1 means no
            // tab, and detail_type -1 matches none of openDeepLink's cases.
            int tabId = intent.getIntExtra("home_tab", -1);
            int detailType = intent.getIntExtra("detail_type", -1);
            String deepLinkDataId = intent.getStringExtra("deeplink_id");
            if (tabId != -1) {
                openDeepLink(tabId, deepLinkDataId, detailType);
            }
        }
        // Registered on the application-wide LocalBroadcastManager and removed in onDestroy.
        IntentFilter filter = new IntentFilter("com.zenvelix.update_leader_board_hint");
        LocalBroadcastManager.getInstance(PandaApplication.getInstance())
                .registerReceiver(leaderBoardReceiver, filter);
        Intent intent2 = new Intent("com.example.sample.basil.a");
        intent2.putExtra("type", "110");
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        getContext().sendBroadcast(intent2);
    }

    /**
     * Routes a notification launch by its "type" extra; a missing or empty type does nothing.
     * "course" opens a course list; "topic", "reply", "like", "best" and "vocabulary" open a
     * topic, message or vocabulary screen; "course_topic" opens the course list and then the
     * topic; any other type only selects the courses tab. When findActivitiesById(1) reports two
     * or more activities, finishActivity is called at the end.
     */
    protected void handleNotificationIntent() {
        Intent intent = this.getRouteIntent();
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        if (!StringUtils.isEmpty(type)) {
            PandaApplication.referer = "notification";
            List<RouteActivity> activities = PandaApplication.findActivitiesById(1);
            KLog.e("notification " + "Home");
            if ("course".equals(type)) {
                Intent intentNew = this.getRouteIntent();
                Intent intentCourseList = new Intent(getActivity(),
                        RouteActivity.class);
                intentCourseList.putExtra("need_show_status_bar", false);
                // Defaults apply when an extra is empty; a present but non-numeric value makes
                // parseInt throw NumberFormatException, which this branch does not catch.
                int levelId = 1, catId = 1, index = 0;
                if (StringUtils.isNotEmpty(intentNew.getStringExtra("level_id"))) {
                    levelId = Integer.parseInt(intentNew
                            .getStringExtra("level_id"));
                }
                if (StringUtils.isNotEmpty(intentNew.getStringExtra("cat_id"))) {
                    catId = Integer.parseInt(intentNew
                            .getStringExtra("cat_id"));
                }
                if (StringUtils.isNotEmpty(
                        intentNew.getStringExtra("post_index"))) {
                    index = Integer.parseInt(intentNew
                            .getStringExtra("post_index"));
                }
                KLog.e("notification h: postId " + intentNew.getStringExtra("post_id"));
                // Level 5 keeps the RouteActivity target with route_id 106; any other level
                // retargets the same intent to CourseListActivity. Example: level_id "5" goes to
                // RouteActivity, "3" to CourseListActivity.
                if (levelId == 5) {
                    intentCourseList.putExtra("route_id", 106);
                } else {
                    intentCourseList.setClass(getContext(),
                            CourseListActivity.class);
                }
                intentCourseList.putExtra("level_id", levelId);
                intentCourseList.putExtra("cat_id", catId);
                intentCourseList.putExtra("course_index", index);
                // The chosen level and category are stored under several preference keys before
                // the list starts.
                PandaApplication.getPrefs().putInt("key_curren_cat", catId).putInt("key_current_level", levelId)
                        .putInt("displayed_level_id", levelId).putInt("displayed_category_id", catId)
                        .putInt("displaying_device_level_id", levelId);
                startActivity(intentCourseList);
            } else if (type.equals("topic") || type.equals("reply")
                    || type.equals("like") || type.equals("best")
                    || type.equals("vocabulary")) {
                // A topic notification switches to the tools (dictionary) tab and opens the topic
                // only when type_id is non-empty.
                if (type.equals("topic")) {
                    selectTab(toolsButton);
                    if (!StringUtils.isEmpty(getRouteIntent().getStringExtra("type_id"))) {
                        String topicId = getRouteIntent().getStringExtra("type_id");
                        Intent intentTopic = new Intent(getActivity(), TopicDetailActivity.class);
                        intentTopic.putExtra("from_notification", true);
                        intentTopic.putExtra("need_show_status_bar", true);
                        intentTopic.putExtra("dict_topic_id", getRouteIntent().getStringExtra("type_id"));
                        startActivity(intentTopic);
                    }
                } else if (type.equals("vocabulary")) {
                    // The last studied vocabulary category defaults to 1; category 0 opens
                    // FavoriteEnterActivity and any other opens ReciteEnterActivity.
                    int category = PandaApplication.getPrefs().getInt(
                            "vocab_last_study_category", 1);
                    String categoryStr = String.valueOf(category); // "0" for favorite
                    Intent intentVocab = null;
                    if (category == 0) {
                        intentVocab = new Intent(HomeFragment.this.getActivity(),
                                FavoriteEnterActivity.class);
                    } else {
                        intentVocab = new Intent(HomeFragment.this.getActivity(),
                                ReciteEnterActivity.class);
                    }
                    intentVocab.putExtra("need_show_status_bar", true);
                    intentVocab.putExtra("category_id", category);
                    intentVocab.putExtra("from_notification", true);
                    HomeFragment.this.startActivity(intentVocab);
                } else {
                    Intent intentMessageDetail = new Intent();
                    int type_id_val = -1;
                    String ridStr = null;
                    String questionId = null;
                    try {
                        // Integer.parseInt throws NumberFormatException on null as well as on
                        // text, so a missing or non-numeric type_id leaves type_id_val at -1 and
                        // ridStr at null.
                        type_id_val = Integer.parseInt(getRouteIntent().getStringExtra("type_id"));
                        ridStr = getRouteIntent().getStringExtra("type_id");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                    }
                    // Any type_id other than 0 or 2, including a failed parse (-1), gets route
                    // 201; 0 and 2 get route 204 with the question id and pid/rid. Example:
                    // type_id "2", rid "7", pid absent gives route 204, rid 7, pid -1.
                    if (type_id_val != 0 && type_id_val != 2) {
                        intentMessageDetail.putExtra("route_id", 201);
                    } else {
                        questionId = getRouteIntent().getStringExtra(
                                "qid");
                        int pid = -1;
                        int rid = -1;
                        try {
                            rid = Integer.parseInt(getRouteIntent().getStringExtra("rid"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            pid = Integer.parseInt(getRouteIntent().getStringExtra("pid"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        intentMessageDetail.putExtra("route_id", 204);
                        intentMessageDetail.putExtra("qa_question_id", questionId);
                        intentMessageDetail.putExtra("qa_notification_pid", pid);
                        intentMessageDetail.putExtra("qa_notification_rid", rid);

                    }
                    intentMessageDetail.putExtra("need_show_status_bar", true);
                    // The raw type_id string is passed on as well as the parsed routing, along
                    // with the notification type.
                    intentMessageDetail.putExtra("notification_page_type", getRouteIntent().getStringExtra("type_id"));
                    intentMessageDetail.putExtra("type", type);
                    startActivity(intentMessageDetail);
                }
            } else if (type.equals("course_topic")) {
                // The course list is opened first only when at most one tracked activity exists,
                // and the topic detail is started after it; this branch also resets
                // key_smooth_courselist_position to -1, unlike the "course" branch.
                selectTab(coursesButton);
                if (!StringUtils.isEmpty(getRouteIntent().getStringExtra("type_id"))) {
                    if (activities == null || activities.size() <= 1) {
                        Intent intentNew = this.getRouteIntent();
                        Intent intentCourseList = new Intent(getActivity(),
                                RouteActivity.class);
                        intentCourseList.putExtra("need_show_status_bar", false);
                        int levelId = 1, catId = 1, index = 0;
                        if (StringUtils.isNotEmpty(intentNew.getStringExtra("level_id"))) {
                            levelId = Integer.parseInt(intentNew
                                    .getStringExtra("level_id"));
                        }
                        if (StringUtils.isNotEmpty(intentNew.getStringExtra("cat_id"))) {
                            catId = Integer.parseInt(intentNew
                                    .getStringExtra("cat_id"));
                        }
                        if (StringUtils.isNotEmpty(
                                intentNew.getStringExtra("post_index"))) {
                            index = Integer.parseInt(intentNew
                                    .getStringExtra("post_index"));
                        }
                        KLog.e("notification h: postId " + intentNew.getStringExtra("post_id"));
                        if (levelId == 5) {
                            intentCourseList.putExtra("route_id", 106);
                        } else {
                            intentCourseList.setClass(getContext(),
                                    CourseListActivity.class);
                        }
                        intentCourseList.putExtra("level_id", levelId);
                        intentCourseList.putExtra("cat_id", catId);
                        intentCourseList.putExtra("course_index", index);
                        PandaApplication.getPrefs().putInt("key_curren_cat", catId).putInt("key_current_level", levelId)
                                .putInt("displayed_level_id", levelId).putInt("displayed_category_id", catId)
                                .putInt("displaying_device_level_id", levelId)
                                .putInt("key_smooth_courselist_position", -1);
                        startActivity(intentCourseList);
                    }
                    String topicId = getRouteIntent().getStringExtra("type_id");
                    Intent intentTopic = new Intent(getActivity(), TopicDetailActivity.class);
                    intentTopic.putExtra("from_notification", true);
                    intentTopic.putExtra("need_show_status_bar", true);
                    intentTopic.putExtra("dict_topic_id", topicId);
                    startActivity(intentTopic);
                }
            } else {
                selectTab(coursesButton);
            }
            // Two or more tracked activities mean another home already exists, so this one is
            // closed after starting its targets.
            if (activities != null && activities.size() >= 2) {
                this.finishActivity();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming resets referer to the current tab's page key, replacing whatever value was set
        // while away.
        updateCurrentPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the version callback from touching views or showing a dialog after the
        // fragment is gone.
        if (versionDisposable != null) {
            versionDisposable.dispose();
        }
        if (pager != null) {
            pager.setAdapter(null);
        }
        LocalBroadcastManager.getInstance(PandaApplication.getInstance())
                .unregisterReceiver(leaderBoardReceiver);
    }

    /**
     * Page index of the selected tab, kept by selectTabById.
     */
    int pageIndex = 0;

    /**
     * The early return in selectTabById means tapping the already selected tab only redoes the
     * highlight and reports nothing.
     */
    private void selectTab(View btn) {
        selectedTab.setSelected(false);
        selectedTab = btn;
        selectedTab.setSelected(true);
        selectTabById(btn.getId());
    }

    /**
     * tabId must be the id of one of the four tab buttons in rootView. A detail screen opens only
     * when deepLinkDataId is non-empty: type 0 parses the id as an int for obj_id and dict_word_id
     * (non-numeric text throws NumberFormatException), 1 opens TopicDetailActivity with the id as
     * a string, 2 uses route 204 with the question id, and 3 uses route 602 without the id.
     */
    public void openDeepLink(int tabId, String deepLinkDataId, int detailType) {
        selectedTab.setSelected(false);
        selectedTab = rootView.findViewById(tabId);
        selectedTab.setSelected(true);
        selectTabById(tabId);
        if (!TextUtils.isEmpty(deepLinkDataId)) {
            Intent homeIntent = new Intent();
            switch (detailType) {
                case 0:
                    homeIntent.putExtra("route_id", 301);
                    homeIntent.putExtra("obj_id", Integer.parseInt(deepLinkDataId));
                    homeIntent.putExtra("dict_word_id",
                            Integer.parseInt(deepLinkDataId));
                    break;
                case 1:
                    homeIntent.setClass(PandaApplication.getInstance(), TopicDetailActivity.class);
                    homeIntent.putExtra("dict_topic_id", deepLinkDataId);
                    homeIntent.putExtra("obj_id", deepLinkDataId);
                    break;
                case 2:
                    homeIntent.putExtra("route_id", 204);
                    homeIntent.putExtra("qa_question_id", deepLinkDataId);
                    break;
                case 3:
                    homeIntent.putExtra("need_show_status_bar", true);
                    homeIntent.putExtra("route_id", 602);
                    break;
            }
            startActivity(homeIntent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four tab buttons change the tab; other ids fall through the switch.
        switch (v.getId()) {
            case R.id.btn_courses:
            case R.id.btn_qa:
            case R.id.btn_tools:
            case R.id.btn_user:
                selectTab(v);
                break;
        }
    }

    /**
     * -1 means no tab picked yet; reportTabOpened and updateCurrentPage treat it like the courses
     * tab.
     */
    int selectedButtonId = -1;

    /**
     * An id outside the four buttons leaves pageIndex unchanged but is still stored.
     * selectedButtonId must be set before reportTabOpened and updateCurrentPage, because both read
     * it to pick their key.
     */
    private void selectTabById(int id) {
        if (selectedButtonId == id) return;
        switch (id) {
            case R.id.btn_courses:
                pageIndex = 0;
                break;
            case R.id.btn_tools:
                pageIndex = 1;
                break;
            case R.id.btn_qa:
                pageIndex = 2;
                break;
            case R.id.btn_user:
                pageIndex = 3;
                break;
        }
        pager.setCurrentItem(pageIndex, false);
        selectedButtonId = id;
        reportTabOpened();
        updateCurrentPage();
    }

    /**
     * Forwards one event named after the selected tab, with an empty bundle; for example the tools
     * tab gives "open_dict".
     */
    private void reportTabOpened() {
        String key = "open_course";
        switch (selectedButtonId) {
            case R.id.btn_courses:
                key = "open_course";
                break;
            case R.id.btn_tools:
                key = "open_dict";
                break;
            case R.id.btn_qa:
                key = "open_qa";
                break;
            case R.id.btn_user:
                key = "open_me";
                break;
        }
        forwardEvent(key, new Bundle());
    }

    /**
     * Publishes the selected tab's page key as the global referer, for example "qa_homepage" for
     * the Q&A tab.
     */
    private void updateCurrentPage() {
        String key = "learn_homepage";
        switch (selectedButtonId) {
            case R.id.btn_courses:
                key = "learn_homepage";
                break;
            case R.id.btn_tools:
                key = "dict_homepage";
                break;
            case R.id.btn_qa:
                key = "qa_homepage";
                break;
            case R.id.btn_user:
                key = "me_homepage";
                break;
        }
        PandaApplication.referer = key;
    }


    /**
     * Callbacks for the vertical drags found in onTouchEvent; onScrollUp fires when the finger
     * moves down the screen (positive delta), onScrollDown when it moves up.
     */
    public interface ScrollListener {
        void onScrollUp();

        void onScrollDown();
    }

    /**
     * Hides the hint only when the first-time flag is false and no newer unclicked version is
     * stored (latest at most 510 or at most the clicked code); it never shows the hint.
     */
    BroadcastReceiver leaderBoardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean firstHaveLeaderBoard = PandaApplication.getPrefs().getBoolean("leader_board_first_have", true);
            int lastestVersionCode = PandaApplication.getPrefs().getInt("latest_app_version_code", 510);
            int clickedVersionCode = PandaApplication.getPrefs().getInt("latest_app_version_clicked", 510);
            if (leaderBoardHint != null && !firstHaveLeaderBoard
                    && (lastestVersionCode <= 510 || lastestVersionCode <= clickedVersionCode)) {
                    leaderBoardHint.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Kept so onDestroy can cancel the version request.
     */
    Disposable versionDisposable;

    /**
     * Stores the newest version code and shows the hint when that code is above the clicked one.
     * The update dialog appears only when is_update is 1. Errors are dropped silently.
     */
    @SuppressLint("CheckResult")
    private void checkNewVersion() {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the views and dialog may be touched.
        versionDisposable = Repository.getInstance().getNewVersion(DeviceUtil.getAppVersionCode(getContext(), -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewVersion>() {
                    @Override
                    public void accept(NewVersion newVersion) throws Exception {
                        if (newVersion != null) {
                            // The latest code is stored before the comparison, so
                            // leaderBoardReceiver and the next onViewCreated see it.
                            PandaApplication.getPrefs().putInt("latest_app_version_code", newVersion.getVersion_code());
                            int clickedVersionCode = PandaApplication.getPrefs()
                                    .getInt("latest_app_version_clicked", 510);
                            if (newVersion.getVersion_code() > clickedVersionCode && leaderBoardHint!=null) {
                                leaderBoardHint.setVisibility(View.VISIBLE);
                            }
                            if (newVersion.getIs_update() == 1) {
                                final UpdateDialog updateDialog = new UpdateDialog(getContext(),
                                        "" + newVersion.getDescription());
                                updateDialog.setOnNoCareClickListener(new UpdateDialog.NoCareClickListener() {
                                    @Override
                                    public void onNoCare() {
                                        // Choosing "no care" asks for storage write permission at
                                        // runtime only on API 23 and up, and only while the
                                        // fragment still has an activity.
                                        if (Build.VERSION.SDK_INT >= 23 && getActivity() != null) {
                                            PermissionUtil.requestPermissions(getActivity(),
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{"Write SDcard"});
                                        }
                                    }
                                });
                                // Force mode follows force_update == 1, and setCancelable(false)
                                // stops back presses and outside touches from dismissing the
                                // dialog.
                                updateDialog.setForceUpdate(newVersion.getForce_update() == 1);
                                updateDialog.setCancelable(false);
                                updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if(updateDialog!=null){
                                            updateDialog.clearNoCareClickListener();
                                        }
                                    }
                                });
                                updateDialog.show();
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Supplying an error consumer, even an empty one, keeps RxJava from passing
                    // the failure to its global error handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Notified in list order by notifyScrollUp and notifyScrollDown.
     */
    List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();

    /**
     * Distances in pixels, since MotionEvent.getX and getY report pixels.
     */
    float verticalThreshold = 40.0F,
            horizontalThreshold = 40.0F;
    /**
     * Limits each gesture to one callback: set when a scroll fires and cleared on ACTION_UP.
     */
    boolean scrollTriggered = false;

    /**
     * Each move is checked against the down point; a horizontal distance over 40 skips that move,
     * but later moves are checked again. Example: down at (100,100), move to (120,160) gives |dx|
     * 20 and dy 60, so onScrollUp fires; a move to (200,160) gives |dx| 100 and nothing fires.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrollTriggered) {
                    float deltaYV = event.getY() - downY;
                    float deltaXH = downX - event.getX();
                    boolean scrollCancled = Math.abs(deltaXH) > horizontalThreshold;
                    if (!scrollCancled) {
                        if (deltaYV > verticalThreshold) {
                            notifyScrollUp();
                            scrollTriggered = true;
                        } else if (deltaYV < -verticalThreshold) {
                            notifyScrollDown();
                            scrollTriggered = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                scrollTriggered = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void notifyScrollUp() {
        for (ScrollListener l : scrollListeners) {
            l.onScrollUp();
        }
        KLog.i("", "", "-----onUp-----");
    }

    private void notifyScrollDown() {
        for (ScrollListener l : scrollListeners) {
            l.onScrollDown();
        }
        KLog.i("", "", "-----onDonw-----");
    }

    @Override
    public boolean isInterceptingBack() {
        // Back on the home screen forwards "app_total_time" with the stored start and the current
        // time, then stores the current time as the new start.
        Bundle bundle = new Bundle();
        bundle.putLong("app_start", PandaApplication.getPrefs().getLong("app_total"));
        bundle.putLong("app_end", System.currentTimeMillis());
        forwardEvent("app_total_time", bundle);
        PandaApplication.getPrefs().putLong("app_total", System.currentTimeMillis());
        try {
            // Sends the user to the launcher instead of closing the screen; a missing launcher is
            // ignored and back is still reported as handled.
            Intent intent1 = new Intent(Intent.ACTION_MAIN);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent1);
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1 is handled, and resultCode and data are ignored; the rating dialog
        // appears when VoteManager allows the TOPIC trigger.
        if (requestCode == 1 && VoteManager.shouldShowVote(VoteManager.VoteTrigger.TOPIC)) {
            showRateDialog("7");
        }
    }
}
