/*
 * Google credential holding the app uuid and the stored access token, both set at construction;
 * expiration_in is never assigned.
 */
package com.zenvelix.chinese.model.request.auth;

import com.zenvelix.chinese.PandaApplication;

public class Google {
    private String user_id; //必须是uuid
    protected String access_token;
    private String expiration_in;

    public Google() {
        this.user_id = PandaApplication.getUuid();
        this.access_token = PandaApplication.getGoogleToken();
    }
}
