/*
 * Wraps one UserProfileInfoBean that Gson reads from the JSON key user-profile, a hyphenated name
 * no Java field can spell, which is why the field needs @SerializedName.
 */
package com.zenvelix.chinese.model.bean;

import com.google.gson.annotations.SerializedName;

public class UserProfileInfo {

    @SerializedName(value = "user-profile")
    private UserProfileInfoBean profile;


    public UserProfileInfoBean getProfile() {
        return profile;
    }

    public void setProfile(UserProfileInfoBean profile) {
        this.profile = profile;
    }

}
