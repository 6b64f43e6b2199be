/*
 * Application subclass that keeps process-wide state: a hand-maintained stack of RouteActivity
 * screens, identity and login tokens persisted in PreferenceStore, and handles to the greenDAO
 * session, Firebase Analytics and a leak watcher. onCreate runs initBasics synchronously, which
 * sets the static instance, the files path and the cached app instance id. It then hands
 * initServices to ThreadPoolHelper, which opens the database, creates analytics, releases the two
 * latches, and sets up remote config, logging, downloads, crash reporting and social SDKs. Helpers
 * that reach the instance mostly return null, -1 or "" until initBasics has run.
 */
package com.zenvelix.chinese;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenvelix.chinese.data.daogen.DaoMaster;
import com.zenvelix.chinese.data.daogen.DaoSession;
import com.zenvelix.chinese.data.daogen.PandaDatabaseContext;
import com.zenvelix.chinese.data.daogen.UpgradeOpenHelper;
import com.zenvelix.chinese.util.AppWatcherInstaller;
import com.zenvelix.chinese.util.Base64Utils;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.ThreadPoolHelper;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.receiver.NetworkChangeReceiver;
import com.twitter.sdk.android.core.Twitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class PandaApplication extends MultiDexApplication {
    /**
     * Set to true by initBasics at the start of onCreate; the other flags below are public
     * switches that this class never assigns.
     */
    public static boolean initialized = false;
    public static boolean devMode = false;
    public static boolean networkReady = false;
    public static boolean dataLoaded = false;
    public static boolean configReady = false;
    public static boolean loggingEnabled = false;
    /**
     * Added as the "referer" parameter to every event sent through logEvent.
     */
    public static String referer = "";

    private static PandaApplication instance;
    private static String filesDirPath;
    private static String appKey;
    /**
     * Holds screens in the order they were pushed, so the last element is the top; the lookup
     * helpers tolerate null entries.
     */
    private ArrayList<RouteActivity> activityStack = new ArrayList<>();
    private DaoSession daoSession;
    /**
     * Stays -1 until attachBaseContext records the wall-clock time, which happens before onCreate.
     */
    private long startTimeMillis = -1;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Loaded from preferences in initBasics; when it is empty, initServices asks Firebase for it
     * and persists the result.
     */
    private String appInstanceId = "";
    /**
     * Released once firebaseAnalytics is assigned in initServices, so threads that await it can
     * use the analytics handle.
     */
    private CountDownLatch analyticsReadyLatch = new CountDownLatch(1);
    /**
     * Released once the app instance ID lookup has finished or turned out not to be needed; it
     * does not wait for the remote config fetch.
     */
    private CountDownLatch remoteConfigLatch = new CountDownLatch(1);
    private boolean servicesStarted = false;
    /**
     * Stays null in the leak analyzer process, and also until initServices reaches its end.
     */
    private com.squareup.leakcanary.RefWatcher refWatcher;

    /**
     * Returns null before initBasics has set the instance, and also while refWatcher is unset.
     */
    public static com.squareup.leakcanary.RefWatcher getRefWatcher() {
        PandaApplication app = getInstance();
        if (null != app) {
            return app.refWatcher;
        }

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBasics();
        // The receiver is registered on the application object and no reference to it is kept, so
        // it stays registered for the life of the process.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The heavy setup runs off the main thread. Callers cannot assume the database, analytics
        // or refWatcher are ready when onCreate returns; the latches signal readiness.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                initServices();
            }
        });
    }

    public static PandaApplication getInstance() {
        return instance;
    }

    public static PreferenceStore getPrefs() {
        return PreferenceStore.getInstance();
    }

    /**
     * Opens the "pandarowdb" database through UpgradeOpenHelper with a writable connection and
     * builds a single session from it.
     */
    private void initDaoSession() {
        PandaDatabaseContext dbContext = new PandaDatabaseContext(this);
        UpgradeOpenHelper helper = new UpgradeOpenHelper(dbContext, "pandarowdb");
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * Synchronized so that the background initServices call and any earlier caller on another
     * thread build only one session; whichever caller arrives first pays the cost of opening the
     * database.
     */
    public synchronized DaoSession getDaoSession() {
        if (null == daoSession) {
            initDaoSession();
        }

        return daoSession;
    }

    /**
     * Absolute files directory with a trailing slash, so callers can append a file name directly;
     * it is null until initBasics runs.
     */
    public static String getFilesDirPath() {
        return filesDirPath;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect the stack.
     */
    public static ArrayList<RouteActivity> getActivityStack() {
        PandaApplication app = getInstance();
        if (null != app) {
            return app.activityStack;
        }

        return null;
    }

    public static void pushActivity(RouteActivity a) {
        PandaApplication app = getInstance();
        if (null != app) {
            app.activityStack.add(a);
        }
    }

    /**
     * Finishes and removes every non-null screen other than a; it removes through the iterator so
     * the loop does not throw ConcurrentModificationException. Null entries and a itself are left
     * in place.
     */
    public static void finishActivitiesExcept(RouteActivity a) {
        PandaApplication app = getInstance();
        if (null != app) {
            Iterator<RouteActivity> ir = app.activityStack.iterator();
            while (ir.hasNext()) {
                RouteActivity ra = ir.next();
                if (null != ra & ra != a & ra != null) {
                    ra.finish();
                    ir.remove();
                }
            }
        }
    }

    /**
     * Removes only the first occurrence; activities that are not in the stack are ignored.
     */
    public static void removeActivity(RouteActivity a) {
        PandaApplication app = getInstance();
        if (null != app && app.activityStack.contains(a)) {
            getInstance().activityStack.remove(a);
        }
    }

    /**
     * Returns the screen just below a, or null when a is at the bottom or not in the stack.
     * Example: with stack [A, B, C] and a = C, the result is B.
     */
    public static RouteActivity getPreviousActivity(RouteActivity a) {
        PandaApplication app = getInstance();
        if (null != app && app.activityStack.contains(a)) {
            int i = getInstance().activityStack.indexOf(a);
            return (i == 0)
                    ? (null)
                    : (getInstance().activityStack.get(i - 1));
        }

        return null;
    }

    /**
     * Returns the lowest matching screen in the stack, because the scan starts at index 0.
     */
    public static RouteActivity findActivityById(int id) {
        PandaApplication app = getInstance();
        if (null != app) {
            for (RouteActivity activity : app.activityStack) {
                if (activity != null && activity.getRouteId() == id) {
                    return activity;
                }
            }
        }

        return null;
    }

    /**
     * Returns every match in order from bottom to top; the list is empty when nothing matches and
     * is null only when there is no instance.
     */
    public static List<RouteActivity> findActivitiesById(int id) {
        if (null != PandaApplication.getInstance()) {
            List<RouteActivity> list = new ArrayList<>();
            for (RouteActivity activity : PandaApplication.getInstance().activityStack) {
                if (activity != null && activity.getRouteId() == id) {
                    list.add(activity);
                }
            }
            return list;
        }

        return null;
    }

    /**
     * Walks from the top down, prepending each screen until it meets one whose route id equals
     * activityType; that screen is kept only when includeSelf is false, and if no screen matches,
     * the result is emptied. Example: stack [A(1), B(2), C(3)] with activityType 1 gives [A, B, C]
     * for includeSelf false and [B, C] for true, while activityType 9 gives [].
     */
    public static ArrayList<RouteActivity> getActivitiesUntil(int activityType,
                                                              boolean includeSelf) {
        if (null != PandaApplication.getInstance()) {
            ArrayList<RouteActivity> list = new ArrayList<>();
            ArrayList<RouteActivity> activities = PandaApplication.getInstance().activityStack;
            boolean found = false;
            for (int i = activities.size() - 1; i >= 0; --i) {
                RouteActivity a = activities.get(i);
                if (null != a) {
                    if (a.getRouteId() == activityType) {
                        if (!includeSelf) {
                            list.add(0, a);
                        }
                        found = true;
                        break;
                    }
                    list.add(0, a);
                }
            }

            if (false == found) {
                list.clear();
            }

            return list;
        }

        return null;
    }

    /**
     * Generates a random UUID on first use and persists it under "device_uuid", so later calls
     * return the same value; at that moment the auth token is also rewritten from it. Returns null
     * only when no preference store is available.
     */
    public static String getDeviceUuid() {
        String deviceUuid;

        PreferenceStore prefs = getPrefs();
        if (null != prefs) {
            deviceUuid = prefs.getString("device_uuid", "");
            if (StringUtils.isEmpty(deviceUuid)) {
                deviceUuid = UUID.randomUUID().toString();
                prefs.putString("device_uuid", deviceUuid);
                saveAuthToken(deviceUuid);
            }
        } else {
            deviceUuid = null;
        }

        return deviceUuid;
    }

    /**
     * Falls back to "fake_" plus the device UUID when no user id is stored, then saves that value
     * and rewrites the auth token. On a first run, getDeviceUuid writes the token for the device
     * UUID and this method immediately overwrites it with the token for the "fake_" form.
     */
    public static String getUuid() {
        String uuid;

        PreferenceStore prefs = getPrefs();
        if (null != prefs) {
            uuid = prefs.getString("uuid", "");
            if (StringUtils.isEmpty(uuid)) {
                uuid = "fake_" + getDeviceUuid();
                prefs.putString("uuid", uuid);
                saveAuthToken(uuid);
            }
        } else {
            uuid = null;
        }

        return uuid;
    }

    /**
     * A null uuid is stored as "" but is still passed to saveAuthToken, whose null check writes ""
     * when encoding yields null.
     */
    public static void setUuid(String uuid) {
        PreferenceStore prefs = getPrefs();
        if (null != prefs) {
            prefs.putString("uuid", (null == uuid) ? ("") : (uuid));
        }

        saveAuthToken(uuid);
    }

    /**
     * The "auth" preference holds the uuid encoded by Base64Utils; getBasicAuth returns that
     * stored form unchanged.
     */
    private static void saveAuthToken(String uuid) {
        String token = Base64Utils.encode(uuid);
        PreferenceStore prefs = PandaApplication.getPrefs();
        if (null != prefs) {
            prefs.putString("auth", (null == token) ? ("") : (token));
        }
    }

    public static String getBasicAuth() {
        return getPrefs().getString("auth", "");
    }

    /**
     * Returns "" when no preference store is available; otherwise it returns whatever the store's
     * single-argument getString gives for "server_token".
     */
    public static String getServerToken() {
        String token = "";

        PreferenceStore prefs = getPrefs();
        if (null != prefs) {
            token = prefs.getString("server_token");
        }

        return token;
    }

    public static void setServerToken(String token) {
        PreferenceStore prefs = getPrefs();
        if (null != prefs) {
            prefs.putString("server_token", token);
        }
    }

    /**
     * Follows the same pattern as the server token, but reads the "facebook_token" key; the Google
     * getter below uses "google_token".
     */
    public static String getFacebookToken() {
        String token = "";

        PreferenceStore prefs = getPrefs();
        if (null != prefs) {
            token = prefs.getString("facebook_token");
        }

        return token;
    }

    public static void setFacebookToken(String token) {
        PreferenceStore prefs = getPrefs();
        if (null != prefs) {
            prefs.putString("facebook_token", token);
        }
    }

    public static String getGoogleToken() {
        String token = "";

        PreferenceStore prefs = getPrefs();
        if (null != prefs) {
            token = prefs.getString("google_token");
        }

        return token;
    }

    public static void setGoogleToken(String token) {
        PreferenceStore prefs = getPrefs();
        if (null != prefs) {
            prefs.putString("google_token", token);
        }
    }

    /**
     * Kept only in memory, so it is null after a process restart until setAppKey is called again.
     */
    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * Adds uuid and referer to the caller's bundle, so a bundle that is passed in gets modified;
     * calling this may also create and persist the uuid through getUuid. Events are dropped when
     * no analytics handle exists.
     */
    public static void logEvent(String event, Bundle extras) {
        if (null == extras) {
            extras = new Bundle();
        }
        extras.putString("uuid", PandaApplication.getUuid());
        extras.putString("referer", referer);
        if (null != PandaApplication.getFirebaseAnalytics()) {
            PandaApplication.getFirebaseAnalytics().logEvent(event, extras);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Recorded here because attachBaseContext runs before onCreate, which gives the earliest
        // timestamp available to the app.
        startTimeMillis = System.currentTimeMillis();
        // Installs the secondary dex files before onCreate, so classes stored in them can load
        // during initialization.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, the whole Glide memory cache is dropped; every level, including
        // that one, is then also passed to Glide's own trimming.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }

        Glide.get(this).trimMemory(level);
    }

    public static long getStartTimeMillis() {
        PandaApplication app = getInstance();
        if (null != app) {
            return app.startTimeMillis;
        }

        return -1;
    }

    public static void setStartTimeMillis(long value) {
        PandaApplication app = getInstance();
        if (null != app) {
            app.startTimeMillis = value;
        }
    }

    /**
     * Sends two broadcasts in order; initBasics must have run first, because getInstance is used
     * here without a null check.
     */
    public static void sendLoginUpdateBroadcasts() {
        Intent clearNotificationIntent = new Intent("com.zenvelix.chinese.notification.clear.count");
        PandaApplication.getInstance().sendBroadcast(clearNotificationIntent);

        Intent broadcastIntent = new Intent("com.zenvelix.login_update_ui");
        PandaApplication.getInstance().sendBroadcast(broadcastIntent);
    }

    public static CountDownLatch getAnalyticsReadyLatch() {
        PandaApplication app = PandaApplication.getInstance();
        if (null != app) {
            return app.analyticsReadyLatch;
        }

        return null;
    }

    /**
     * Creates the analytics handle on demand, so callers can get one even before initServices
     * assigns it.
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        PandaApplication app = PandaApplication.getInstance();
        if (null != app) {
            if (null == app.firebaseAnalytics) {
                app.firebaseAnalytics = FirebaseAnalytics.getInstance(app);
            }

            return PandaApplication.getInstance().firebaseAnalytics;
        }

        return null;
    }

    public static String getAppInstanceId() {
        PandaApplication app = PandaApplication.getInstance();
        if (null != app) {
            return app.appInstanceId;
        }

        return "";
    }

    /**
     * Runs on the main thread before any background work, and sets instance before the getInstance
     * call below so that it and the static helpers can reach this object; FirebaseApp is
     * initialized here, before analytics is requested.
     */
    public void initBasics() {
        initialized = true;
        instance = this;

        filesDirPath = getInstance().getFilesDir().getAbsolutePath() + "/";
        FirebaseApp.initializeApp(this);
        appInstanceId = PandaApplication.getPrefs().getString("app_instance_id", "");
    }

    public void initServices() {
        // Opens the database first, before the SDK setup; main-thread callers of getDaoSession may
        // still arrive earlier and build the session themselves.
        getDaoSession();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Released right after assignment and before the rest of setup, so waiters on
        // analyticsReadyLatch are not held up by the SDKs below.
        analyticsReadyLatch.countDown();
        // Each branch below counts remoteConfigLatch down exactly once: in the completion
        // listener, when no task is returned, or when an id is already cached.
        if (StringUtils.isEmpty(appInstanceId)) {
            // Start listening to app instance ID;
            Task<String> idTask;
            idTask = firebaseAnalytics.getAppInstanceId();
            if (null != idTask) {
                idTask.addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure or a null result, the id stays empty and nothing is
                        // persisted, but the latch is still released below.
                        if ((null != task) && task.isSuccessful() && (null != task.getResult())) {
                            appInstanceId = task.getResult();
                            PandaApplication.getPrefs().putString("app_instance_id", appInstanceId);
                        }

                        Log.d("\u300aLessonApp\u300b", "mAppInstanceId=" + appInstanceId);
                        remoteConfigLatch.countDown();
                    }
                });
            } else {
                remoteConfigLatch.countDown();
            }
        } else {
            remoteConfigLatch.countDown();
        }
        // Runs without waiting for the id lookup; the fetch itself completes asynchronously.
        initRemoteConfig();

        PreferenceStore prefs = PandaApplication.getPrefs();
        // The "dev_log" preference decides whether KLog output is enabled.
        if (prefs.getBoolean("dev_log", false)) {
            com.socks.library.KLog.init(true, "\u300aLessonApp\u300b");
        } else {
            com.socks.library.KLog.init(false, "\u300aLessonApp\u300b");
        }

        FileDownloader.setup(this);
        // Loads user settings on this background thread after the database and analytics steps, so
        // AppConfig fields hold their defaults until this point.
        AppConfig.load();

        com.blankj.utilcode.util.Utils.init(this);
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());

        // Initializes the Facebook SDK only when it is not already set up; app activation is
        // logged in both cases.
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.activateApp(this);
        } else {
            FacebookSdk.sdkInitialize(this);
            AppEventsLogger.activateApp(this);
        }

        Twitter.initialize(this);

        // When this check returns true, setup stops here. refWatcher stays null and TtsSpeaker is
        // not created, so getRefWatcher callers must handle null.
        if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }

        // Runs only after the analyzer-process check and stores the watcher that getRefWatcher
        // hands out.
        refWatcher = AppWatcherInstaller.installWatcher(this);
        // Called only for its side effect; the returned value is discarded.
        TtsSpeaker.getInstance();
    }

    /**
     * Applies the settings and the in-app defaults before fetching, so reads return those defaults
     * until a fetched config is activated.
     */
    protected void initRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Cache lifetime is in seconds: 24 * 3600 = 86400, so a cached config younger than a day
        // is reused instead of being fetched again.
        long cacheExpiration = 24 * 3600; // 1 day.
        // If your app is using developer mode, cacheExpiration is set to 0, so by default each fetch will
        // retrieve values from the service.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated
                            // before newly fetched values are returned.
                            remoteConfig.activateFetched();
                        } else {
                            // On failure only a log line is written; the previously activated or
                            // default values stay in use.
                            com.socks.library.KLog.e("Firebase remote config fetch failed.");
                        }
                    }
                });
    }
}
