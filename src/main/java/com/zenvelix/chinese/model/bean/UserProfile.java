package com.zenvelix.chinese.model.bean;

/**
 * Wrapper of the user-profile answer as read for the signed-in user.
 */
public class UserProfile {

    private UserProfileBean userprofile;

    public UserProfileBean getUserprofile() {
        return userprofile;
    }
}
