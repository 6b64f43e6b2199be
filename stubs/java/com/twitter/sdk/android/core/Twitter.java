/** Stand-in for Twitter Kit core (not served by any registry): there is no Twitter session to set up. */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    public static void initialize(Context context) {
    }
}
