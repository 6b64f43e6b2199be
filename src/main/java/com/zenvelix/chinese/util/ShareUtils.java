/*
 * Shares a link in one of three ways: through the Facebook share dialog, through a Twitter tweet
 * composer intent, or by copying it to the clipboard. Each method returns silently when the link
 * or the activity is null.
 */
package com.zenvelix.chinese.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;

import java.net.MalformedURLException;
import java.net.URL;

public class ShareUtils {

    public static void shareLink(String link, Activity context) {
        if (link == null || context == null) return;
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build();
        com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(context);
        shareDialog.show(linkContent);
    }

    public static void shareToTwitter(String link, Activity activity) {
        if (link == null || activity == null) return;
        try {
            Intent shareIntent = new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(activity)
                    .url(new URL(link))
                    .createIntent();
            // 10086 is the request code the activity's result handler receives for the composer.
            activity.startActivityForResult(shareIntent, 10086);
        }catch (MalformedURLException e){
            e.printStackTrace();
            Toast.makeText(activity, "Unable to share this link", Toast.LENGTH_SHORT).show();
        }catch (Throwable throwable){
            throwable.printStackTrace();
            Toast.makeText(activity, "Unable to share this link", Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyToClipboard(String link, Activity context) {
        if (link == null || context == null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard; the label is metadata only, and the pasted text
        // is the link itself.
        ClipData clip = ClipData.newPlainText("Examplia share link", link);
        clipboard.setPrimaryClip(clip);
    }
}
