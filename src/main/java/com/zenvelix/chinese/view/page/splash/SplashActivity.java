/*
 * Shows the launch screen: picks a splash image, runs account setup through SplashPresenter on a
 * worker thread, and after a minimum of about three seconds either shows the first-install guide
 * fragment or forwards to RouteActivity. checkVersion runs first because splashIndex and
 * newVersionInstall drive the theme, the image and the delay. Intents with a type extra are
 * forwarded at once, and a launch that is not the task root resolves a dynamic link instead of
 * navigating. With a stored server token, navigation is scheduled when the window attaches;
 * without one it waits for the presenter's proceed, and delayStarted stops it from being scheduled
 * twice.
 */
package com.zenvelix.chinese.view.page.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.socks.library.KLog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.ImageUtil;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.util.SplashHelper;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.ThreadPoolHelper;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallFragment;
import com.zenvelix.chinese.view.page.name.generate.NameActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity that holds the {@link FirstInstallFragment}.
 */
public class SplashActivity extends BaseActivity implements SplashContract.SplashViewContract {


    /**
     * Created on the worker thread in startPresenter only after the analytics latch opens, so it
     * stays null until then.
     */
    SplashPresenter presenter;
    ImageView splashImage;
    /**
     * Set when the window is first attached; scheduleNextScreen measures the three-second minimum
     * from here.
     */
    long startTime;
    /**
     * True when no server token is stored at creation; navigation then waits for the presenter to
     * call proceed instead of being scheduled immediately.
     */
    boolean tokenMissing = false;
    /**
     * True when the activity is not the root of its task; proceed then forwards the intent and
     * finishes rather than navigating, and the flag is sent in the start log.
     */
    boolean notificationClick = false;
    /**
     * Guards scheduleNextScreen so that a later proceed call from the presenter does not schedule
     * navigation a second time.
     */
    boolean delayStarted = false;
    /**
     * Milliseconds spent blocked on the analytics latch in navigateAfterInit, sent as
     * wait_datainit_time.
     */
    long waitDataInitTime = 0;
    /**
     * Which splash image to show, counted from 1; -1 means no splash image, which also hides the
     * image view and skips the minimum delay.
     */
    int splashIndex = -1;
    /**
     * Set by checkVersion when the stored splash version is missing or older, so loadSplashImage
     * shows the bundled image instead of a stored file.
     */
    boolean newVersionInstall = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setTheme and super.onCreate, since splashIndex decides the theme and
        // setTheme only takes effect before the window content is created.
        checkVersion();
        if (splashIndex != -1) {
            setTheme(R.style.launch_theme);
        }
        PandaApplication.getPrefs().putLong("app_total", System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.bg);
        // Needs the view lookup above and the splashIndex and newVersionInstall set by
        // checkVersion.
        loadSplashImage();
        // A type extra forwards straight to RouteActivity and finishes, so nothing below runs.
        if (handleNotificationIntent()) {
            return;
        }
        if (StringUtils.isEmpty(PandaApplication.getServerToken())) {
            tokenMissing = true;
        } else {
            tokenMissing = false;
        }
        // Not being the task root means the app was already running beneath. Without a token the
        // presenter runs first and proceed later finishes; with one the dynamic link is resolved
        // and the activity finishes at once.
        if (!isTaskRoot()) {
            notificationClick = true;
            if (tokenMissing) {
                startPresenter();
            } else {
                handleDynamicLink();
                finish();
            }
        } else {
            // Starts polling every 50 ms until the window is attached; see splashHandler.
            splashHandler.sendEmptyMessageDelayed(1, 50);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onResume() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // On Android 8.0 exactly, the orientation lock is released instead of being forced to
            // portrait; every other release locks portrait.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops pending poll messages and any posted navigation runnable, so neither runs against
        // a destroyed activity.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void hideProgress() {

    }

