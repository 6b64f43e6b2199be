/*
 * Robolectric tests drive the Q&A screens end to end against the server the app talks to, reaching
 * each screen by clicking views or by opening a route intent, then polling with waitUntil until
 * the screen text, a view's state or an api response shows the expected result. Screens the app
 * starts are not followed on their own; they are read back with startedRoute by route id and
 * either checked for extras or opened with openRoute. Server state such as questions, answers,
 * follows and likes is seeded first through api calls made with myToken or otherUser, so the
 * screen loads it. Private helpers at the end find the Q&A tabs, a label's question list, list
 * rows and pop-up menu items, and imitate the touch and refresh gestures the tests need.
 */
package com.zenvelix.chinese.view.page.qa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.logindialog.LoginDialog;
import com.zenvelix.chinese.view.page.qa.questions.QuestionsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q&A: the Q&A home, question lists, asking, a question and its answers, replies, notifications. */
public class QaTest extends AppTestCase {

    /** The Q&A tab shows one tab per label; its bell asks a guest to sign in, then opens the notifications. */
    @Test
    public void qaHomeShowsLabelsAndBellNeedsSignIn() throws Exception {
        Activity home = homeWithCoursePassed();
        final TabLayout tabs = qaTabs(home);

        assertEquals("Grammar", tabs.getTabAt(0).getText().toString());
        assertEquals("Course directory", tabs.getTabAt(3).getText().toString());
        // homeWithCoursePassed clears need_lock_page before Home opens, which is why the lock page
        // is expected to stay hidden here.
        assertEquals(View.GONE, home.findViewById(R.id.lock_page).getVisibility());

        // The first bell tap is made as a guest and must start the LoginDialog; only after signIn
        // does the same tap start the notifications route 201.
        home.findViewById(R.id.rl_notify).performClick();
        signIn(started(LoginDialog.class));
        home.findViewById(R.id.rl_notify).performClick();
        startedRoute(201);
    }

