package com.zenvelix.chinese.view.page.qa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.common.io.ByteStreams;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.data.daogen.UserTableDao;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.home.HomeFragment;
import com.zenvelix.chinese.view.page.logindialog.LoginDialog;
import com.zenvelix.chinese.view.page.qa.questions.QuestionsFragment;
import com.zenvelix.chinese.view.page.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Q&A: the Q&A home, question lists, asking, a question and its answers, replies, notifications.
 * Its public helpers (a start, sign-in, the server as another user, finding what is on screen)
 * serve the topic tests too.
 */
public class QaTest extends AppTestCase {

    /** QA1: the Q&A tab shows one tab per label; its bell asks a guest to sign in, then opens the notifications. */
    @Test
    public void qaHomeShowsLabelsAndBellNeedsSignIn() throws Exception {
        Activity home = homeWithCoursePassed();
        home.findViewById(R.id.btn_qa).performClick();
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);

        assertTrue(waitUntil(() -> tabs.getTabCount() == 4, 20000));
        assertEquals("Grammar", tabs.getTabAt(0).getText().toString());
        assertEquals("Course directory", tabs.getTabAt(3).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.lock_page).getVisibility());

        home.findViewById(R.id.rl_notify).performClick();
        signIn(started(LoginDialog.class));
        home.findViewById(R.id.rl_notify).performClick();
        startedRoute(201);
    }

    /** QA2: a label's questions come newest first, ten a page; the end of the list loads older ones, a refresh starts again. */
    @Test
    public void questionListPagesAndRefreshes() throws Exception {
        Activity home = homeWithCoursePassed();
        home.findViewById(R.id.btn_qa).performClick();
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        assertTrue(waitUntil(() -> tabs.getTabCount() == 4, 20000));
        tabs.getTabAt(2).select();
        final RecyclerView list = questionList(home, "3");

        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 11, 20000));
        assertTrue(screenText(home).contains("Is \u4f60\u597d said with two third tones?"));
        list.smoothScrollToPosition(10);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 12, 20000));
        assertTrue(waitUntil(() -> screenText(home).contains("How long should a first tone be held?"), 5000));
        assertTrue(screenText(home).contains("No more"));

        pullToRefresh((SwipeRefreshLayout) list.getParent());
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 11, 20000));
    }

    /** QA3: the course directory tab loads the server's directory page with the app's bridge, and shows it once loaded. */
    @Test
    public void directoryTabShowsServerPage() throws Exception {
        Activity home = homeWithCoursePassed();
        home.findViewById(R.id.btn_qa).performClick();
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        assertTrue(waitUntil(() -> tabs.getTabCount() == 4, 20000));
        tabs.getTabAt(3).select();
        final WebView[] web = new WebView[1];
        assertTrue(waitUntil(() -> (web[0] = (WebView) home.findViewById(R.id.web_view)) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null, 10000));

        String url = shadowOf(web[0]).getLastLoadedUrl();
        assertEquals(prefs().getString("dev_server", "") + "page/director-h5", url);
        assertTrue(shadowOf(web[0]).getJavascriptInterface("AndroidCallBack") instanceof DirectoryFragment);
        shadowOf(web[0]).getWebViewClient().onPageFinished(web[0], url);
        assertEquals(View.VISIBLE, web[0].getVisibility());
        assertEquals(View.GONE, ((View) web[0].getParent()).findViewById(R.id.error_network).getVisibility());
    }

    /** QA4: a blank question is refused; one asked on a template is posted in its label, opened, and listed. */
    @Test
    public void askedQuestionIsPostedAndListed() throws Exception {
        Activity home = homeWithCoursePassed();
        home.findViewById(R.id.btn_qa).performClick();
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        assertTrue(waitUntil(() -> tabs.getTabCount() == 4, 20000));
        home.findViewById(R.id.rl_notify).performClick();
        signIn(started(LoginDialog.class));
        tabs.getTabAt(2).select();
        final RecyclerView pronunciation = questionList(home, "3");
        assertTrue(waitUntil(() -> pronunciation.getAdapter().getItemCount() == 11, 20000));
        ViewGroup qaPage = (ViewGroup) tabs.getParent().getParent().getParent();
        for (int i = 0; i < qaPage.getChildCount(); i++) {
            if (qaPage.getChildAt(i).getId() == R.id.btn_quesetion) {
                qaPage.getChildAt(i).performClick();
            }
        }
        Activity templates = openRoute(startedRoute(202));
        clickRow((RecyclerView) templates.findViewById(R.id.template_rv), "Please translate");
        Intent askIntent = startedRoute(203);
        assertEquals("template7", askIntent.getStringExtra("qa_template_type"));
        final Activity ask = openRoute(askIntent);
        EditText text = (EditText) findInstance(ask.getWindow().getDecorView(), EditText.class);

        clickText(ask.getWindow().getDecorView(), "OK");
        assertEquals("Please enter some text.", ShadowToast.getTextOfLatestToast());
        text.setText("What is \u8c22\u8c22 in English?\n\nIs it formal?");
        clickText(ask.getWindow().getDecorView(), "OK");

        Intent asked = startedRoute(204);
        assertTrue(ask.isFinishing());
        Activity question = openRoute(asked);
        assertTrue(waitUntil(() -> screenText(question).contains("What is \u8c22\u8c22 in English?"), 20000));
        assertTrue(screenText(question).contains("Is it formal?"));
        assertTrue(waitUntil(() -> findText(pronunciation, "What is \u8c22\u8c22 in English?\nIs it formal?", true) != null, 20000));
    }

    /** QA5: a question shows its asker, its answers with the best one first and its replies, and related questions. */
    @Test
    public void questionShowsAnswersBestFirst() throws Exception {
        launch();
        final Activity question = openQuestion("1");
        assertTrue(waitUntil(() -> screenText(question).contains("Related questions"), 20000));

        String text = screenText(question);
        assertTrue(text.contains("Anna Schmidt"));
        assertTrue(text.contains("What is the difference between \u5417 and \u5462?"));
        assertTrue(text.contains("3 Answers"));
        int best = text.indexOf("\u5417 turns a statement into a yes/no question");
        int other = text.indexOf("I use \u5417 all the time");
        assertTrue(best >= 0 && other > best);
        assertTrue(text.indexOf("Thanks, this helped me too!") > best);
        assertTrue(text.contains("Is \u4f60\u597d said with two third tones?"));
        clickText(question.findViewById(R.id.related_question_list_ll), "Is \u4f60\u597d said with two third tones?");
        assertEquals("3", startedRoute(204).getStringExtra("qa_question_id"));
    }

    /** QA6: a signed-in user likes and reports others' answers, reports the question, and deletes an own answer. */
    @Test
    public void answersAreLikedReportedAndDeleted() throws Exception {
        launch();
        Activity first = openQuestion("1");
        signInFrom(rowOf(first, "I use \u5417 all the time").findViewById(R.id.like_ll));
        String mine = id(api(myToken(), "POST", "qa/reply-to-question?qid=1&content=Mine%20to%20delete", ""), "reply");
        final Activity question = openQuestion("1");
        assertTrue(waitUntil(() -> screenText(question).contains("Mine to delete"), 20000));

        View other = rowOf(question, "I use \u5417 all the time");
        other.findViewById(R.id.like_ll).performClick();
        assertTrue(waitUntil(() -> "1".equals(((TextView) rowOf(question, "I use \u5417 all the time").findViewById(R.id.like_tv)).getText().toString()), 10000));
        assertTrue(waitUntil(() -> api(myToken(), "GET", "qa/reply/3", null).contains("\"is_like\":1"), 10000));
        touchUp(other.findViewById(R.id.more_iv));
        chooseMenuItem("Report");
        assertTrue(waitUntil(() -> server.logged("report").toString().contains("id=3"), 10000));
        touchUp(rowOf(question, "Mine to delete").findViewById(R.id.more_iv));
        chooseMenuItem("Delete");
        assertTrue(waitUntil(() -> !screenText(question).contains("Mine to delete"), 20000));
        assertTrue(api(myToken(), "GET", "qa/reply/" + mine, null).contains("no longer exists"));
        question.findViewById(R.id.nav_more_iv).performClick();
        chooseMenuItem("Report");
        assertTrue(waitUntil(() -> server.logged("report").size() == 2, 10000));
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
    }

    /** QA6: the asker chooses another user's answer as the best and closes the question; the asker cannot answer it. */
    @Test
    public void askerChoosesBestAndCloses() throws Exception {
        launchSignedIn();
        String qid = id(api(myToken(), "POST", "qa/add-question?type=2&content[]=How%20do%20I%20say%20milk%3F", ""), "question");
        api(otherUser(), "POST", "qa/reply-to-question?qid=" + qid + "&content=Niunai", "");
        final Activity question = openQuestion(qid);

        question.findViewById(R.id.edit_tv).performClick();
        assertEquals("You cannot answer your own question.", ShadowToast.getTextOfLatestToast());
        touchUp(rowOf(question, "Niunai").findViewById(R.id.more_iv));
        chooseMenuItem("Set as best answer");
        assertTrue(waitUntil(() -> api(myToken(), "GET", "qa/" + qid, null).contains("\"choosed\":1"), 10000));
        question.findViewById(R.id.nav_more_iv).performClick();
        chooseMenuItem("Close question");
        assertTrue(waitUntil(() -> api(myToken(), "GET", "qa/" + qid, null).contains("\"can_reply\":0"), 10000));
    }

    /** QA9: replies and likes on the user's answer are listed; one opens its question and is marked, then all are marked read. */
    @Test
    public void notificationsAreListedOpenedAndMarked() throws Exception {
        launchSignedIn();
        String mine = id(api(myToken(), "POST", "qa/reply-to-question?qid=2&content=Tea%20is%20cha", ""), "reply");
        String other = otherUser();
        api(other, "POST", "qa/reply-to-reply?rid=" + mine + "&content=Right%21", "");
        api(other, "POST", "qa/like-dislike-reply", "{\"reply\":{\"id\":" + mine + ",\"type\":1}}");
        final Activity notifications = openRoute(new Intent().putExtra("route_id", 201));

        assertTrue(waitUntil(() -> screenText(notifications).contains("replied to you: Right!"), 20000));
        rowOf(notifications, "replied to you: Right!").performClick();
        Intent opened = startedRoute(204);
        assertEquals("2", opened.getStringExtra("qa_question_id"));
        assertEquals(Integer.parseInt(mine), opened.getIntExtra("qa_notification_pid", -1));
        assertTrue(waitUntil(() -> api(myToken(), "GET", "qa/notification/count", null).contains("\"replyUnreadCount\":0"), 10000));
        notifications.findViewById(R.id.mark_read_all).performClick();
        assertTrue(waitUntil(() -> api(myToken(), "GET", "qa/notification/count", null).contains("\"totalUnreadCount\":0"), 10000));
    }

    // ---- rules ----

    /** A guest may open the ask page, but the question is refused with the sign-in message and OK comes back. */
    @Test
    public void guestQuestionIsRefused() throws Exception {
        launch();
        final Activity ask = openRoute(new Intent().putExtra("route_id", 203).putExtra("qa_template_type", "template2"));
        ((EditText) findInstance(ask.getWindow().getDecorView(), EditText.class)).setText("How do I say cat?");
        final View ok = findText(ask.getWindow().getDecorView(), "OK", false);
        ok.performClick();

        assertTrue(waitUntil(() -> ShadowToast.showedToast("Please log in to answer."), 20000));
        assertTrue(waitUntil(ok::isEnabled, 5000));
        assertFalse(api(myToken(), "GET", "qa?post_type_id=2", null).contains("How do I say cat?"));
    }

    /** Offline, the Q&A tab shows the network error; Try again loads its tabs once online. */
    @Test
    public void failedLoadsOfferRetry() throws Exception {
        final Activity home = homeWithCoursePassed();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        home.findViewById(R.id.btn_qa).performClick();
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        final View error = ((View) tabs.getParent().getParent().getParent()).findViewById(R.id.error_network);

        assertTrue(waitUntil(() -> error.getVisibility() == View.VISIBLE, 20000));
        shadowOf(network).setActiveNetworkInfo(online);
        error.findViewById(R.id.try_again).performClick();
        assertTrue(waitUntil(() -> tabs.getTabCount() == 4, 20000));
        assertEquals(View.GONE, error.getVisibility());

    }

    /**
     * Notifications: a follow opens the user's followers; the likes tab lists likes only; "mark read"
     * undone leaves them unread, left to run marks them all.
     */
    @Test
    public void notificationRules() throws Exception {
        launchSignedIn();
        String mine = id(api(myToken(), "POST", "qa/reply-to-question?qid=2&content=Tea%20is%20cha", ""), "reply");
        String other = otherUser();
        api(other, "POST", "user/follow?fuid=" + prefs().getString("uuid", "") + "&is_follow=1", null);
        api(other, "POST", "qa/like-dislike-reply", "{\"reply\":{\"id\":" + mine + ",\"type\":1}}");
        final Activity notifications = openRoute(new Intent().putExtra("route_id", 201));
        assertTrue(waitUntil(() -> screenText(notifications).contains("started following you."), 20000));

        rowOf(notifications, "started following you.").performClick();
        Intent followers = startedRoute(213);
        assertEquals(prefs().getString("uuid", ""), followers.getStringExtra("uid"));
        notifications.findViewById(R.id.tab_like).performClick();
        final RecyclerView likes = (RecyclerView) rowOf(notifications, "liked your answer.").getParent();
        assertEquals(1 + 1, likes.getAdapter().getItemCount());
        notifications.findViewById(R.id.mark).performClick();
        assertTrue(waitUntil(() -> notifications.findViewById(android.support.design.R.id.snackbar_action) != null, 5000));
        notifications.findViewById(android.support.design.R.id.snackbar_action).performClick();
        run(3000);
        assertTrue(api(myToken(), "GET", "qa/notification/count", null).contains("\"totalUnreadCount\":1"));
        notifications.findViewById(R.id.mark).performClick();
        assertTrue(waitUntil(() -> api(myToken(), "GET", "qa/notification/count", null).contains("\"totalUnreadCount\":0"), 10000));
    }

    // ---- helpers ----

    /**
     * A start after the guide, from the launcher to Home, by a user who has passed the first course
     * (as the course practice reports it to the server and notes it, GA1).
     */
    private static Activity homeWithCoursePassed() throws Exception {
        Intent intent = launch();
        api(myToken(), "POST", "study-record/practice-wrong", "{\"practice_wrong\":{\"post_id\":1,\"status\":5}}");
        prefs().edit().putBoolean("need_lock_page", false).commit();
        final Activity home = open(intent);
        assertTrue(waitUntil(() -> shownFragment(home, R.id.fragment_container) instanceof HomeFragment, 20000));
        return home;
    }

    /** The question list of the label with the given id, in the Q&A tab. */
    private static RecyclerView questionList(Activity home, String label) throws Exception {
        final QuestionsFragment[] found = new QuestionsFragment[1];
        assertTrue(waitUntil(() -> {
            for (Fragment f : shownFragment(home, R.id.fragment_container).getChildFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof QuestionsFragment && label.equals(((QuestionsFragment) child).getTypeId())
                            && child.getView() != null) {
                        found[0] = (QuestionsFragment) child;
                    }
                }
            }
            return found[0] != null;
        }, 10000));
        return (RecyclerView) found[0].getView().findViewById(R.id.list);
    }

    /** A start from the launcher after the guide: the app makes its account and hands on to Home. */
    public static Intent launch() throws Exception {
        prefs().edit().putBoolean("guide_user", false).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent home = nextStarted(splash.get(), 30000);
        splash.pause().stop().destroy();
        return home;
    }

    /** Opens a route as the app does, and waits for its screen. */
    public static Activity openRoute(Intent intent) throws Exception {
        final Activity route = open(intent.setClass(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("need_show_status_bar", true));
        assertTrue(waitUntil(() -> shownFragment(route, R.id.fragment_container) != null, 20000));
        return route;
    }

    /** A question opened as a list opens it, once it is shown with its answers. */
    public static Activity openQuestion(String id) throws Exception {
        final Activity question = openRoute(new Intent().putExtra("route_id", 204).putExtra("qa_question_id", id));
        final TextView answers = (TextView) question.findViewById(R.id.answer_count_tv);
        final RecyclerView list = (RecyclerView) question.findViewById(R.id.comment_rv);
        assertTrue(waitUntil(() -> answers.length() > 0 && list.getChildCount() == list.getAdapter().getItemCount(), 20000));
        return question;
    }

    /** A start, and a sign-in at the first gate a guest meets on a question: its menu. */
    public static void launchSignedIn() throws Exception {
        launch();
        signInFrom(openQuestion("2").findViewById(R.id.nav_more_iv));
    }

    /** The next screen of the given type that the app starts, past the others (each resumed screen opens its own login dialog). */
    public static Intent started(Class<? extends Activity> type) throws Exception {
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
    public static Intent startedRoute(int id) throws Exception {
        Intent intent;
        while ((intent = started(RouteActivity.class)).getIntExtra("route_id", -1) != id) {
            System.out.println("skipped route " + intent.getIntExtra("route_id", -1));
        }
        return intent;
    }

    /** Taps a view that needs a signed-in user, and signs in on the login dialog it opens. */
    public static void signInFrom(View gated) throws Exception {
        gated.performClick();
        signIn(started(LoginDialog.class));
    }

    /** Clicks the text view with the given text under the root. */
    public static void clickText(View root, String text) {
        View view = findText(root, text, false);
        assertTrue(text, view != null);
        view.performClick();
    }

    public static View findText(View view, String text, boolean part) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView
                && (part ? ((TextView) view).getText().toString().contains(text) : text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list on screen whose texts include the text. */
    public static View rowOf(Activity screen, String text) {
        View view = findText(screen.getWindow().getDecorView(), text, true);
        assertTrue(text, view != null);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the row of the list that shows the text. */
    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text, false) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text);
    }

    /** The first view of the type under the root. */
    public static View findInstance(View view, Class<? extends View> type) {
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

    /** A finger lifted from the view (its menu opens on the lift). */
    private static void touchUp(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Chooses the item with the title in the pop-up menu on screen. */
    private static void chooseMenuItem(String title) throws Exception {
        final ListView[] list = new ListView[1];
        assertTrue(waitUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing()
                    && (list[0] = (ListView) findInstance(popup.getContentView(), ListView.class)) != null
                    && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        }, 10000));
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list[0].getAdapter().getItem(i)).getTitle()))) {
                list[0].performItemClick(list[0].getChildAt(i), i, list[0].getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(title);
    }

    /** Sends a request to the server as the holder of the token; returns the answer's text. */
    public static String api(String token, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(prefs().getString("dev_server", "") + "api/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        }
    }

    /** The token of the app's account. */
    public static String myToken() {
        return prefs().getString("server_token", "");
    }

    /** Another member of the community, signed in with Facebook on a device of their own; their token. */
    public static String otherUser() throws Exception {
        String token = id(api("", "POST", "user/init", "{}"), "token");
        return id(api(token, "POST", "user/sign-in-with-other", "{\"auth_data\":{\"facebook\":{\"access_token\":\"other-"
                + System.nanoTime() + "\"}}}"), "token");
    }

    /** The id (or for "token", the token) of the named object in a server answer. */
    public static String id(String answer, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":(?:\\{\"id\":)?\"?([^\",}]+)").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    /** A pull on the list: the refresh layout hands it to its listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Signs in on the login dialog that a gate opened: the Facebook button, answered as Facebook's
     * login screen answers a granted login; returns once the dialog has closed.
     */
    public static void signIn(Intent loginIntent) throws Exception {
        assertEquals(LoginDialog.class.getName(), loginIntent.getComponent().getClassName());
        final Activity dialog = open(loginIntent);
        dialog.findViewById(R.id.sign_in_button_facebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(dialog).getNextStartedActivityForResult();
        Parcelable request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-" + System.nanoTime(), PandaApplication.getInstance().getString(R.string.facebook_app_id),
                "fb-user", Arrays.asList("public_profile", "email"), Collections.<String>emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000L), new Date(), null);
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        shadowOf(dialog).receiveResult(facebook.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
        final UserTableDao users = PandaApplication.getInstance().getDaoSession().getUserTableDao();
        assertTrue(waitUntil(() -> dialog.isFinishing() && users.loadAll().size() == 1
                && "facebook".equals(users.loadAll().get(0).getLoginType()), 20000));
    }
}
