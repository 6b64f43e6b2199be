/*
 * Facebook credential holding the app uuid and the stored access token, both set at construction;
 * expiration_in is never assigned.
 */
package com.zenvelix.chinese.model.request.auth;

import com.zenvelix.chinese.PandaApplication;

public class Facebook {
    private String user_id;
    protected String access_token;
    private String expiration_in;

    public Facebook() {
        this.user_id = PandaApplication.getUuid();
        this.access_token = PandaApplication.getFacebookToken();
    }
}
