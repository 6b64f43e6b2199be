/*
 * Drives the topic screen, the saved-topics screen and the category screen against the test
 * server, checking what they show and what they store there. Server state is set up and checked
 * through api calls, made with another user's token from otherUser() or the reader's from
 * myToken(). openTopic opens a topic and waits for its list to fill. rowShowing and readThrough
 * walk list_rv one position at a time, idling the main looper after each scroll so the row gets
 * bound, because a RecyclerView only binds rows it lays out. commentBar waits for the fragment
 * tagged "Comment_Bar_Dialog" to have a view before it is used.
 */
package com.zenvelix.chinese.view.page.topic;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.logindialog.LoginDialog;
import com.zenvelix.chinese.view.page.name.generate.NameActivity;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.page.topic.collect.CollectActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;
import com.zenvelix.chinese.view.page.topic.list.CategoryAllActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: reading an article, its comments, saving it, the saved list, the category lists, sharing. */
public class TopicTest extends AppTestCase {

    /** A topic shows its article, its words and related topics; its links open a topic, a word opens its page. */
    @Test
    public void topicShowsArticleWordsAndRelated() throws Exception {
        launchToHome();
        final Activity topic = openTopic("1");
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.list_rv);
        // The article is the first row of the list, shown in a WebView; its HTML is read from the
        // shadow's last loadDataWithBaseURL call, since no page is fetched.
        WebView article = (WebView) list.getChildAt(0).findViewById(R.id.desc);
        assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains("people offer guests"));
        // The WebViewClient is called directly, as a tapped link would call it; a /dict/t/ link
        // opens another topic by its slug, not by an id.
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "https://lessons-site.example/dict/t/saying-hello");
        assertEquals("saying-hello", started(TopicDetailActivity.class).getStringExtra("dict_topic_slug"));

        String text = readThrough(topic);
        assertTrue(text.contains("Tea in China"));
        assertTrue(text.contains("Related words\n\u8336[ch\u00e1]"));
        assertTrue(text.contains("Related topics\nThank you, teacher"));
        // A related word's row is found by its character followed by the opening bracket of its
        // reading; tapping it starts a route with id 301.
        rowShowing(topic, "\u559d[").performClick();
        assertEquals(301, startedRoute(301).getIntExtra("route_id", -1));
    }

    /** A blank comment is not sent; a guest signs in to comment, the comment is shown and counted; another's comment is liked. */
    @Test
    public void commentsArePostedAndLiked() throws Exception {
        launchToHome();
        // Posted by another user before the topic opens, so the count starts at 1 and there is a
        // comment the reader does not own, which can be liked.
        api("POST", "topic/reply", otherUser(), "{\"topic_id\":\"1\",\"content\":\"Green tea is my favourite.\"}");
        final Activity topic = openTopic("1");
        assertEquals("1", ((TextView) topic.findViewById(R.id.comment_count_tv)).getText().toString());

        clickText(topic.getWindow().getDecorView(), "Write a comment");
        View bar = commentBar(topic);
        ((EditText) bar.findViewById(R.id.comment_et)).setText("   ");
        bar.findViewById(R.id.comment_btn).performClick();
        // After the blank send, no activity has started and the count is unchanged, so a blank
        // comment is dropped without asking a guest to sign in.
        run(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("1", ((TextView) topic.findViewById(R.id.comment_count_tv)).getText().toString());
        ((EditText) bar.findViewById(R.id.comment_et)).setText("I like \u8336.");
        // As a guest this click only opens the login dialog; the send is repeated after signing
        // in, and the count ends at 2, not 3, so the first click sent nothing.
        bar.findViewById(R.id.comment_btn).performClick();
        signIn(started(LoginDialog.class));
        bar.findViewById(R.id.comment_btn).performClick();

        assertTrue(waitUntil(() -> "2".equals(((TextView) topic.findViewById(R.id.comment_count_tv)).getText().toString()), 20000));
        assertTrue(readThrough(topic).contains("Comments\nFacebook learner"));
        rowShowing(topic, "Green tea is my favourite.").findViewById(R.id.like_count_tv).performClick();
        // The like is confirmed on the server by reading the topic's reply list with the reader's
        // token.
        assertTrue(waitUntil(() -> api("GET", "topic/reply-list?topic_id=1", myToken(), null).toString().contains("\"like_count\":1"), 10000));
    }

    /** A signed-in reader saves a topic to the favourites and takes it out again. */
    @Test
    public void topicIsSavedAndRemoved() throws Exception {
        launchToHome();
        final Activity topic = openTopic("2");
        View save = topic.findViewById(R.id.collect_topic_iv);
        // As a guest the first click only opens the login dialog, so after signing in the topic is
        // still unsaved.
        save.performClick();
        signIn(started(LoginDialog.class));
        // The test lets 2100 ms pass before each later click on the save button.
        run(2100);

        save.performClick();
        assertTrue(waitUntil(() -> api("GET", "dict/favorite-topics", myToken(), null).toString().contains("Saying hello"), 10000));
        run(2100);
        save.performClick();
        // The second click as a signed-in reader toggles the same topic back out of the
        // favourites.
        assertTrue(waitUntil(() -> !api("GET", "dict/favorite-topics", myToken(), null).toString().contains("Saying hello"), 10000));
    }

    /** The saved topics are listed newest first; one opens its topic, its category the category lists. */
    @Test
    public void savedTopicsOpenTopicAndCategory() throws Exception {
        launchToHome();
        // Topics 2 and then 4 are saved through the API; newest first means topic 4's title,
        // "Thank you, teacher", is expected above "Saying hello".
        api("GET", "dict/topic-collect?topic_id=2&is_favorite=1", myToken(), null);
        api("GET", "dict/topic-collect?topic_id=4&is_favorite=1", myToken(), null);
        final Activity saved = open(new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class)
                .putExtra("need_show_status_bar", true));
        assertTrue(waitUntil(() -> screenText(saved).contains("Saying hello"), 20000));

        String text = screenText(saved);
        assertTrue(text.indexOf("Thank you, teacher") < text.indexOf("Saying hello"));
        rowOf(saved, "Saying hello").performClick();
        assertEquals("2", started(TopicDetailActivity.class).getStringExtra("dict_topic_id"));
        // The same row has two targets: the row opens its topic, while its category container
        // opens the category screen with the category id as an int extra.
        rowOf(saved, "Saying hello").findViewById(R.id.category_container_ll).performClick();
        Intent categories = started(CategoryAllActivity.class);
        assertEquals(2, categories.getIntExtra("topic_show_category", -1));
    }

    /** Saved topics that could not load without a network are listed once the screen is shown again with it back. */
    @Test
    public void savedTopicsShowAfterNetworkError() throws Exception {
        launchToHome();
        api("GET", "dict/topic-collect?topic_id=2&is_favorite=1", myToken(), null);
        // Kept so the server can come back on the same port the app already uses.
        int port = server.port();
        // With the server down, loading the saved list fails and the screen shows the network
        // toast.
        server.stop();
        // A controller is kept, not just the activity, so the screen's lifecycle can be driven
        // below.
        ActivityController<CollectActivity> saved = Robolectric.buildActivity(CollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class).putExtra("need_show_status_bar", true)).setup();
        assertTrue(waitUntil(() -> "No network connection".equals(ShadowToast.getTextOfLatestToast()), 20000));

        server.start(port);
        // Leaving and returning to the screen; the list appears only after this, so the screen
        // loads again each time it is shown.
        saved.pause().stop().restart().start().resume();
        assertTrue(waitUntil(() -> screenText(saved.get()).contains("Saying hello"), 20000));
    }

    /**
     * A topic's category on the Tools tab opens the category screen, with a tab per category,
     * on the chosen one, listing its topics.
     */
    @Test
    public void categoryTabsListTopics() throws Exception {
        dictionaryUnlocked();
        Activity home = tools();
        toolsListText(home, "Saying hello");
        click(rowOf(home, "Saying hello").findViewById(R.id.category_container_ll));
        final Activity screen = open(started(CategoryAllActivity.class));
        assertTrue(waitUntil(() -> screenText(screen).contains("Finding your way"), 20000));

        // The first TabLayout in the view tree holds one tab per category.
        TabLayout tabs = (TabLayout) findInstance(screen.getWindow().getDecorView(), TabLayout.class);
        assertEquals("Culture", tabs.getTabAt(0).getText().toString());
        // The first tab is "Culture" but the selected one is "Daily life", the category of "Saying
        // hello", so the screen opens on the chosen category, not the first.
        assertEquals("Daily life", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        View first = rowOf(screen, "Finding your way");
        // The row's parent is taken as the list, so the item count is that of the selected tab's
        // list, not another tab's.
        assertEquals(3 + 1, ((RecyclerView) first.getParent()).getAdapter().getItemCount());
        // More than one child laid out shows rows past the first are actually rendered.
        assertTrue(((RecyclerView) first.getParent()).getChildCount() > 1);
        first.performClick();
        assertEquals("5", started(TopicDetailActivity.class).getStringExtra("dict_topic_id"));
    }

    /** A topic shared on Twitter from its page is reported as shared, which adds one to its share count. */
    @Test
    public void topicIsSharedAndCounted() throws Exception {
        launchToHome();
        Activity topic = openTopic("1");
        // The share count on the topic page also opens the share sheet for that topic.
        topic.findViewById(R.id.share_count_tv).performClick();
        Intent share = started(ShareDialogActivity.class);
        assertEquals("1", share.getStringExtra("id"));
        assertEquals("topic", share.getStringExtra("type"));
        final Activity dialog = open(share);

        dialog.findViewById(R.id.twitter).performClick();
        // A one-element array lets the lambda store the entry it takes, since a lambda cannot
        // assign a local variable.
        final ShadowActivity.IntentForResult[] composer = new ShadowActivity.IntentForResult[1];
        // getNext consumes each entry, so any started activity without request code 10086 is
        // discarded and polling goes on.
        assertTrue(waitUntil(() -> (composer[0] = shadowOf(dialog).getNextStartedActivityForResult()) != null
                && composer[0].requestCode == 10086, 10000));
        // For Twitter, RESULT_OK with no data is enough to count as shared.
        shadowOf(dialog).receiveResult(composer[0].intent, Activity.RESULT_OK, null);

        assertTrue(waitUntil(dialog::isFinishing, 10000));
        assertEquals("Successfully shared!", ShadowToast.getTextOfLatestToast());
        assertTrue(api("GET", "dict/topic/1", myToken(), null).toString().contains("\"share_count\":3"));
    }

    // ---- rules ----

    /** Comment likes: a guest signs in to like; a comment already liked and one's own are not liked. */
    @Test
    public void commentLikeRules() throws Exception {
        launchToHome();
        api("POST", "topic/reply", otherUser(), "{\"topic_id\":\"3\",\"content\":\"Ten fingers, ten words.\"}");
        final Activity topic = openTopic("3");
        final TextView likes = (TextView) rowShowing(topic, "Ten fingers, ten words.").findViewById(R.id.like_count_tv);

        // The first tap as a guest only opens the login dialog; the like is sent by the tap after
        // signing in.
        likes.performClick();
        signIn(started(LoginDialog.class));
        likes.performClick();
        assertTrue(waitUntil(() -> "1".equals(likes.getText().toString()), 10000));
        // A second like of the same comment is refused with a toast, and the count stays at 1.
        likes.performClick();
        assertEquals("You already liked this.", ShadowToast.getTextOfLatestToast());
        clickText(topic.getWindow().getDecorView(), "Write a comment");
        View bar = commentBar(topic);
        ((EditText) bar.findViewById(R.id.comment_et)).setText("Mine.");
        bar.findViewById(R.id.comment_btn).performClick();
        // The reader's own comment raises the count from 1 to 2.
        assertTrue(waitUntil(() -> "2".equals(((TextView) topic.findViewById(R.id.comment_count_tv)).getText().toString()), 10000));
        rowShowing(topic, "Mine.").findViewById(R.id.like_count_tv).performClick();
        assertEquals("You cannot like your own post.", ShadowToast.getTextOfLatestToast());
        // The stored comment is checked by matching its content together with the uid field that
        // follows it.
        assertTrue(api("GET", "topic/reply-list?topic_id=3", myToken(), null).toString().contains("\"content\":\"Mine.\",\"uid\""));
    }

    /** The comment bar keeps unsent text when closed; comments come ten at a time, older ones at the end of the list. */
    @Test
    public void commentDraftAndPaging() throws Exception {
        launchToHome();
        String other = otherUser();
        // Eleven comments numbered with two digits, so "Comment #01" is never a substring of
        // another: "Comment #1" would also match inside "Comment #11".
        for (int i = 1; i <= 11; i++) {
            api("POST", "topic/reply", other, "{\"topic_id\":\"5\",\"content\":\"Comment #" + (i < 10 ? "0" : "") + i + "\"}");
        }
        final Activity topic = openTopic("5");

        clickText(topic.getWindow().getDecorView(), "Write a comment");
        ((EditText) commentBar(topic).findViewById(R.id.comment_et)).setText("Half a thought");
        ((DialogFragment) ((FragmentActivity) topic).getSupportFragmentManager().findFragmentByTag("Comment_Bar_Dialog")).dismiss();
        ShadowLooper.idleMainLooper();
        clickText(topic.getWindow().getDecorView(), "Write a comment");
        EditText again = (EditText) commentBar(topic).findViewById(R.id.comment_et);
        assertEquals("Half a thought", again.getText().toString());

        String first = readThrough(topic);
        // The first page holds ten comments, #11 down to #02, so the newest come first and #01 is
        // left for the next page.
        assertTrue(first.contains("Comment #11") && first.contains("Comment #02"));
        assertFalse(first.contains("Comment #01"));
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.list_rv);
        final int shown = list.getAdapter().getItemCount();
        // Jumping to the top and then smooth-scrolling to the last item is what makes the list
        // load its next page.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.smoothScrollToPosition(shown - 1);
        // Exactly one item is added: the single comment that did not fit on the first page.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == shown + 1, 20000));
        assertTrue(readThrough(topic).contains("Comment #01"));
    }

    /** Article links: a dictionary link shows the word in a pop-up, a name link opens the name generator, others the browser. */
    @Test
    public void articleLinkRules() throws Exception {
        launchToHome();
        Activity topic = openTopic("1");
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.list_rv);
        WebView article = (WebView) list.getChildAt(0).findViewById(R.id.desc);
        WebViewClient links = shadowOf(article).getWebViewClient();

        // A /dict/ link with a percent-encoded word shows a dialog whose text contains that word,
        // instead of leaving the topic.
        links.shouldOverrideUrlLoading(article, "https://lessons-site.example/dict/%E8%8C%B6?from=topic");
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && screenText(ShadowDialog.getLatestDialog()).contains("\u8336"), 10000));
        links.shouldOverrideUrlLoading(article, "https://lessons-site.example/name");
        started(NameActivity.class);
        // A link to any other site starts an ACTION_VIEW intent carrying the same URL.
        links.shouldOverrideUrlLoading(article, "https://example.org/tea-history");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/tea-history", browser.getDataString());
    }

    /** The row of the topic's list that shows the text, scrolled to as a user does. */
    private static View rowShowing(Activity topic, String text) {
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.list_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and idling first lets the row at position i be bound;
            // findViewHolderForAdapterPosition gives null for a row not bound, which is skipped.
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && findText(row.itemView, text, true) != null) {
                return row.itemView;
            }
        }
        // No row shows the text; the text itself is the failure message.
        throw new AssertionError(text);
    }

    /** The texts of the topic's list, read from top to bottom as a user scrolls through it. */
    private static String readThrough(Activity topic) {
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.list_rv);
        StringBuilder text = new StringBuilder();
        // The item count is read on each pass, so rows added while scrolling, such as a newly
        // loaded page, are read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) {
                collectText(row.itemView, text);
            }
        }
        return text.toString();
    }

    /** The comment bar that the topic opened. */
    private static View commentBar(Activity topic) throws Exception {
        final FragmentManager fragments = ((FragmentActivity) topic).getSupportFragmentManager();
        // The bar is added after the click is handled, so both the fragment and its view are
        // waited for before the view is returned.
        assertTrue(waitUntil(() -> fragments.findFragmentByTag("Comment_Bar_Dialog") != null
                && fragments.findFragmentByTag("Comment_Bar_Dialog").getView() != null, 10000));
        return fragments.findFragmentByTag("Comment_Bar_Dialog").getView();
    }

    /** Opens a topic as the lists open it, once its article is shown. */
    private static Activity openTopic(String id) throws Exception {
        final Activity topic = open(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("need_show_status_bar", true).putExtra("dict_topic_id", id));
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.list_rv);
        // The adapter must exist and hold more than one item, taken here as the topic having
        // loaded past its first row.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 20000));
        return topic;
    }
}