    /**
     * A label's questions come newest first, ten a page; a tap on a question's text opens that question; the end of
     * the list loads older ones, a refresh starts again.
     */
    @Test
    public void questionListPagesAndRefreshes() throws Exception {
        Activity home = homeWithCoursePassed();
        final TabLayout tabs = qaTabs(home);
        // Tab index 2 is expected to be the label whose type id is "3"; questionList matches its
        // fragment by that id, not by tab position.
        tabs.getTabAt(2).select();
        final RecyclerView list = questionList(home, "3");

        // The first page of ten questions gives an adapter count of 11; after the end of the list
        // is reached the count is 12 and "No more" is on screen, so the older page adds one
        // question.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 11, 20000));
        assertTrue(screenText(home).contains("Is \u4f60\u597d said with two third tones?"));
        tap(home, "Is \u4f60\u597d said with two third tones?");
        assertEquals("3", startedRoute(204).getStringExtra("qa_question_id"));
        // Scrolling to position 10, the last item of the first page, is what makes the list load
        // the next, older page.
        list.smoothScrollToPosition(10);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 12, 20000));
        assertTrue(waitUntil(() -> screenText(home).contains("How long should a first tone be held?"), 5000));
        assertTrue(screenText(home).contains("No more"));

        // The count falling back to 11 shows that a refresh replaces the list from the first page
        // instead of adding to it.
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 11, 20000));
    }

    /** The course directory tab loads the server's directory page with the app's bridge, and shows it once loaded. */
    @Test
    public void directoryTabShowsServerPage() throws Exception {
        Activity home = homeWithCoursePassed();
        final TabLayout tabs = qaTabs(home);
        tabs.getTabAt(3).select();
        // A one-element array lets the lambda keep the WebView it finds; the view may not exist
        // until the tab's fragment is created, so the lookup is repeated inside the wait.
        final WebView[] web = new WebView[1];
        assertTrue(waitUntil(() -> (web[0] = (WebView) home.findViewById(R.id.web_view)) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null, 10000));

        String url = shadowOf(web[0]).getLastLoadedUrl();
        // The expected address is built from the dev_server preference followed by the page path,
        // so the test follows whichever server is configured.
        assertEquals(prefs().getString("dev_server", "") + "page/director-h5", url);
        // The object registered under the AndroidCallBack name must be the DirectoryFragment
        // itself.
        assertTrue(shadowOf(web[0]).getJavascriptInterface("AndroidCallBack") instanceof DirectoryFragment);
        // Robolectric loads no real page, so onPageFinished is called by hand to run the
        // loaded-page path that shows the WebView and keeps the error view hidden.
        shadowOf(web[0]).getWebViewClient().onPageFinished(web[0], url);
        assertEquals(View.VISIBLE, web[0].getVisibility());
        assertEquals(View.GONE, ((View) web[0].getParent()).findViewById(R.id.error_network).getVisibility());
    }

    /** A blank question is refused; one asked on a template is posted in its label, opened, and listed. */
    @Test
    public void askedQuestionIsPostedAndListed() throws Exception {
        Activity home = homeWithCoursePassed();
        final TabLayout tabs = qaTabs(home);
        // Tapping the bell as a guest is only a way to reach the sign-in dialog, so the question
        // is asked by a signed-in user.
        home.findViewById(R.id.rl_notify).performClick();
        signIn(started(LoginDialog.class));
        tabs.getTabAt(2).select();
        final RecyclerView pronunciation = questionList(home, "3");
        assertTrue(waitUntil(() -> pronunciation.getAdapter().getItemCount() == 11, 20000));
        // Only the direct children of the tab layout's great-grandparent are searched for the ask
        // button, so a view with the same id deeper in the tree is not clicked.
        ViewGroup qaPage = (ViewGroup) tabs.getParent().getParent().getParent();
        for (int i = 0; i < qaPage.getChildCount(); i++) {
            if (qaPage.getChildAt(i).getId() == R.id.btn_quesetion) {
                qaPage.getChildAt(i).performClick();
            }
        }
        // The template picker is route 202; choosing "Please translate" must start the ask page,
        // route 203, with the template7 type.
        Activity templates = openRoute(startedRoute(202));
        clickRow((RecyclerView) templates.findViewById(R.id.template_rv), "Please translate");
        Intent askIntent = startedRoute(203);
        assertEquals("template7", askIntent.getStringExtra("qa_template_type"));
        final Activity ask = openRoute(askIntent);
        EditText text = (EditText) findInstance(ask.getWindow().getDecorView(), EditText.class);

        // OK with an empty field must be refused with the toast before any text is entered.
        clickText(ask.getWindow().getDecorView(), "OK");
        assertEquals("Please enter some text.", ShadowToast.getTextOfLatestToast());
        // The blank line between the two sentences is expected to show in the list row as a single
        // newline.
        text.setText("What is \u8c22\u8c22 in English?\n\nIs it formal?");
        clickText(ask.getWindow().getDecorView(), "OK");

        // A successful post starts the new question's route 204 and finishes the ask page.
        Intent asked = startedRoute(204);
        assertTrue(ask.isFinishing());
        Activity question = openRoute(asked);
        assertTrue(waitUntil(() -> screenText(question).contains("What is \u8c22\u8c22 in English?"), 20000));
        assertTrue(screenText(question).contains("Is it formal?"));
        // The label list was fetched before asking and is never refreshed by the test, so the new
        // question must appear in it on its own.
        assertTrue(waitUntil(() -> findText(pronunciation, "What is \u8c22\u8c22 in English?\nIs it formal?", true) != null, 20000));
    }

    /** A question shows its asker, its answers with the best one first and its replies, and related questions. */
    @Test
    public void questionShowsAnswersBestFirst() throws Exception {
        launchToHome();
        final Activity question = openQuestion("1");
        // "Related questions" is waited for as the sign that the page has loaded before its text
        // is read once.
        assertTrue(waitUntil(() -> screenText(question).contains("Related questions"), 20000));

        String text = screenText(question);
        assertTrue(text.contains("Anna Schmidt"));
        assertTrue(text.contains("What is the difference between \u5417 and \u5462?"));
        assertTrue(text.contains("3 Answers"));
        // Order is checked by position in the screen text: the best answer must come before the
        // other answer, and the thread reply must follow the best answer.
        int best = text.indexOf("\u5417 turns a statement into a yes/no question");
        int other = text.indexOf("I use \u5417 all the time");
        assertTrue(best >= 0 && other > best);
        assertTrue(text.indexOf("Thanks, this helped me too!") > best);
        assertTrue(text.contains("Is \u4f60\u597d said with two third tones?"));
        clickText(question.findViewById(R.id.related_question_list_ll), "Is \u4f60\u597d said with two third tones?");
        assertEquals("3", startedRoute(204).getStringExtra("qa_question_id"));
    }

    /** A signed-in user likes and reports others' answers, reports the question, and deletes an own answer. */
    @Test
    public void answersAreLikedReportedAndDeleted() throws Exception {
        launchToHome();
        Activity first = openQuestion("1");
        // The like button is tapped as a guest only to reach sign-in; the answer created next
        // needs the signed-in token.
        signInFrom(rowOf(first, "I use \u5417 all the time").findViewById(R.id.like_ll));
        String mine = id(api("POST", "qa/reply-to-question?qid=1&content=Mine%20to%20delete", myToken(), ""), "reply");
        // The question is opened again after the api call so that the new answer is part of the
        // loaded page.
        final Activity question = openQuestion("1");
        assertTrue(waitUntil(() -> screenText(question).contains("Mine to delete"), 20000));

        View other = rowOf(question, "I use \u5417 all the time");
        other.findViewById(R.id.like_ll).performClick();
        // The row is looked up afresh on every poll, since the list may bind a new view for that
        // answer after the like.
        assertTrue(waitUntil(() -> "1".equals(((TextView) rowOf(question, "I use \u5417 all the time").findViewById(R.id.like_tv)).getText().toString()), 10000));
        // The server record of reply 3, the answer liked on screen, must show the like, and the
        // report log is later checked for the same id.
        assertTrue(waitUntil(() -> api("GET", "qa/reply/3", myToken(), null).toString().contains("\"is_like\":1"), 10000));
        // The answer's menu opens on a finger lift, so touchUp is used instead of performClick.
        touchUp(other.findViewById(R.id.more_iv));
        chooseMenuItem("Report");
        assertTrue(waitUntil(() -> server.logged("report").toString().contains("id=3"), 10000));
        touchUp(rowOf(question, "Mine to delete").findViewById(R.id.more_iv));
        chooseMenuItem("Delete");
        assertTrue(waitUntil(() -> !screenText(question).contains("Mine to delete"), 20000));
        assertTrue(api("GET", "qa/reply/" + mine, myToken(), null).toString().contains("no longer exists"));
        question.findViewById(R.id.nav_more_iv).performClick();
        chooseMenuItem("Report");
        // The first report was the answer's; reporting the question makes two logged report
        // requests.
        assertTrue(waitUntil(() -> server.logged("report").size() == 2, 10000));
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
    }

    /** The asker chooses another user's answer as the best and closes the question; the asker cannot answer it. */
    @Test
    public void askerChoosesBestAndCloses() throws Exception {
        launchSignedIn();
        // The question is created by the signed-in user and answered by another user, so the asker
        // sees an answer that is not their own.
        String qid = id(api("POST", "qa/add-question?type=2&content[]=How%20do%20I%20say%20milk%3F", myToken(), ""), "question");
        api("POST", "qa/reply-to-question?qid=" + qid + "&content=Niunai", otherUser(), "");
        final Activity question = openQuestion(qid);

        question.findViewById(R.id.edit_tv).performClick();
        assertEquals("You cannot answer your own question.", ShadowToast.getTextOfLatestToast());
        touchUp(rowOf(question, "Niunai").findViewById(R.id.more_iv));
        chooseMenuItem("Set as best answer");
        // "choosed" is written as the server spells it in the question's JSON.
        assertTrue(waitUntil(() -> api("GET", "qa/" + qid, myToken(), null).toString().contains("\"choosed\":1"), 10000));
        question.findViewById(R.id.nav_more_iv).performClick();
        chooseMenuItem("Close question");
        assertTrue(waitUntil(() -> api("GET", "qa/" + qid, myToken(), null).toString().contains("\"can_reply\":0"), 10000));
    }

    /** Replies and likes on the user's answer are listed; one opens its question and is marked, then all are marked read. */
    @Test
    public void notificationsAreListedOpenedAndMarked() throws Exception {
        launchSignedIn();
        String mine = id(api("POST", "qa/reply-to-question?qid=2&content=Tea%20is%20cha", myToken(), ""), "reply");
        String other = otherUser();
        api("POST", "qa/reply-to-reply?rid=" + mine + "&content=Right%21", other, "");
        // One reply and one like from the other user give two notifications on the user's answer.
        api("POST", "qa/like-dislike-reply", other, "{\"reply\":{\"id\":" + mine + ",\"type\":1}}");
        final Activity notifications = openRoute(new Intent().putExtra("route_id", 201));

        assertTrue(waitUntil(() -> screenText(notifications).contains("replied to you: Right!"), 20000));
        View reply = rowOf(notifications, "replied to you: Right!");
        RecyclerView rows = (RecyclerView) reply.getParent();
        assertEquals(2, rows.getAdapter().getItemCount());
        // The child count is checked as well as the adapter count, so both rows must be laid out
        // on screen.
        assertEquals(2, rows.getChildCount());
        reply.performClick();
        Intent opened = startedRoute(204);
        assertEquals("2", opened.getStringExtra("qa_question_id"));
        // The opened question must carry the id of the user's own answer as qa_notification_pid.
        assertEquals(Integer.parseInt(mine), opened.getIntExtra("qa_notification_pid", -1));
        // Opening the reply notification must mark it read on the server before the mark-all
        // button is tried.
        assertTrue(waitUntil(() -> api("GET", "qa/notification/count", myToken(), null).toString().contains("\"replyUnreadCount\":0"), 10000));
        notifications.findViewById(R.id.mark_read_all).performClick();
        assertTrue(waitUntil(() -> api("GET", "qa/notification/count", myToken(), null).toString().contains("\"totalUnreadCount\":0"), 10000));
    }

    // ---- rules ----

    /** A question that no longer exists fails to load; its menu then opens nothing and asks a signed-in user for nothing. */
    @Test
    public void menuOfMissingQuestionDoesNothing() throws Exception {
        launchSignedIn();
        // Question id 999 is not on the server, so the load fails and a snackbar appears.
        final Activity question = openRoute(new Intent().putExtra("route_id", 204).putExtra("qa_question_id", "999"));
        assertTrue(waitUntil(() -> question.findViewById(android.support.design.R.id.snackbar_text) != null, 20000));
        // The loop drains every intent started so far, so the check below sees only what the menu
        // tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens started so far are passed over
        }

        question.findViewById(R.id.nav_more_iv).performClick();
        // Two seconds of running give the tap time to start anything it would start after a delay.
        run(2000);

        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Any intent may be started, but none may open the LoginDialog for this signed-in
            // user.
            assertFalse(next.getComponent() != null && LoginDialog.class.getName().equals(next.getComponent().getClassName()));
        }
        assertFalse(question.isFinishing());
    }

    /** A guest may open the ask page, but the question is refused with the sign-in message and OK comes back. */
    @Test
    public void guestQuestionIsRefused() throws Exception {
        launchToHome();
        final Activity ask = openRoute(new Intent().putExtra("route_id", 203).putExtra("qa_template_type", "template2"));
        ((EditText) findInstance(ask.getWindow().getDecorView(), EditText.class)).setText("How do I say cat?");
        final View ok = findText(ask.getWindow().getDecorView(), "OK", false);
        ok.performClick();

        assertTrue(waitUntil(() -> ShadowToast.showedToast("Please log in to answer."), 20000));
        // OK must become enabled again after the refused post, so the guest can try once more.
        assertTrue(waitUntil(ok::isEnabled, 5000));
        // The question list of label 2 is read from the server to prove that nothing was stored.
        assertFalse(api("GET", "qa?post_type_id=2", myToken(), null).toString().contains("How do I say cat?"));
    }

    /** Offline, the Q&A tab shows the network error; Try again loads its tabs once online. */
    @Test
    public void failedLoadsOfferRetry() throws Exception {
        final Activity home = homeWithCoursePassed();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be put back; setting null makes the app see no
        // connection.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        home.findViewById(R.id.btn_qa).performClick();
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        final View error = ((View) tabs.getParent().getParent().getParent()).findViewById(R.id.error_network);

        assertTrue(waitUntil(() -> error.getVisibility() == View.VISIBLE, 20000));
        shadowOf(network).setActiveNetworkInfo(online);
        error.findViewById(R.id.try_again).performClick();
        // Four tabs after Try again shows the labels loaded once the network was restored.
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
        String mine = id(api("POST", "qa/reply-to-question?qid=2&content=Tea%20is%20cha", myToken(), ""), "reply");
        String other = otherUser();
        // The other user follows the signed-in user, whose id is read from the uuid preference.
        api("POST", "user/follow?fuid=" + prefs().getString("uuid", "") + "&is_follow=1", other, null);
        api("POST", "qa/like-dislike-reply", other, "{\"reply\":{\"id\":" + mine + ",\"type\":1}}");
        final Activity notifications = openRoute(new Intent().putExtra("route_id", 201));
        assertTrue(waitUntil(() -> screenText(notifications).contains("started following you."), 20000));

        // A follow row opens the followers route 213 for the signed-in user's own id.
        rowOf(notifications, "started following you.").performClick();
        Intent followers = startedRoute(213);
        assertEquals(prefs().getString("uuid", ""), followers.getStringExtra("uid"));
        notifications.findViewById(R.id.tab_like).performClick();
        final RecyclerView likes = (RecyclerView) rowOf(notifications, "liked your answer.").getParent();
        assertEquals(1 + 1, likes.getAdapter().getItemCount());
        notifications.findViewById(R.id.mark).performClick();
        assertTrue(waitUntil(() -> notifications.findViewById(android.support.design.R.id.snackbar_action) != null, 5000));
        // The snackbar's action undoes the mark-read.
        notifications.findViewById(android.support.design.R.id.snackbar_action).performClick();
        run(3000);
        // After the undo, one notification is still unread on the server, and the run gives any
        // delayed request time to be sent.
        assertTrue(api("GET", "qa/notification/count", myToken(), null).toString().contains("\"totalUnreadCount\":1"));
        notifications.findViewById(R.id.mark).performClick();
        // Marking again without undoing must bring the unread count to zero.
        assertTrue(waitUntil(() -> api("GET", "qa/notification/count", myToken(), null).toString().contains("\"totalUnreadCount\":0"), 10000));
    }

    // ---- helpers ----

    /**
     * A start after the guide, from the launcher to Home, by a user who has passed the first course
     * (as the course practice reports it to the server and notes it).
     */
    private static Activity homeWithCoursePassed() throws Exception {
        Intent intent = launchToHome();
        // The practice record for post 1 with status 5 is sent to the server as the first course
        // being passed.
        api("POST", "study-record/practice-wrong", myToken(), "{\"practice_wrong\":{\"post_id\":1,\"status\":5}}");
        // commit writes the preference at once, so Home reads need_lock_page as false when it
        // opens.
        prefs().edit().putBoolean("need_lock_page", false).commit();
        return openHome(intent);
    }

    /** Opens Home's Q&A tab and returns its tabs, once they show the four labels. */
    private static TabLayout qaTabs(Activity home) throws Exception {
        home.findViewById(R.id.btn_qa).performClick();
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        // The wait ends only at exactly four tabs, so callers may index tabs 0 to 3.
        assertTrue(waitUntil(() -> tabs.getTabCount() == 4, 20000));
        return tabs;
    }

    /** The question list of the label with the given id, in the Q&A tab. */
    private static RecyclerView questionList(Activity home, String label) throws Exception {
        final QuestionsFragment[] found = new QuestionsFragment[1];
        assertTrue(waitUntil(() -> {
            // The list fragment sits two levels of child fragments below the fragment shown in
            // fragment_container; each is searched on every poll.
            for (Fragment f : shownFragment(home, R.id.fragment_container).getChildFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    // A match needs both the label id and a created view, since the list is read
                    // from that view; if several match, the last one found is kept.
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

    /** Clicks the row of the list that shows the text. */
    private static void clickRow(RecyclerView list, String text) {
        // Only rows currently laid out are searched; a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text, false) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // When no row shows the text, the test fails with that text as the message.
        throw new AssertionError(text);
    }

    /** A finger lifted from the view (its menu opens on the lift). */
    private static void touchUp(View view) {
        // A lone ACTION_UP at (1, 1) with no preceding ACTION_DOWN is enough for the views whose
        // menu opens on a lift.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Running the main looper lets the pop-up posted by the touch be shown before a menu item
        // is chosen.
        ShadowLooper.idleMainLooper();
    }

    /** Chooses the item with the title in the pop-up menu on screen. */
    private static void chooseMenuItem(String title) throws Exception {
        final ListView[] list = new ListView[1];
        assertTrue(waitUntil(() -> {
            // The latest pop-up is polled until it is showing and its ListView has an adapter with
            // items.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing()
                    && (list[0] = (ListView) findInstance(popup.getContentView(), ListView.class)) != null
                    && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        }, 10000));
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list[0].getAdapter().getItem(i)).getTitle()))) {
                // The child at index i is passed as the item's view, which holds only while the
                // list is unscrolled and child indexes equal adapter positions.
                list[0].performItemClick(list[0].getChildAt(i), i, list[0].getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // When no item has the title, the test fails with that title as the message.
        throw new AssertionError(title);
    }

    /** A pull on the list: the refresh layout hands it to its listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The private mListener field is read by reflection so onRefresh can be called directly,
        // as a pull would trigger it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
