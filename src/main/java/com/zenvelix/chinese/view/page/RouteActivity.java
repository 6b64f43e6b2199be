/*
 * Hosts one fragment, chosen by the integer "route_id" extra, and passes the activity's lifecycle,
 * touch, back-press, activity-result, permission and network-change events on to it. onCreate
 * reads the route id and picks an enter animation, then initFragment builds the fragment in a
 * switch, hands it the launching intent, and records a notification open when a "type" extra is
 * present. While resumed, a receiver for the network-change broadcast posts to a handler that
 * calls onNetworkChanged on the current fragment. onPause unregisters that receiver, stops speech
 * and audio, and saves a timing event for routes 101 to 199. Dynamic links are resolved at
 * creation and relaunch this activity on the home route or on a topic screen.
 */
package com.zenvelix.chinese.view.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.statistic.ActivityEvent;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DateUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.StatusBarUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.view.page.category.CategoryFragment;
import com.zenvelix.chinese.view.page.chat.ChatFragment;
import com.zenvelix.chinese.view.page.coursedetail.CourseDetailFragment;
import com.zenvelix.chinese.view.page.coursetopic.CourseTopicFragment;
import com.zenvelix.chinese.view.page.dictionary.dictdetail.WordDetailFragment;
import com.zenvelix.chinese.view.page.dictionary.englishdetail.EnglishDetailFragment;
import com.zenvelix.chinese.view.page.dictionary.morephoto.MorePhotoFragment;
import com.zenvelix.chinese.view.page.dictionary.morepron.MorePronFragment;
import com.zenvelix.chinese.view.page.dictionary.moresentence.MoreSentenceFragment;
import com.zenvelix.chinese.view.page.guide.GuidePageFragment;
import com.zenvelix.chinese.view.page.guide.coursepath.CoursePathFragment;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallFragment;
import com.zenvelix.chinese.view.page.guide.survey.SurveyGotFragment;
import com.zenvelix.chinese.view.page.guide.survey.SurveySubmitFragment;
import com.zenvelix.chinese.view.page.home.HomeFragment;
import com.zenvelix.chinese.view.page.home.user.editprofile.EditProfileFragment;
import com.zenvelix.chinese.view.page.home.user.profile.ProfileFragment;
import com.zenvelix.chinese.view.page.home.user.profile.qa.QuestionsFragment;
import com.zenvelix.chinese.view.page.leveltest.download.TestLoadFragment;
import com.zenvelix.chinese.view.page.leveltest.entry.EntryFragment;
import com.zenvelix.chinese.view.page.leveltest.instruction.InstructionFragment;
import com.zenvelix.chinese.view.page.leveltest.report.ReportFragment;
import com.zenvelix.chinese.view.page.leveltest.test.ExamFragment;
import com.zenvelix.chinese.view.page.photoview.PhotoViewFragment;
import com.zenvelix.chinese.view.page.pinyin.PinyinToolFragment;
import com.zenvelix.chinese.view.page.pinyin.finishstudy.FinishStudyFragment;
import com.zenvelix.chinese.view.page.pinyin.mistake.PracticeMistakeFragment;
import com.zenvelix.chinese.view.page.pinyin.practice.PinyinPracticeFragment;
import com.zenvelix.chinese.view.page.pinyin.statistic.PracticeStatisticFragment;
import com.zenvelix.chinese.view.page.practice.PracticeFragment;
import com.zenvelix.chinese.view.page.qa.ask.AskDetailFragment;
import com.zenvelix.chinese.view.page.qa.comment.CommentFragment;
import com.zenvelix.chinese.view.page.qa.notifition.NotificationFragment;
import com.zenvelix.chinese.view.page.qa.questiondetail.AnswerDetailFragment;
import com.zenvelix.chinese.view.page.qa.questiondetail.FullScreenFragment;
import com.zenvelix.chinese.view.page.qa.replydetail.ReplyDetailFragment;
import com.zenvelix.chinese.view.page.qa.selecttemplate.SelectTemplateFragment;
import com.zenvelix.chinese.view.page.search.SearchFragment;
import com.zenvelix.chinese.view.page.settings.SettingsFragment;
import com.zenvelix.chinese.view.page.settings.dev.DevSettings;
import com.zenvelix.chinese.view.page.settings.feedback.FeedBackFragment;
import com.zenvelix.chinese.view.page.settings.join_us.JoinUsFragment;
import com.zenvelix.chinese.view.page.settings.notification.NotificationSetFragment;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;
import com.zenvelix.chinese.view.page.wordcourse.Learn.WordListFragment;
import com.zenvelix.chinese.view.page.wordcourse.practice.WordPracticeFragment;
import com.zenvelix.chinese.view.page.worddetail.WriteFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 路由activity
 */

