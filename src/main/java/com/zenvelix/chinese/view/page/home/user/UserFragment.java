/*
 * Shows the account page (login state and avatar, question and answer counts, follow counts,
 * level-test status and hint dots) and routes each tapped row to another screen. onViewCreated
 * builds a UserPresenter and binds the views, and then onShown asks the presenter once to load;
 * setUserVisibleHint asks again on later hint changes once views are bound and the lifecycle is
 * ready. The presenter answers through the UserContract.UserView methods, so data flows from it
 * into showUser, showProfile, showLevelTest and hideProfileEntries. Two receivers also update the
 * page: a local one clears the leader-board and version hints, and a context-registered one
 * reloads the user after a login broadcast.
 */
package com.zenvelix.chinese.view.page.home.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.leaderboard.LeaderboardActivity;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;
import com.zenvelix.chinese.view.page.overview.CourseOverviewActivity;
import com.zenvelix.chinese.view.page.settings.abort.AbortUsActivity;
import com.zenvelix.chinese.view.page.topic.collect.CollectActivity;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

/**
 * Acts both as the click handler for every wired row and as the UserView the presenter drives;
 * every view field below stays null until initViews runs in onViewCreated.
 */
public class UserFragment extends BaseFragment
        implements View.OnClickListener, UserContract.UserView {

    ImageView userPhoto;
    TextView userName;
    View userLayout;
    View loginView;
    View editProfileView;
    View qaDataLayout;
    TextView likeText;
    TextView questionText;
    TextView answerText;
    TextView bestAnswerText;
    TextView followingsText;
    TextView followersText;
    TextView chineseLevelText;
    TextView leaderBoardText;
    View chineseTestEntry;
    View leaderBoardEntry;
    View collectTopicEntry;
    View  newVersionHint;
    /**
     * Created in onViewCreated, so it is null before the view exists; refreshData,
     * setUserVisibleHint and loginReceiver all check for that.
     */
    private UserPresenter presenter;

    private boolean ignoreNextUpdate = false;  // 为 true 时忽略下一次登录广播，不再刷新

    /**
     * Inflates with no parent, so layout_ attributes on the layout's root are not applied against
     * the container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, null);
    }


    /**
     * Order matters: the presenter must exist and the views must be bound before onShown can ask
     * for data, and showUser(null) paints the signed-out state as a default until the database
     * answers.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new UserPresenter(this);
        initViews(view);
        showUser(null);

        // isPrepared marks the views as bound. onShown and setUserVisibleHint refuse to load
        // until it is true.
        isPrepared = true;
        onShown();

        // Listens on the in-process LocalBroadcastManager for hint updates; onDestroyView
        // unregisters it so the receiver does not outlive the views it edits.
        IntentFilter filter = new IntentFilter("com.zenvelix.update_leader_board_hint");
        LocalBroadcastManager.getInstance(PandaApplication.getInstance()).registerReceiver(leaderBoardReceiver,
                filter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(PandaApplication.getInstance()).unregisterReceiver(leaderBoardReceiver);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads both halves of the page: onLoginResult rereads the stored user and then fetches or
     * hides the profile, and refreshLevelTest updates the test row. Nothing happens while the
     * presenter does not exist yet.
     */
    private void refreshData() {
        if (presenter != null) {
            presenter.onLoginResult(false, true);
            presenter.refreshLevelTest();
        }
    }


    /**
     * Finds every view and wires its clicks to onClick, and also reads stored preferences to
     * decide whether the leader-board red point and the new-version hint start visible.
     */
    protected void initViews(View view) {
        userPhoto = (ImageView) view.findViewById(R.id.user_photo);
        userPhoto.setOnClickListener(this);
        userName = (TextView) view.findViewById(R.id.user_name);
        userLayout = view.findViewById(R.id.user_layout);
        loginView = view.findViewById(R.id.tv_login);
        loginView.setOnClickListener(this);
        editProfileView = view.findViewById(R.id.edit_profile_tv);
        followingsText = (TextView) view.findViewById(R.id.followings_tv);
        followersText = (TextView) view.findViewById(R.id.followers_tv);
        editProfileView.setOnClickListener(this);
        followingsText.setOnClickListener(this);
        followersText.setOnClickListener(this);
        qaDataLayout = view.findViewById(R.id.qa_data_text_layout);
        view.findViewById(R.id.about).setOnClickListener(this); // 关于我们
        view.findViewById(R.id.feedback).setOnClickListener(this); // 意见反馈
        view.findViewById(R.id.rate).setOnClickListener(this); // 给好评
        view.findViewById(R.id.v_question).setOnClickListener(this); // 我的问题
        view.findViewById(R.id.v_answer).setOnClickListener(this); // 我的回答
        view.findViewById(R.id.v_like).setOnClickListener(this); // 他人点赞
        view.findViewById(R.id.v_best).setOnClickListener(this);// 最佳答案
        likeText = (TextView) view.findViewById(R.id.like);
        answerText = (TextView) view.findViewById(R.id.answer);
        questionText = (TextView) view.findViewById(R.id.question);
        bestAnswerText = (TextView) view.findViewById(R.id.best_answer);

        chineseTestEntry = view.findViewById(R.id.chinese_test_entry);
        chineseTestEntry.setOnClickListener(this); // 汉语水平测试

        leaderBoardText = (TextView)view.findViewById(R.id.leader_board_tv);  //hint
        // The red point is drawn when the stored update date differs from the newer one, with a
        // single space as the default for the first key; leaderBoardReceiver removes it later.
        if (!PandaApplication.getPrefs().getString("leader_board_update_date", " ").equals(PandaApplication.getPrefs().getString("leader_board_update_date_new"))) {
            Drawable drawable = view.getResources().getDrawable(R.drawable.hint_red_point);

            // setCompoundDrawables draws with the bounds the drawable already has, so they are set
            // to its minimum size first or it would draw with empty bounds.
            drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            leaderBoardText.setCompoundDrawables(null,null,drawable,null);
        }
        leaderBoardEntry = view.findViewById(R.id.leader_board_entry_ll);
        leaderBoardEntry.setOnClickListener(this); // leader board

        view.findViewById(R.id.course_overview_entry).setOnClickListener(this);

        collectTopicEntry = view.findViewById(R.id.collect_topic_entry_ll);
        // Stays hidden until showProfile reveals it; hideProfileEntries hides it again.
        collectTopicEntry.setVisibility(View.GONE);
        collectTopicEntry.setOnClickListener(this);

        view.findViewById(R.id.setting).setOnClickListener(this); // 设置
        view.findViewById(R.id.facebook).setOnClickListener(this); // faceBook
        view.findViewById(R.id.join).setOnClickListener(this); // join

        chineseLevelText = (TextView)view.findViewById(R.id.tv_chinese_level);

        // 510 is both the default and the floor. The hint shows only for a stored code above 510
        // that has not been clicked yet. For example, latestVersionCode=512 and
        // clickedVersionCode=510 shows it; clickedVersionCode=512 hides it.
        int  latestVersionCode = PandaApplication.getPrefs().getInt("latest_app_version_code", 510);
        int  clickedVersionCode = PandaApplication.getPrefs().getInt("latest_app_version_clicked", 510);
        newVersionHint = view.findViewById(R.id.new_version_hint);

        if(510<latestVersionCode && clickedVersionCode<latestVersionCode){
            newVersionHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reveals the collect entry and the counts layout, then fills them from the profile; profile
     * must not be null, because its getters are called directly.
     */
    @Override
    public void showProfile(UserProfileBean profile) {
        if (collectTopicEntry != null) {
            collectTopicEntry.setVisibility(View.VISIBLE);
        }
        if (qaDataLayout != null) {
            qaDataLayout.setVisibility(View.VISIBLE);
        }

        questionText.setText(profile.getQuestion_count());
        answerText.setText(profile.getReply_count());
        likeText.setText(profile.getLike_count());
        bestAnswerText.setText(profile.getBest_reply_count());
        // Each follow label is the count in bold dark text, then a space, then the localized word,
        // so a count of 12 renders as a bold 12 before the following string.
        followingsText.setText(Html.fromHtml("<strong><font color=#191919>" + profile.getFollowingCount() + " </font></strong>" + getString(R.string.following)));
        followersText.setText(Html.fromHtml("<strong><font color=#191919>" + profile.getFollowerCount() + " </font></strong>" + getString(R.string.follower)));
    }

    /**
     * Returns null while the fragment is detached from its activity.
     */
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    /**
     * Dispatches on the tapped view's id. Rows that open screens mark the intent with
     * need_show_status_bar, and the Q&A and follow rows also with need_show_top_bar_me_qa.
     */
    @Override
    public void onClick(View v) {

        // No host activity means the fragment is detached, so nothing can be started.
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        Intent intent;

        switch (v.getId()) {
            case R.id.user_photo:
            case R.id.tv_login:
                // checkLoginStatus calls back on one of two branches: the first starts the screen
                // with route_id 12, and the second sends a system broadcast of the 3rd_login
                // action carrying the page type and the event name.
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        Intent intent = new Intent();
                        intent.putExtra("need_show_status_bar", true);
                        intent.putExtra("route_id", 12);
                        startActivity(intent);
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onNavMoreBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });

                break;
            case R.id.course_overview_entry:
                intent = new Intent(context, CourseOverviewActivity.class);
                intent.putExtra("need_show_status_bar", true);
                startActivity(intent);
                break;
            case R.id.about:
                intent = new Intent(context, AbortUsActivity.class);
                intent.putExtra("need_show_status_bar", true);
                startActivity(intent);
                break;
            case R.id.rate:
                // Tries the store app link first, then the web store page, and shows an error hint
                // only when neither can be handled; both links use this app's package name.
                String appPackageName = PandaApplication.getInstance().getPackageName();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException e) {
                        // The hint string is read only when resources are available; otherwise no
                        // message is shown.
                        Resources resources = PandaApplication.getInstance().getResources();
                        if (resources != null) {
                            String text = resources.getString(R.string.open_browser_error_hint);
                            showErrorMessage(text);
                        }
                    }
                }


                break;
            case R.id.feedback:
                // These rows build an intent holding only a route_id and flags, for example 3
                // here, 11 for settings and 13 for join, and pass it to startActivity.
                intent = new Intent();
                intent.putExtra("route_id", 3);
                intent.putExtra("need_show_status_bar", true);
                startActivity(intent);
                break;
            case R.id.setting:
                intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 11);
                startActivity(intent);
                break;

            case R.id.join:
                intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 13);
                startActivity(intent);
                break;

            case R.id.edit_profile_tv:
                // Same login check as the photo row, but the first branch opens RouteActivity with
                // route_id 6 and waits for a result.
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        Intent intent = new Intent(PandaApplication.getInstance(), RouteActivity.class);
                        intent.putExtra("route_id", 6);
                        intent.putExtra("need_show_status_bar", true);
                        // onActivityResult matches request code 1 to refresh the name and avatar
                        // from the returned extras.
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onNavMoreBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });

                break;
            // The follow and Q&A rows differ only in route_id: 212 followings, 213 followers, 207
            // question, 208 answer, 209 like, 210 best answer.
            case R.id.followings_tv:
                intent = new Intent();
                intent.putExtra("route_id", 212);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("need_show_top_bar_me_qa", true);
                startActivity(intent);
                break;
            case R.id.followers_tv:
                intent = new Intent();
                intent.putExtra("route_id", 213);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("need_show_top_bar_me_qa", true);
                startActivity(intent);
                break;
            case R.id.v_question:
                intent = new Intent();
                intent.putExtra("route_id", 207);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("need_show_top_bar_me_qa", true);
                startActivity(intent);
                break;
            case R.id.v_answer:
                intent = new Intent();
                intent.putExtra("route_id", 208);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("need_show_top_bar_me_qa", true);
                startActivity(intent);
                break;
            case R.id.v_like:
                intent = new Intent();
                intent.putExtra("route_id", 209);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("need_show_top_bar_me_qa", true);
                startActivity(intent);
                break;
            case R.id.v_best:
                intent = new Intent();
                intent.putExtra("route_id", 210);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("need_show_top_bar_me_qa", true);
                startActivity(intent);
                break;
            case R.id.leader_board_entry_ll:
                intent = new Intent(context, LeaderboardActivity.class);
                intent.putExtra("need_show_status_bar", true);
                startActivity(intent);
                break;
            case R.id.chinese_test_entry:
                // Passes the fragment itself, so the level-test flow is started from this
                // fragment.
                LevelTestStorage.startTestEntry(this);
                break;
            case R.id.facebook:
                try {
                    // Opens the page through any app that handles a view intent; if none is
                    // installed, the same browser-error hint as the rate row is shown.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/")));
                } catch (android.content.ActivityNotFoundException e) {
                    Resources resources = PandaApplication.getInstance().getResources();
                    if (resources != null) {
                        String text = resources.getString(R.string.open_browser_error_hint);
                        showErrorMessage(text);
                    }
                }
                break;
            case R.id.collect_topic_entry_ll:
                intent = new Intent(context, CollectActivity.class);
                intent.putExtra("need_show_status_bar", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Relayout happens only when the page becomes visible, and only while the view exists.
     */
    @Override
    public void onVisibilityChanged(boolean visible, boolean fromResumeOrPause) {
        super.onVisibilityChanged(visible, fromResumeOrPause);
        View view = getView();
        if (visible && view != null) {
            view.requestLayout();
        }
    }

    /**
     * The presenter calls this with null for an anonymous user or a failed read, and onViewCreated
     * calls it with null as the starting state. Null shows the login prompt; a user shows its name
     * and avatar.
     */
    @Override
    public void showUser(UserTable user) {
        // While the flag is set, this broadcasts the login action that loginReceiver listens for.
        // That receiver then clears the flag instead of reloading, so the two do not call each
        // other in a loop.
        if (ignoreNextUpdate && getContext() != null) {
            Intent i = new Intent("com.zenvelix.login_update_ui");
            getContext().sendBroadcast(i);
        }
        // The presenter's database result arrives asynchronously and may land after detach, so
        // views and Glide are left untouched unless the fragment is attached.
        if (!isAdded()) {
            return;
        }
        if (user == null) {
            loginView.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            userName.setText(user.getUserName());
        }
        // Anonymous users get the default avatar
        Glide.with(getContext()).load(user != null ? user.getGravatarUrl() : R.drawable.avatar_default).asBitmap()
                .transform(new BitmapTransformation[]{new CircleBorderTransformation(getContext())}).placeholder(R.drawable.avatar_default)
                .into(userPhoto);
        if (user != null) {
            KLog.i("user", user.getGravatarUrl());
        }
    }

    /**
     * Applies the name and avatar returned by the edit screen. With no extras it does nothing, a
     * missing name clears the text, and an empty avatar URL keeps the current photo.
     */
    private void showUserFromIntent(Intent data) {
        if (data.getExtras() == null){
            return;
        }
        String name = data.getExtras().getString("userName");
        String imgUrl = data.getExtras().getString("avatar");
        userName.setText(name);
        if (!StringUtils.isEmpty(imgUrl)){
            // Both caches are bypassed, so the avatar is fetched again even when its URL matches
            // the one already shown.
            Glide.with(getContext()).load(imgUrl)
                    .asBitmap()
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(getContext())})
                    .placeholder(R.drawable.user_default_avatar)
                    .into(userPhoto);
        }
    }

    /**
     * Closes any progress indicator, lets the presenter see every result first, and then handles
     * the edit-profile result itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideProgress();
        presenter.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1  && resultCode == Activity.RESULT_OK){
            showUserFromIntent(data);
        }
    }

    /**
     * Unlike onShown, this reloads on every hint change, whether shown or hidden, once the views
     * are bound and the lifecycle is ready.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isPrepared && isLifecycleReady() && presenter != null) {
            refreshData();
        }
    }

    /**
     * false hides the test row. true shows the start prompt when the level is null or empty and
     * the level name otherwise, so (true, null) gives the start text. Nothing here makes a hidden
     * row visible again.
     */
    @Override
    public void showLevelTest(boolean showTestEntry, String chineseLevel) {
        if (showTestEntry) {
            if (chineseLevel == null || chineseLevel.isEmpty()) {
                chineseLevelText.setText(R.string.me_level_test_start);
            } else {
                chineseLevelText.setText(chineseLevel);
            }
        } else {
            chineseTestEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the visibility changes that showProfile makes; the null checks allow a call before
     * initViews.
     */
    @Override
    public void hideProfileEntries() {
        if (collectTopicEntry != null) {
            collectTopicEntry.setVisibility(View.GONE);
        }
        if (qaDataLayout != null) {
            qaDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the leader-board red point only once "leader_board_first_have" is false (default
     * true). Hides the version hint on the exact inverse of the test in initViews.
     */
    BroadcastReceiver leaderBoardReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean first = PandaApplication.getPrefs().getBoolean("leader_board_first_have", 
                    true);
            // Only the red point is removed here; nothing in this receiver draws it back.
            if (leaderBoardText != null && !first ){
                leaderBoardText.setCompoundDrawables(null,null,null,null);
            }
            int latestVersionCode = PandaApplication.getPrefs().getInt("latest_app_version_code", 510);
            int clickedVersionCode = PandaApplication.getPrefs().getInt("latest_app_version_clicked", 510);
            // For example, latest 512 with clicked 512 hides the hint, and so does any latest
            // value of 510 or below.
            if (newVersionHint!=null && (latestVersionCode<=510 || latestVersionCode<=clickedVersionCode)){
                newVersionHint.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Registered on the context in onCreate, so it lives from creation until onDestroy, longer
     * than the view. Each login broadcast reloads the user unless ignoreNextUpdate is set; in that
     * case the broadcast is skipped and the flag cleared.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null && !ignoreNextUpdate) {
                presenter.onLoginResult(true, true);
            } else {
                // Also reached when the presenter does not exist yet; clearing a flag that is
                // already false changes nothing.
                ignoreNextUpdate = false;
            }
        }
    };

    /**
     * Registers loginReceiver before the view exists; the receiver's presenter check covers
     * broadcasts that arrive before onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("com.zenvelix.login_update_ui");
        getContext().registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same context used in onCreate, pairing the registration made there.
        getContext().unregisterReceiver(loginReceiver);
    }

    /**
     * Loads once per fragment instance. It waits until views are bound and the lifecycle is ready,
     * then sets dataLoaded as soon as the asynchronous reload starts, not when it finishes.
     */
    @Override
    protected void onShown() {
        Log.d("UserFragment", "isPrepared:" + isPrepared + ";isVisible:" + isLifecycleReady() + ";isLoaded:" + dataLoaded);
        if (!isPrepared || !isLifecycleReady()) {
            return;
        }
        if (!dataLoaded) {
            refreshData();
            dataLoaded = true;
        }
    }

    /**
     * Set once by onShown and never cleared here, so later reloads come only from
     * setUserVisibleHint or loginReceiver.
     */
    private boolean dataLoaded = false;
}
