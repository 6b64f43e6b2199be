/*
 * Receives Firebase instance-ID token refresh callbacks and only defers to the superclass.
 */
package com.zenvelix.chinese.net;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}