public class RouteActivity extends BaseActivity {
    /**
     * Log tag, used only when the route id matches no case in initFragment.
     */
    private final String tag = "RouteActivity";

    /**
     * Set once by initFragment. It stays null when the route id is unknown, because that path
     * finishes the activity before any fragment is created.
     */
    public BaseFragment currentFragment = null;
    /**
     * Defaults to -1 when the extra is missing, which falls to the error branch of the switch.
     * Values above 100 select custom transitions, and values 101 to 199 also log a timing event on
     * pause.
     */
    public int routeId = -1;
    String label = "";

    /**
     * Sees every touch before the fragment and the view hierarchy. Its boolean result is ignored.
     */
    private OnTouchListener touchListener;
    /**
     * When set, it fully replaces default back handling: neither the fragment check nor
     * super.onBackPressed runs.
     */
    private OnPressBackListener pressBackListener;
    /**
     * Created in onCreate and used in onPause, so it exists before the first pause can happen.
     */
    protected AccountPresenter2 eventTracker;

    //监听网络变化广播对象
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast only posts message 0. The fragment callback then runs from the
            // handler's queue and not inside onReceive.
            networkHandler.sendEmptyMessage(0);
        }
    };

    // 网络变化时通知当前fragment
    private Handler networkHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only message 0 is handled. The null check covers an activity whose route id matched
            // no fragment.
            if (message.what == 0 && currentFragment != null) {
                currentFragment.onNetworkChanged();
            }
            // Returning false lets the Handler's own handleMessage run too; that method is not
            // overridden here.
            return false;
        }
    });

    /**
     * Tracks whether the receiver is registered, so onResume registers it once and onPause
     * unregisters it only when registered.
     */
    boolean receiverRegistered = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, because the transition override below must run that early to
        // affect the opening animation.
        routeId = getIntent().getIntExtra("route_id", -1);
        // Routes at or below 100 keep the default window animation. Route 205 slides up from the
        // bottom, and every other route above 100 cross-fades.
        if (routeId > 100) {

            if (routeId == 205) {
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_fade_out);
            } else {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        super.onCreate(savedInstanceState);


        // Created before the fragment is built, because onPause reads it whenever the route is in
        // 101..199.
        eventTracker = new AccountPresenter2();

        setContentView(R.layout.activity_route);


        // The status bar is tinted only when the activity is not full screen.
        if (!isFullScreen()) {
            StatusBarUtil.setStatusBarColor(this, R.color.colorStatusBar);
        }

        // This runs even when initFragment has called finish for an unknown route, so pushActivity
        // and the dynamic-link check still happen. The push is paired with removeActivity in
        // onDestroy.
        initFragment();
        PandaApplication.pushActivity(this);

        // Starts an asynchronous lookup of any dynamic link carried by the launching intent.
        initDynamicLinks();
    }

    @Override
    protected void initViews() {

    }

    /**
     * fragment的跳转根据路由id，通过switch来分发
     * <p>
     * Fragment添加为构造无参数函数
     */
    private void initFragment() {
        // The same intent is passed to the fragment and read for the tracking extras after the
        // switch.
        Intent intent = getIntent();


        // Every case assigns a new fragment built with no arguments except route 4. For example,
        // routes 207, 208, 209, 210, 212 and 213 all build QuestionsFragment, while 211 builds
        // FullScreenFragment.
        switch (routeId) {
            //home
            case 1:
                currentFragment = new HomeFragment();
                break;
            case 11:
                currentFragment = new SettingsFragment();
                break;


            //word search
            case 4:
                // Route 4 passes the "key_input_method" extra, defaulting to 0. Route 5 always
                // passes 0.
                if (getIntent() != null) {
                    currentFragment = SearchFragment.newInstance(getIntent().getIntExtra("key_input_method", 0));
                } else {
                    currentFragment = SearchFragment.newInstance(0);
                }
                break;
            case 5:
                currentFragment = SearchFragment.newInstance(0);
                break;

            //course
            case 106:
                currentFragment = new CategoryFragment();
                break;
            case 101:
                currentFragment = new CourseDetailFragment();
                break;
            case 105:
                currentFragment = new PracticeFragment();
                break;

            //tone practice and pinyin tool
            case 109:
                currentFragment = new PracticeMistakeFragment();
                break;
            case 108:
                currentFragment = new PracticeStatisticFragment();
                break;
            case 107:
                currentFragment = new PinyinPracticeFragment();
                break;
            case 110:
                currentFragment = new FinishStudyFragment();
                break;
            case 7:
                currentFragment = new PinyinToolFragment();
                break;


            //qa
            case 207:
            // These ids share one fragment class. The fragment still receives the full intent,
            // including route_id, through setRouteIntent below.
            case 208:
            case 209:
            case 210:
            case 212:
            case 213:
                currentFragment = new QuestionsFragment();
                break;
            case 202:
                currentFragment = new SelectTemplateFragment();
                break;

            //question answer
            case 204:
                currentFragment = new AnswerDetailFragment();
                break;
            case 201:
                currentFragment = new NotificationFragment();
                break;
            case 203:
                currentFragment = new AskDetailFragment();
                break;
            case 205:
                currentFragment = new ReplyDetailFragment();
                break;
            case 206:
                currentFragment = new CommentFragment();
                break;
            case 211:
                currentFragment = new FullScreenFragment();
                break;

            //dictionary
            case 301:
                currentFragment = new WordDetailFragment();
                break;
            case 302:
                currentFragment = new MorePhotoFragment();
                break;
            case 303:
                currentFragment = new MorePronFragment();
                break;
            case 304:
                currentFragment = new MoreSentenceFragment();
                break;
            case 305:
                currentFragment = new WriteFragment();
                break;
            case 306:
                currentFragment = new PhotoViewFragment();
                break;
            case 307:
                currentFragment = new EnglishDetailFragment();
                break;

            //level Test
            case 601:
                currentFragment = new ReportFragment();
                break;
            case 602:
                currentFragment = new InstructionFragment();
                break;
            case 603:
                currentFragment = new EntryFragment();
                break;
            case 604:
                currentFragment = new ExamFragment();
                break;
            case 605:
                currentFragment = new TestLoadFragment();
                break;


            case 701:
                currentFragment = new FirstInstallFragment();
                break;
            case 702:
                currentFragment = new CoursePathFragment();
                break;
            case 801:
                currentFragment = new SurveyGotFragment();
                break;
            case 802:
                currentFragment = new SurveySubmitFragment();
                break;

            case 901:
                currentFragment = new WordListFragment();
                break;
            case 902:
                currentFragment = new WordPracticeFragment();
                break;

            case 500:
                currentFragment = new DevSettings();
                break;
            case 12:
                currentFragment = new ProfileFragment();
                break;
            case 6:
                currentFragment = new EditProfileFragment();
                break;
            case 3:
                currentFragment = new FeedBackFragment();
                break;
            case 13:
                currentFragment = new JoinUsFragment();
                break;
            case 400:
                currentFragment = new NotificationSetFragment();
                break;
            case 8:
                currentFragment = new GuidePageFragment();
                break;
            case 10086:
                currentFragment = new TestFragment();
                break;
            case 111:
                currentFragment = new CourseTopicFragment();
                break;
            case 102:
                currentFragment = new ChatFragment();
                break;
            // An unknown or missing route id logs an error, finishes, and returns before the
            // fragment transaction and notification tracking. currentFragment is then left null.
            default:
                Log.e(tag, "路由信息错误！");
                finish();
                return;
        }
        // The intent is handed over before the transaction is committed, so it is in place when
        // the fragment's own lifecycle starts.
        currentFragment.setRouteIntent(intent);
        // replace keeps exactly one fragment in the container. commit is asynchronous, so the
        // fragment's views do not exist yet when this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();

        // A non-empty "type" extra marks an open from a notification. Only then is the open
        // reported.
        String type = intent.getStringExtra("type");
        if (!StringUtils.isEmpty(type)) {
            String msg = intent.getStringExtra("trace_msg");
            String id;
            // The id depends on type. "vocabulary" uses the stored last-studied category, so a
            // missing preference gives "1". "course" uses "post_id", and "type_id" or any other
            // type reads the "type_id" extra.
            switch (type) {
                case "type_id":
                    id = getIntent().getStringExtra("type_id");
                    break;
                case "vocabulary":
                    id = String.valueOf(PandaApplication.getPrefs().getInt("vocab_last_study_category", 1));
                    break;
                case "course":
                    id = intent.getStringExtra("post_id");
                    break;
                default:
                    id = getIntent().getStringExtra("type_id");
                    break;
            }
            // The course name is passed as an empty string for every notification open.
            recordReceiveNotification2(type, id, msg, "");
            com.socks.library.KLog.d("open message: " + msg);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        // Keyboard hiding is checked only on ACTION_DOWN, and only when the fragment's
        // isNeedsLogin returns true. It happens when the touch lands outside the focused view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && currentFragment != null) {
            if (currentFragment.isNeedsLogin()) {
                View currentFocus = getCurrentFocus();
                if (DensityUtil.isTouchOutside(currentFocus, ev)) {
                    hideKeyboard(currentFocus.getWindowToken());
                }
            }
        }

        if (currentFragment != null) {
            // A fragment that returns true consumes the event, so the activity's views never
            // receive it.
            if (currentFragment.onTouchEvent(ev)) {
                return true;
            }
        }

        // An exception from the first dispatch is printed and the dispatch is tried once more. An
        // exception from the second try is not caught here.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnFragmentTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }


    @Override
    public void onBackPressed() {
        // A registered back listener takes full priority, so it is responsible for closing the
        // screen itself if that is wanted.
        if (pressBackListener != null) {
            pressBackListener.onPressBack();
        } else {
            if (currentFragment != null) {
                // The fragment can veto the default back action by returning true from
                // isInterceptingBack. When there is no fragment, the press does nothing.
                if (!currentFragment.isInterceptingBack()) {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag prevents a second registration across repeated resumes without a pause between
        // them.
        if (!receiverRegistered) {
            //注册广播监听网络切换
            if (networkReceiver != null) {
                receiverRegistered = true;
                // The action is "com.zenvelix.chinese.NetworkChange". A sender must broadcast
                // exactly this action for the fragment to be notified.
                IntentFilter filter = new IntentFilter("com.zenvelix.chinese" + ".NetworkChange");
                registerReceiver(networkReceiver, filter);
            }
        }

        getIntent().getScheme();
        getIntent().getDataString();
        // Logs the scheme and data of the current intent. Because onNewIntent calls setIntent,
        // these are the values of the latest intent.
        com.socks.library.KLog.i("", "--------------0----------------", getIntent().getScheme());
        com.socks.library.KLog.i("", "--------------0----------------", getIntent().getDataString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiverRegistered) {
            if (networkReceiver != null) {
                try {
                    // The flag is cleared before unregistering, so it is already false if
                    // unregisterReceiver throws IllegalArgumentException.
                    receiverRegistered = false;
                    unregisterReceiver(networkReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        // Speech is cancelled only when isCreated reports that a speaker exists. Audio playback
        // below is stopped on every pause.
        if (TtsSpeaker.isCreated()) {
            TtsSpeaker.getInstance().cancel();
        }
        AudioUtil.getInstance().stopPlayback();

        // Only routes 101 through 199 are logged. For example, 105 is logged, while 100 and 205
        // are not.
        if (100 < routeId && routeId < 200) {
            // Records the class name, today's date formatted as yyyy-MM-dd in the default locale,
            // the time-zone offset, the stored course level, category and course ids, and the
            // resume and pause times with their difference as the duration.
            ActivityEvent event = new ActivityEvent(
                    this.getClass().getSimpleName(),
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                    DateUtil.getTimeZoneOffset(),
                    PandaApplication.getPrefs().getInt("key_course_level_id"),
                    PandaApplication.getPrefs().getInt("key_course_cate_id"),
                    PandaApplication.getPrefs().getInt("key_course_course_id"),
                    1,
                    resumeTime,
                    pauseTime,
                    pauseTime - resumeTime
            );
            eventTracker.saveActivityEvent(event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent. The fragment is not
        // rebuilt, and routeId is not read again.
        super.onNewIntent(intent);
        setIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes pushActivity from onCreate.
        PandaApplication.removeActivity(RouteActivity.this);
    }

    @Override
    public void finish() {
        // The exit transition mirrors the entry one: route 205 slides out to the bottom, and other
        // routes above 100 cross-fade.
        super.finish();

        if (routeId > 100) {
            if (routeId == 205) {
                overridePendingTransition(R.anim.slide_fade_in, R.anim.slide_bottom_out);
            } else {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the hosted fragment after the activity's own handling.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to the hosted fragment after super has handled them.
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public int getRouteId() {
        return routeId;
    }

    /**
     * Observer for raw touches. Its return value is not used by dispatchTouchEvent.
     */
    public interface OnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    /**
     * Callback that takes over the back press while registered through
     * setOnFragmentPressBackListener.
     */
    public interface OnPressBackListener {
        void onPressBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // After super has saved the state, the fragment manager's saved-state flag is reset by
        // reflection. This lets fragment transactions made after this point be committed without
        // the support library's state-loss exception.
        super.onSaveInstanceState(outState);
        // 通过反射调用mFragments的noteStateNotSaved
        noteFragmentStateNotSaved();
    }


    /**
     * Cached by the first successful lookup, so later saves invoke the method directly without
     * walking the classes again.
     */
    private Object fragmentsHolder;
    private Method noteStateMethod;
    /**
     * Compared against getSimpleName of each ancestor class, so any class with one of these simple
     * names stops the walk.
     */
    private final String[] fragmentClassNames = new String[]{
            "Activity", "FragmentActivity"
    };

    private void noteFragmentStateNotSaved() {
        // Skipped below API level 11.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }

        // Every exception is swallowed. A failed lookup leaves the caches null, so the next save
        // tries again.
        try {
            // 如果之前已经找到，则直接调用之前find到的方法
            if (noteStateMethod != null && fragmentsHolder != null) {
                noteStateMethod.invoke(fragmentsHolder);
                return;
            }

            // 遍历父类，直到Activity或FragmentActivity为止
            Class cls = getClass();
            // Starts from the direct superclass of the runtime class and climbs upward.
            // FragmentActivity sits below Activity, so it matches first when it is an ancestor. If
            // neither name is found, getSuperclass eventually returns null, and the resulting
            // exception lands in the catch.
            do {
                cls = cls.getSuperclass();
            } while (!fragmentClassNames[0].equals(cls.getSimpleName())
                    && !fragmentClassNames[1].equals(cls.getSimpleName()));

            // 找到mFragments属性变量
            Field fragmentsField = findField(cls, "mFragments");

            if (fragmentsField != null) {
                // The field value is read from this activity instance and becomes the target of
                // the method call.
                fragmentsHolder = fragmentsField.get(this);
                String MethodName = "noteStateNotSaved";
                // The method is looked up on the holder's runtime class and its superclasses, with
                // no parameter types.
                noteStateMethod = findMethod(fragmentsHolder, MethodName);
                if (noteStateMethod != null) {
                    noteStateMethod.invoke(fragmentsHolder);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 反射获取field
     *
     * @param cls 查找的类
     */
    private Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        // Only the given class is searched through getDeclaredField, and a null class is reported
        // as a missing field. The field is made accessible so a private mFragments can be read.
        if (cls == null) {
            throw new NoSuchFieldException();
        }
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } finally {
            cls.getSuperclass();
        }
    }

    /**
     * 获取方法
     *
     * @param target 对象
     * @param method 方法名
     * @param args   参数类型
     */
    private Method findMethod(Object target, String method, Class<?>... args) {
        // 从子类到父类逐级查找方法

        for (Class<?> cls = target.getClass(); cls != Object.class; cls = cls.getSuperclass()
                ) {
            // Tries getDeclaredMethod on each class from the target's class up to, but not
            // including, Object, and returns the first match.
            try {
                return cls.getDeclaredMethod(method, args);
            } catch (Exception ex) {
                // 未找到就进入super中查找
            }
        }

        // Reached when no class in the chain declares a method with that name and parameter types.
        return null;
    }

    public void setOnFragmentPressBackListener(OnPressBackListener listener) {
        // Replaces any earlier back listener. Passing null restores the default fragment-based
        // handling.
        pressBackListener = listener;
    }

    public void initDynamicLinks() {
        // Both listeners are registered with this activity as scope, so the Tasks API removes them
        // when the activity stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // Null data or a null link means the intent carried no link, and nothing is started.
                        if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            // Either parameter may be missing, in which case it is null. shared_id
                            // is stored as-is even when null.
                            String shared_id = deepLink.getQueryParameter("shared_id");
                            String shared_type = deepLink.getQueryParameter("shared_type");
                            // Each resolved link starts a new RouteActivity on route 1 (home). The
                            // flags mark it as opened from a link and as a notification open.
                            Intent intent = new Intent(RouteActivity.this, RouteActivity.class);
                            intent.putExtra("need_show_status_bar", true);
                            intent.putExtra("route_id", 1);
                            intent.putExtra("home_link", true);
                            intent.putExtra("from_notification", true);

                            // A null type is mapped to an empty string because a switch on a null
                            // String throws. Unknown types open home with none of the extras set
                            // below.
                            switch (shared_type == null ? "" : shared_type) {
                                case "dict":
                                    // "dict" and "level" both open the tools tab, with detail
                                    // types 0 and 3. "question" opens the QA tab with detail type
                                    // 2.
                                    intent.putExtra("home_tab", R.id.btn_tools);
                                    intent.putExtra("detail_type", 0);
                                    intent.putExtra("deeplink_id", shared_id);
                                    break;
                                case "level":
                                    intent.putExtra("home_tab", R.id.btn_tools);
                                    intent.putExtra("detail_type", 3);
                                    intent.putExtra("deeplink_id", shared_id);
                                    break;
                                case "question":
                                    intent.putExtra("home_tab", R.id.btn_qa);
                                    intent.putExtra("detail_type", 2);
                                    intent.putExtra("deeplink_id", shared_id);
                                    break;
                                case "topic":
                                    // "topic" keeps the extras added above but retargets the
                                    // intent to TopicDetailActivity, which receives the id as
                                    // "dict_topic_id".
                                    intent.setClass(RouteActivity.this, TopicDetailActivity.class);
                                    intent.putExtra("dict_topic_id", shared_id);
                                    break;
                                default:
                                    break;
                            }
                            // Started for every link that has a URI, including unknown types.
                            startActivity(intent);
                        }


                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed lookup is only logged, and no screen is started.
                        com.socks.library.KLog.i("", "--------------getDynamicLink:onFailure----------------", e);
                    }
                });
    }

    /**
     * 记录消息推送行为
     */
    public static void recordReceiveNotification2(String type, String typeId, String msg, String course_name) {
        // The request body has three keys: type, type_id and trace_msg.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("type_id", typeId);
        map.put("trace_msg", msg);

        // Subscribing is what sends the request. Both the result and any error are passed to
        // private hooks in the anonymous consumers.
        Repository.getInstance().recordReceiveNotification(map)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The result is cast unchecked to a RequestResult holding an ArrayList.
                        RequestResult<ArrayList> data = (RequestResult<ArrayList>) o;
                        onRecorded(data);
                    }

                    private void onRecorded(RequestResult<ArrayList> data) {
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onRecordError(throwable);
                    }

                    private void onRecordError(Throwable throwable) {
                    }
                });
    }


}
