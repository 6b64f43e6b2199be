/*
 * Opens the share sheet for a content type and id, presses one of its buttons, and checks what it
 * produced: the clipboard, the latest toast, and the test server's "share" log. openShare builds
 * the sheet's intent with "id" and "type" extras. For the Facebook and Twitter buttons,
 * nextForResult takes the activity the sheet started for a result, and the test sends a result
 * back through the Robolectric shadow. The second test registers a local broadcast receiver before
 * any share, so every count update sent during either share is caught.
 */
package com.zenvelix.chinese.view.page.share;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet: a link from the server, handed to the clipboard, Facebook or Twitter, and the outcome reported. */
public class ShareTest extends AppTestCase {

    /** "Copy link" asks the server for the item's link, puts it on the clipboard and says so. */
    @Test
    public void copyLinkPutsServerLinkOnClipboard() throws Exception {
        // The type "topic" and id "1" come back below as shared_type and shared_id in the expected
        // link.
        final Activity share = openShare("topic", "1");

        share.findViewById(R.id.link).performClick();

        // The sheet finishes itself after copying, so waiting for isFinishing ensures the
        // clipboard and toast are set before they are read.
        assertTrue(waitUntil(share::isFinishing, 20000));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is built on the local test server's port, which is why it is compared with
        // server.port() rather than a fixed address.
        assertEquals("http://127.0.0.1:" + server.port() + "/share?shared_type=topic&shared_id=1",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
        // The server log is matched by substring; a copy is logged with state=2 and no channel.
        assertTrue(server.logged("share").toString().contains("type=topic, id=1, state=2"));
    }

    /**
     * The outcome of a post goes back to the server: a Facebook post of a topic counts as shared
     * (and the topic's share count is told to update), a Twitter post the user gives up counts as
     * not shared.
     */
    @Test
    public void postOutcomesAreReported() throws Exception {
        final List<Intent> countUpdates = new ArrayList<>();
        // Registered before both shares and never removed, so the same list counts updates from
        // the Facebook and the Twitter share alike.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                countUpdates.add(intent);
            }
        }, new IntentFilter("dict_home_update_view_or_share_count"));
        // The Facebook button is pressed only after the SDK reports it has finished initializing.
        assertTrue(waitUntil(FacebookSdk::isInitialized, 20000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        final Activity facebook = openShare("topic", "2");

        facebook.findViewById(R.id.facebook).performClick();
        // The intent the Facebook button started is needed to build a result that answers that
        // same request.
        ShadowActivity.IntentForResult feed = nextForResult(facebook);
        Bundle posted = new Bundle();
        posted.putString("post_id", "post-1");
        // createProtocolResultIntent wraps the bundle in the form the Facebook SDK reads back for
        // this request; RESULT_OK with a post_id stands for a finished post.
        shadowOf(facebook).receiveResult(feed.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(feed.intent, posted, null));

        assertTrue(waitUntil(facebook::isFinishing, 20000));
        assertEquals("Successfully shared!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.logged("share").toString().contains("type=topic, id=2, state=1, channel=Facebook"));
        assertEquals(1, countUpdates.size());

        final Activity twitter = openShare("dict", "3");
        twitter.findViewById(R.id.twitter).performClick();
        ShadowActivity.IntentForResult tweet = nextForResult(twitter);
        // The composer must be started with request code 10086 for the result below to reach the
        // sheet's handler.
        assertEquals(10086, tweet.requestCode);
        assertTrue(tweet.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share?shared_type=dict&shared_id=3"));
        // RESULT_CANCELED with no data is how the user giving up on the tweet is played.
        shadowOf(twitter).receiveResult(tweet.intent, Activity.RESULT_CANCELED, null);

        assertTrue(waitUntil(twitter::isFinishing, 20000));
        assertTrue(server.logged("share").toString().contains("type=dict, id=3, state=0, channel=Twitter"));
        // Still one: the cancelled dict share sent no further count update.
        assertEquals(1, countUpdates.size());
    }

    /** The share sheet, as the share buttons open it. */
    private static Activity openShare(String type, String id) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class).putExtra("id", id).putExtra("type", type));
    }

    private static ShadowActivity.IntentForResult nextForResult(final Activity activity) throws Exception {
        // peek does not consume the entry, so polling leaves it in place; get then consumes it, so
        // a later call sees the next started activity.
        assertTrue(waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20000));
        return shadowOf(activity).getNextStartedActivityForResult();
    }
}
