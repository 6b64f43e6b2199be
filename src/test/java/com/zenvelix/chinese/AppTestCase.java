package com.zenvelix.chinese;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenvelix.chinese.data.daogen.UserTableDao;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallFragment;
import com.zenvelix.chinese.view.page.home.HomeFragment;
import com.zenvelix.chinese.view.page.logindialog.LoginDialog;
import com.zenvelix.chinese.view.page.settings.SettingsFragment;
import com.zenvelix.chinese.view.page.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test is a new process of the app (AppTestRunner) with the API server
 * stand-in from stubs/server running in-process, and the app pointed at it through the dev_server
 * preference before anything loads ServerUrls (and through dev_handline_server for the handwriting
 * recognition that the same server stands in for); then the steps that the job tests share.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
    /** The test's own server stand-in (each test runs in a sandbox of its own). */
    protected static ApiServer server;

    @Before
    public void pointAppAtServer() throws IOException {
        server = new ApiServer().start(0);
        prefs().edit().putString("dev_server", "http://127.0.0.1:" + server.port() + "/")
                .putString("dev_handline_server", "http://127.0.0.1:" + server.port() + "/").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Calls the server stand-in as another client would: as the holder of the given token (the app's
     * own, or "" for a new device on user/init), with a JSON body or null; answers the envelope.
     */
    protected static JsonObject api(String method, String path, String token, String json) throws IOException {
        HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
        call.setRequestMethod(method);
        call.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            call.setDoOutput(true);
            call.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = call.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
        }
        try (InputStreamReader in = new InputStreamReader(call.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** The token of the app's account. */
    protected static String myToken() {
        return prefs().getString("server_token", "");
    }

    /** Another member of the community, signed in with Facebook on a device of their own; their token. */
    protected static String otherUser() throws Exception {
        String token = id(api("POST", "user/init", "", "{}"), "token");
        return id(api("POST", "user/sign-in-with-other", token, "{\"auth_data\":{\"facebook\":{\"access_token\":\"other-"
                + System.nanoTime() + "\"}}}"), "token");
    }

    /** The id (or for "token", the token) of the named object in a server answer. */
    protected static String id(JsonObject answer, String name) {
        JsonElement named = answer.getAsJsonObject("data").get(name);
        assertTrue(answer.toString(), named != null);
        return (named.isJsonObject() ? named.getAsJsonObject().get("id") : named).getAsString();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper while background work (network, database, files) goes on, until the
     * condition holds; false when it still does not after the given real time.
     */
    protected static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Lets the app run for the given real time. */
    protected static void run(long millis) throws Exception {
        waitUntil(() -> false, millis);
    }

    /** The next activity that the given one starts, once it has started one. */
    protected static Intent nextStarted(final Activity activity, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    protected static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The fragment shown in the activity's container, or null. */
    protected static Fragment shownFragment(Activity activity, int containerId) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The next screen of the given type that the app starts, past the others (each resumed screen opens its own login dialog). */
    protected static Intent started(Class<? extends Activity> type) throws Exception {
        final Intent[] found = new Intent[1];
        assertTrue(waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 20000));
        return found[0];
    }

    /** The next route with the given id that the app starts. */
    protected static Intent startedRoute(int id) throws Exception {
        Intent intent;
        while ((intent = started(RouteActivity.class)).getIntExtra("route_id", -1) != id) {
            System.out.println("skipped route " + intent.getIntExtra("route_id", -1));
        }
        return intent;
    }

    /** Opens a route in RouteActivity, as the app does, once its fragment is shown. */
    protected static Activity openRoute(Intent intent) throws Exception {
        return openRoute(intent, Fragment.class);
    }

    /** Opens a route in RouteActivity, as the app does, once its fragment, of the given type, is shown. */
    protected static Activity openRoute(Intent intent, Class<?> fragment) throws Exception {
        final Activity route = open(intent.setClass(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("need_show_status_bar", true));
        assertTrue(waitUntil(() -> fragment.isInstance(shownFragment(route, R.id.fragment_container)), 20000));
        return route;
    }

    /** SplashActivity, started from the launcher as the system starts the app. */
    protected static Activity launch() {
        return splash().get();
    }

    private static ActivityController<SplashActivity> splash() {
        return splashFromLauncher().setup();
    }

    /** SplashActivity as the system builds it for a start from the launcher, not yet created. */
    protected static ActivityController<SplashActivity> splashFromLauncher() {
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * A first launch up to the guide, which the user then leaves: the account exists from here on
     * (the guide may show before the server has answered the account's creation).
     */
    protected static void firstLaunchDone() throws Exception {
        ActivityController<SplashActivity> splash = splash();
        assertTrue(waitUntil(() -> shownFragment(splash.get(), R.id.guide_container) instanceof FirstInstallFragment
                && !prefs().getString("uuid", "").isEmpty(), 30000));
        prefs().edit().putBoolean("guide_user", false).commit();
        splash.pause().stop();
    }

    /** A start from the launcher after the guide: the app makes its account and hands on to Home; Home's intent. */
    protected static Intent launchToHome() throws Exception {
        prefs().edit().putBoolean("guide_user", false).commit();
        ActivityController<SplashActivity> splash = splash();
        Intent home = nextStarted(splash.get(), 30000);
        splash.pause().stop().destroy();
        return home;
    }

    /** A new user, from the launcher through the guide's Start, which stores the account and the levels; Home's intent. */
    protected static Intent newUser() throws Exception {
        return newUser(1);
    }

    /**
     * A new user, from the launcher through the guide's Start, which stores the account and the
     * levels; the intent of the screen it starts with the given route: Home (1) or the first word lesson (901).
     */
    protected static Intent newUser(int route) throws Exception {
        final Activity splash = launch();
        assertTrue(waitUntil(() -> shownFragment(splash, R.id.guide_container) instanceof FirstInstallFragment, 30000));
        List<Intent> started = startFromGuide(splash);
        return started.get(started.get(0).getIntExtra("route_id", 0) == route ? 0 : 1);
    }

    /** Taps the guide's Start until it has started its two screens (Home and the first word lesson); their intents. */
    protected static List<Intent> startFromGuide(final Activity splash) throws Exception {
        final List<Intent> started = new ArrayList<>();
        assertTrue(waitUntil(() -> {
            splash.findViewById(R.id.start_tv).performClick();
            for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.size() == 2;
        }, 20000));
        return started;
    }

    /** Opens Home in a RouteActivity, as the splash and the guide do, once it is shown. */
    protected static Activity openHome(Intent intent) throws Exception {
        final Activity route = open(intent.setClass(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", 1).putExtra("need_show_status_bar", true));
        assertTrue(waitUntil(() -> shownFragment(route, R.id.fragment_container) instanceof HomeFragment, 20000));
        return route;
    }

    /** Home, as the next launch opens it. */
    protected static Activity home() throws Exception {
        return openHome(nextStarted(launch(), 30000));
    }

    /** A first launch up to the guide, which the user then leaves, and Home opened as the splash opens it. */
    protected static Activity homeAfterGuide() throws Exception {
        firstLaunchDone();
        return openHome(new Intent());
    }

    /** A user past the first start and the first course, which unlocks the dictionary. */
    protected static void dictionaryUnlocked() throws Exception {
        firstLaunchDone();
        prefs().edit().putBoolean("need_lock_page", false).commit();
    }

    /** Home's Tools tab. */
    protected static Activity tools() throws Exception {
        Activity route = openHome(new Intent());
        route.findViewById(R.id.btn_tools).performClick();
        return route;
    }

    /** The view that shows the text in the Tools tab's list, once that list, scrolled to its end (its topics), shows it. */
    protected static View toolsListText(Activity home, String text) throws Exception {
        final RecyclerView feed = home.findViewById(R.id.dict_list_rv);
        assertTrue(text, waitUntil(() -> {
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            return findText(feed, text, false) != null;
        }, 20000));
        return findText(feed, text, false);
    }

    /** The stored account, or null while there is none. */
    protected static UserTable user() {
        List<UserTable> users = PandaApplication.getInstance().getDaoSession().getUserTableDao().loadAll();
        return users.isEmpty() ? null : users.get(users.size() - 1);
    }

    /** The stored account's login type, or "" while there is none. */
    protected static String loginType() {
        UserTable user = user();
        return user == null ? "" : user.getLoginType();
    }

    /**
     * The stored account, once it is of the given login type. The app deletes and writes the account
     * anew at each account answer, so two reads of it in a row may find none between them.
     */
    protected static UserTable signedInAs(String type) throws Exception {
        final UserTable[] stored = new UserTable[1];
        assertTrue(type, waitUntil(() -> (stored[0] = user()) != null && type.equals(stored[0].getLoginType()), 20000));
        return stored[0];
    }

    /**
     * Taps "Continue with Google" on the login dialog; Google's sign-in screen answers with the
     * device's default Google account, as it answers a sign-in.
     */
    protected static void signInWithGoogle(Activity dialog) {
        dialog.findViewById(R.id.sign_in_button_google).performClick();
        ShadowActivity.IntentForResult google = shadowOf(dialog).getNextStartedActivityForResult();
        shadowOf(dialog).clearNextStartedActivities();
        shadowOf(dialog).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.createDefault())
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
    }

    /**
     * Taps "Continue with Facebook" on the login dialog; Facebook's screen (FacebookActivity) answers
     * as it does on a sign-in: a token result for the login request it was started with, here for the
     * given Facebook user id.
     */
    protected static void signInWithFacebook(Activity dialog, String facebookUser) throws Exception {
        assertTrue(waitUntil(FacebookSdk::isInitialized, 20000));
        dialog.findViewById(R.id.sign_in_button_facebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(dialog).getNextStartedActivityForResult();
        shadowOf(dialog).clearNextStartedActivities();
        Parcelable request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-" + facebookUser, FacebookSdk.getApplicationId(), facebookUser,
                Arrays.asList("public_profile", "email"), null, null, null, null, null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        shadowOf(dialog).receiveResult(facebook.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
    }

    /**
     * Settings › Log out › SURE, as a signed-in user logs out; returns Settings once the account is
     * anonymous again and the row is hidden.
     */
    protected static Activity logOut() throws Exception {
        final Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", 11).putExtra("need_show_status_bar", true));
        assertTrue(waitUntil(() -> shownFragment(settings, R.id.fragment_container) instanceof SettingsFragment
                && settings.findViewById(R.id.logout).getVisibility() == View.VISIBLE, 20000));
        settings.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(waitUntil(() -> "anonymous".equals(loginType())
                && settings.findViewById(R.id.logout).getVisibility() == View.GONE, 20000));
        return settings;
    }

    /** Signs in with Google on the login dialog that a page opens, and waits for the account. */
    protected static void signIn() throws Exception {
        final Activity dialog = open(new Intent(RuntimeEnvironment.getApplication(), LoginDialog.class).putExtra("no_anonymously", true));
        signInWithGoogle(dialog);
        assertTrue(waitUntil(() -> dialog.isFinishing() && "google".equals(loginType()), 20000));
    }

    /**
     * Signs in on the login dialog that a gate opened: the Facebook button, answered as Facebook's
     * login screen answers a granted login; returns once the dialog has closed.
     */
    protected static void signIn(Intent loginIntent) throws Exception {
        assertEquals(LoginDialog.class.getName(), loginIntent.getComponent().getClassName());
        final Activity dialog = open(loginIntent);
        signInWithFacebook(dialog, "fb-user");
        final UserTableDao users = PandaApplication.getInstance().getDaoSession().getUserTableDao();
        assertTrue(waitUntil(() -> dialog.isFinishing() && users.loadAll().size() == 1 && "facebook".equals(loginType()), 20000));
    }

    /** Taps a view that needs a signed-in user, and signs in on the login dialog it opens. */
    protected static void signInFrom(View gated) throws Exception {
        gated.performClick();
        signIn(started(LoginDialog.class));
    }

    /** A question opened as a list opens it, once it is shown with its answers. */
    protected static Activity openQuestion(String id) throws Exception {
        final Activity question = openRoute(new Intent().putExtra("route_id", 204).putExtra("qa_question_id", id));
        final TextView answers = (TextView) question.findViewById(R.id.answer_count_tv);
        final RecyclerView list = (RecyclerView) question.findViewById(R.id.comment_rv);
        assertTrue(waitUntil(() -> answers.length() > 0 && list.getChildCount() == list.getAdapter().getItemCount(), 20000));
        return question;
    }

    /** A start, and a sign-in at the first gate a guest meets on a question: its menu. */
    protected static void launchSignedIn() throws Exception {
        launchToHome();
        signInFrom(openQuestion("2").findViewById(R.id.nav_more_iv));
    }

    /** The course's row in the app's database. */
    protected static CourseTable courseRow(long id) {
        return PandaApplication.getInstance().getDaoSession().getCourseTableDao().load(id);
    }

    /**
     * Lets FileDownloader run: binds its services to real instances (the host binds services to
     * nothing) and gives the files folder free space.
     */
    protected static void enableDownloads() {
        for (Class<? extends Service> type : Arrays.asList(
                FileDownloadService.SharedMainProcessService.class, FileDownloadService.SeparateProcessService.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            Service service = Robolectric.buildService(type, intent).create().get();
            IBinder binder = service.onBind(intent);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), type), binder);
        }
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    /** Gives every clip that a media player opens a length of one second, so that it plays to its end. */
    protected static void enableAudioPlayback() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Grants the microphone, which then hears a tone of the given number of samples and silence
     * after it, at the pace of a device's microphone (16 samples a millisecond). The host returns
     * samples at once and asks for the source at every read, so each recorder keeps its own.
     */
    protected static void enableMicrophone(final int samples) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            private int left = samples;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInShorts / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                int n = Math.min(left, sizeInShorts);
                for (int i = 0; i < n; i++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(i / 4.0));
                }
                left -= n;
                return n;
            }
        }));
    }

    /** The texts on screen, top to bottom, one a line. */
    protected static String screenText(Activity activity) {
        return windowText(activity.getWindow());
    }

    /** The texts of a dialog on screen. */
    protected static String screenText(Dialog dialog) {
        return windowText(dialog.getWindow());
    }

    private static String windowText(Window window) {
        StringBuilder out = new StringBuilder();
        collectText(window.getDecorView(), out);
        return out.toString();
    }

    /** Adds the texts shown under the view, top to bottom, one a line. */
    protected static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the activity's text view with the id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown text view under the root whose text is the given one, or with part, contains it; null if none. */
    protected static View findText(View view, String text, boolean part) {
        return findText(view, shown -> part ? shown.contains(text) : shown.equals(text));
    }

    /** The first shown text view under the root whose text matches; null if none. */
    private static View findText(View view, Predicate<String> matches) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && matches.test(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text view with the given text under the root. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text, false);
        assertTrue(text, view != null);
        view.performClick();
    }

    /** The row of the list on screen whose texts include the text. */
    protected static View rowOf(Activity screen, String text) {
        View view = findText(screen.getWindow().getDecorView(), text, true);
        assertTrue(text, view != null);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The first view of the type under the root. */
    protected static View findInstance(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findInstance(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest of its parents that takes clicks. */
    protected static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps what shows the given text (at its start): the nearest view, from the text up, that takes clicks. */
    protected static void tap(Activity activity, String text) {
        click(findText(activity.getWindow().getDecorView(), shown -> shown.startsWith(text)));
    }

    /** Taps what shows the given text (at its start), once it is shown. */
    protected static void tapShown(Activity activity, String text) throws Exception {
        assertTrue(text, waitUntil(() -> findText(activity.getWindow().getDecorView(), text, true) != null, 20000));
        tap(activity, text);
    }

    /** Passes the first course's practice as a user does: four right answers of five, each checked, then Skip. */
    protected static void passFirstCoursePractice(Activity practice) throws Exception {
        for (String answer : new String[]{"hello", "nǐ", "很", "ma"}) {
            tapShown(practice, answer);
            checkAnswer(practice.findViewById(R.id.check_btn));
        }
        tapShown(practice, "Skip");
    }

    /** Taps the check button of a practice question, then Continue on the popup that shows the answer, and waits for it to close. */
    protected static void checkAnswer(View check) throws Exception {
        check.performClick();
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.continue_btn).performClick();
        assertTrue(waitUntil(() -> !popup.isShowing(), 5000));
    }

    /** A short touch in the middle of the view. */
    protected static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Holds the view pressed for the given real time. */
    protected static void hold(View view, long millis) throws Exception {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        run(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