    @Override
    public void proceed() {
        // Called by the presenter once account setup ends. For a non-root launch the intent is
        // forwarded and the activity closes; otherwise navigation is scheduled unless
        // onWindowReady already did so, as it does when a token was present.
        if (notificationClick) {
            handleNotificationIntent();
            handleDynamicLink();
            finish();
        } else if (!delayStarted) {
            scheduleNextScreen();
        }
    }

    Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the window poll: it re-posts itself every 50 ms until the decor view
            // has a window token, then calls onWindowReady once.
            if (msg.what == 1) {
                //等待加载完毕的时间
                if (getWindow().getDecorView().getWindowToken() != null) {
                    Log.d("SplashActivity", "ready");
                    onWindowReady();
                } else {
                    //继续等待
                    Log.d("SplashActivity", "not ready");
                    splashHandler.sendEmptyMessageDelayed(1, 50);
                }
            }
        }
    };

    /**
     * Both branches start the presenter; only when a token is present is navigation scheduled now,
     * otherwise the presenter's proceed call schedules it.
     */
    public void onWindowReady() {
        startTime = System.currentTimeMillis();
        if (tokenMissing) {
            startPresenter();
        } else {
            startPresenter();
            scheduleNextScreen();
        }
    }

    private void scheduleNextScreen() {
        delayStarted = true;
        // Remaining time to a three-second minimum since the window was ready. Example: proceed
        // arriving 1200 ms after onWindowReady gives 3000 - 1200 = 1800 ms of delay; past 3000 ms
        // the value is zero or negative and navigation runs at once, as it also does when
        // splashIndex is -1.
        long needDelay = 3000 - (System.currentTimeMillis() - startTime);
        KLog.e("need delay time=" + needDelay);
        if (needDelay > 0 && splashIndex != -1) {
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateAfterInit();
                }
            }, needDelay);
        } else {
            navigateAfterInit();
        }
    }

    private void navigateAfterInit() {
        // guide_user defaults to true, so a fresh install gets the guide.
        boolean guideUser = PandaApplication.getPrefs().getBoolean("guide_user", true);
        long t = System.currentTimeMillis();
        // Blocks the calling thread until the analytics latch opens; the time spent is recorded
        // for reportStartLog, so this must run before openRoute.
        try {
            PandaApplication.getAnalyticsReadyLatch().await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        waitDataInitTime = System.currentTimeMillis() - t;
        if (guideUser) {
            showGuide();
        } else {
            openRoute();
            overridePendingTransition(R.anim.slide_fade_in, R.anim.slide_fade_out);
            finish();
        }
    }


    private void showGuide() {
        splashImage.setVisibility(View.GONE);
        // The activity stays open with the guide fragment in place of the hidden splash image;
        // allowing state loss avoids an exception if state was already saved when the delayed
        // runnable fires.
        getSupportFragmentManager().beginTransaction().replace(R.id.guide_container, new FirstInstallFragment()).commitNowAllowingStateLoss();
        KLog.e("START G" + System.currentTimeMillis());
    }


    private void openRoute() {
        // Reported first, so the start log carries the latch wait time and the session flag is set
        // before RouteActivity starts.
        reportStartLog();
        Intent intent;
        // With neither a URI scheme nor a type extra a plain intent is built; otherwise the launch
        // intent itself is retargeted so its data and extras reach RouteActivity.
        if (StringUtils.isEmpty(getIntent().getScheme()) && StringUtils.isEmpty(getIntent().getStringExtra("type"))) {
            intent = new Intent(SplashActivity.this, RouteActivity.class);
        } else {
            intent = getIntent();
            intent.setClass(this, RouteActivity.class);
        }
        intent.putExtra("need_show_status_bar", true);
        intent.putExtra("route_id", 1);
        startActivity(intent);
        finish();
    }


    /**
     * Rotates through up to eight splash images using stored counters: the total count (default 1)
     * and how many were shown on the stored date. Returns -1 when the total has reached 8, today's
     * count has reached 4, or a counter is not positive; otherwise it increments and returns the
     * new total. Example: total 3, same date, today 2 saves (4, today, 3) and returns 4; on a new
     * day total 3 saves (4, today, 1) and returns 4, so at most four splashes show per day.
     */
    protected int computeSplashIndex() {
        PreferenceStore preferenceStore = PandaApplication.getPrefs();
        int finishCount = preferenceStore.getInt("splash_total_finish_count", 1);
        String todayDate = preferenceStore.getString("splash_today_date", "");
        int todayCount = preferenceStore.getInt("splash_today_count", 0);
        String currentDate = DateUtils.currentDate();
        if (finishCount >= 8) {
            return -1;
        } else if (finishCount <= 0) {//illegal, no use this splash
            return -1;
        }

        if (todayDate.equals(currentDate)) {
            if (todayCount >= 4) {//today remaining greater than max, no use this splash
                return -1;
            } else if (todayCount <= 0) {//illegal, no use this splash
                return -1;
            } else { //today remaining less than max, need update remaining, and use this
                saveSplashCounters(finishCount + 1, currentDate, todayCount + 1);
                return  finishCount + 1;
            }
        } else {//not today, update today remaining, update total remaining, and use this
            saveSplashCounters(finishCount + 1, currentDate, 1);
            return  finishCount + 1;
        }
    }

    /**
     * Writes all three counters read by computeSplashIndex, chaining the puts on the store.
     */
    protected void saveSplashCounters(int finishCount, String currentDate, int todayCount) {
        PandaApplication.getPrefs()
                .putInt("splash_total_finish_count", finishCount)
                .putString("splash_today_date", currentDate)
                .putInt("splash_today_count", todayCount);
    }



    /**
     * A first run (guide_user still true) or a stored splash version that is missing or older than
     * the hard-coded one resets the counters to index 1 on today's date, starts loading the splash
     * files in the background and records the current version; only the upgrade branch sets
     * newVersionInstall. Any other launch takes the next index from computeSplashIndex.
     */
    protected void checkVersion() {
        PreferenceStore preferenceStore = PandaApplication.getPrefs();
        boolean guideUser = preferenceStore.getBoolean("guide_user", true);
        String splashVer = preferenceStore.getString("splash_version", "");
        if (guideUser) {
            splashIndex = 1;
            saveSplashCounters(1, DateUtils.currentDate(), 1);
            SplashHelper.loadSplashAsync(this);
            preferenceStore.putString("splash_version", "1.17.36");
        } else if (StringUtils.isEmpty(splashVer) || compareVersion("1.17.36", splashVer) > 0) {
            splashIndex = 1;
            saveSplashCounters(1, DateUtils.currentDate(), 1);
            SplashHelper.loadSplashAsync(this);
            preferenceStore.putString("splash_version", "1.17.36");
            newVersionInstall = true;
        } else {
            splashIndex = computeSplashIndex();
        }
    }

    /**
     * Compares dotted versions segment by segment and returns -1, 0 or 1. Non-digits are stripped,
     * absent or empty segments count as 0, and segments are cut to 18 digits so Long.parseLong
     * cannot overflow. Example: 1.17.36 against 1.9 ties on 1, then 17 > 9 gives 1; 1.17 against
     * 1.17.0 gives 0.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].replaceAll("\\D", "") : "";
            String sb = i < pb.length ? pb[i].replaceAll("\\D", "") : "";
            long x = sa.isEmpty() ? 0 : Long.parseLong(sa.length() > 18 ? sa.substring(0, 18) : sa);
            long y = sb.isEmpty() ? 0 : Long.parseLong(sb.length() > 18 ? sb.substring(0, 18) : sb);
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * First runs and upgrades show the bundled image, -1 hides the view, and any other index reads
     * stored file index - 1; for example, index 4 reads the fourth of the eight files.
     */
    protected void loadSplashImage() {
        PreferenceStore preferenceStore = PandaApplication.getPrefs();
        boolean guideUser = preferenceStore.getBoolean("guide_user", true);
        if (guideUser) {
            splashImage.setImageResource(R.drawable.splash_screen_1);
        } else {
            if (newVersionInstall) {
                splashImage.setImageResource(R.drawable.splash_screen_1);
            } else {
                if (splashIndex == -1) {
                    splashImage.setVisibility(View.GONE);
                } else {
                    ArrayList<File> splashFiles = SplashHelper.listInnerSplashFiles(this);
                    // Falls back to the bundled image and reloads the files in the background
                    // unless exactly eight files exist and the index lands inside them.
                    if (splashFiles == null || splashFiles.size() != 8 || splashIndex - 1 >= splashFiles.size() || splashIndex - 1 < 0) {
                        SplashHelper.loadSplashAsync(this);
                        splashImage.setImageResource(R.drawable.splash_screen_1);
                    } else {
                        Bitmap bitmap = ImageUtil.downloadBitmap("file://" + splashFiles.get(splashIndex - 1).getAbsolutePath());
                        if (bitmap != null) {
                            splashImage.setImageBitmap(bitmap);
                        } else {
                            // A stored file that fails to decode triggers the same reload and
                            // fallback.
                            SplashHelper.loadSplashAsync(this);
                            splashImage.setImageResource(R.drawable.splash_screen_1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true after forwarding a copy of the launch intent, all extras included, to
     * RouteActivity marked from_notification and finishing; returns false for a null intent or an
     * empty type extra, leaving the caller to continue.
     */
    private boolean handleNotificationIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        String type = intent.getStringExtra("type");
        if (!StringUtils.isEmpty(type)) {
            Intent routeIntent = new Intent(intent);
            routeIntent.setClass(SplashActivity.this, RouteActivity.class);
            routeIntent.putExtra("need_show_status_bar", true);
            routeIntent.putExtra("route_id", 1);
            routeIntent.putExtra("from_notification", true);
            startActivity(routeIntent);
            finish();
            return true;
        } else {
            return false;
        }

    }

    private void reportStartLog() {
        long currentTime = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("id", PandaApplication.getUuid());
        bundle.putLong("timestamp", currentTime);
        bundle.putBoolean("token_exist", !this.tokenMissing);
        // Startup time from process start is reported once; the stored start is then set to -1, so
        // later reports in the same process send -1.
        if (PandaApplication.getStartTimeMillis() > 0) {
            bundle.putLong("startup_time", currentTime - PandaApplication.getStartTimeMillis());
            PandaApplication.setStartTimeMillis(-1);
        } else {
            bundle.putLong("startup_time", -1);
        }
        bundle.putString("model", Build.MODEL);
        bundle.putString("android_version", Build.VERSION.RELEASE);
        bundle.putString("version", getVersionInfo());
        bundle.putString("date", DateUtils.currentDateTime());
        bundle.putBoolean("notifi_click", this.notificationClick);
        bundle.putLong("wait_datainit_time", waitDataInitTime);
        // The session flag joins the UUID and this timestamp, and is also stored as the app key.
        String sessionFlag = PandaApplication.getUuid() + "_" + currentTime;
        PandaApplication.setAppKey(sessionFlag);
        bundle.putString("session_flag", sessionFlag);

        Map<String, Object> data = new HashMap<>();
        data.put("channel", 1);
        data.put("version", DeviceUtil.getAppVersionName(this, ""));
        data.put("data", data);
        logEvent3("start_log", bundle);
    }

    /**
     * Resolves a Firebase Dynamic Link from the launch intent and routes by its shared_type
     * parameter; the listeners are not bound to this activity, so they still run after it
     * finishes.
     */
    public void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        Uri deepLink = null;
                        // Null data or a null link means no dynamic link; nothing is started and
                        // nothing is finished here.
                        if (data != null && data.getLink() != null) {
                            deepLink = data.getLink();
                            String returnId = deepLink.getQueryParameter("shared_id");
                            String returnType = deepLink.getQueryParameter("shared_type");
                            // A missing parameter becomes empty, so the string switch below, which
                            // throws on null, falls to default instead.
                            if (returnType == null) {
                                returnType = "";
                            }


                            Intent intent;
                            // name links open NameActivity; every other type goes to RouteActivity
                            // unless the topic case retargets it.
                            if ("name".equals(returnType)) {
                                intent = new Intent(SplashActivity.this, NameActivity.class);
                            } else {
                                intent = new Intent(SplashActivity.this, RouteActivity.class);
                            }
                            intent.putExtra("need_show_status_bar", true);
                            intent.putExtra("route_id", 1);
                            intent.putExtra("home_link", true);

                            // level, dict and question each pick a home tab and detail_type and
                            // pass shared_id as deeplink_id; topic instead opens
                            // TopicDetailActivity with the id as dict_topic_id, and name or an
                            // unknown type only sets home_tab to btn_qa.
                            switch (returnType) {
                                case "level":
                                    intent.putExtra("home_tab", R.id.btn_tools);
                                    intent.putExtra("detail_type", 3);
                                    intent.putExtra("deeplink_id", returnId);
                                    break;
                                case "dict":
                                    intent.putExtra("home_tab", R.id.btn_tools);
                                    intent.putExtra("detail_type", 0);
                                    intent.putExtra("deeplink_id", returnId);
                                    break;
                                case "question":
                                    intent.putExtra("home_tab", R.id.btn_qa);
                                    intent.putExtra("detail_type", 2);
                                    intent.putExtra("deeplink_id", returnId);
                                    break;
                                case "topic":
                                    intent.setClass(SplashActivity.this, TopicDetailActivity.class);
                                    intent.putExtra("dict_topic_id", returnId);
                                    break;
                                case "name":
                                default:
                                    intent.putExtra("home_tab", R.id.btn_qa);
                                    break;
                            }
                            startActivity(intent);
                            finish();
                        }
                        KLog.i("", "--------------onSuccess----------------", deepLink);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        KLog.i("", "--------------getDynamicLink:onFailure----------------", e);
                    }
                });
    }

    /**
     * Runs on ThreadPoolHelper so the latch wait does not block the UI thread; any exception,
     * interruption included, is only printed.
     */
    private void startPresenter() {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PandaApplication.getAnalyticsReadyLatch().await();
                    presenter = new SplashPresenter(SplashActivity.this);
                    presenter.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the version name, a space, then the version code, passing unknow and -1 as the
     * fallback values.
     */
    public String getVersionInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(DeviceUtil.getAppVersionName(PandaApplication.getInstance(), "unknow"));
        sb.append(" ");
        sb.append(DeviceUtil.getAppVersionCode(PandaApplication.getInstance(), -1));
        return sb.toString();
    }

    @Override
    public void showLoadingDialog() {
    }


}
