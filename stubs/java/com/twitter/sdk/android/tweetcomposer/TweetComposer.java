/** Stand-in for Twitter Kit's TweetComposer (not served by any registry): composes a plain share intent for the link. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {

    public static class Builder {

        private URL url;

        public Builder(Context context) {
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (url != null) {
                intent.putExtra(Intent.EXTRA_TEXT, url.toString());
            }
            return intent;
        }
    }
}
