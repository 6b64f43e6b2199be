/*
 * Gson model of a Q&A user profile with getters only. Fields without @SerializedName are matched
 * by their own names, so uid or question_count must equal the JSON keys exactly. The three
 * annotated fields map camelCase names to snake_case keys. Counts are Strings, unlike the int
 * counts of UserProfileInfoBean.
 */
package com.zenvelix.chinese.model.bean;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.qa.Images;

/**
 * A Q&A user profile. The counts are kept as strings because they are shown as text as they come.
 */
public class UserProfileBean {

    private String uid;
    private String name;
    private String email;
    private String avatar;
    private String background;
    private String oauth_type;
    /**
     * Kept as text; no time format is parsed here.
     */
    private String timestamp;
    private UserExtra extra;
    private Images images;
    @SerializedName(value = "name_editable")
    private boolean nameEditable;
    /**
     * Gson stores a JSON number as its literal text, so 12 becomes "12". A missing key leaves
     * null, which callers that show the count must handle.
     */
    private String question_count;
    private String reply_count;
    private String best_reply_count;
    private String like_count;
    @SerializedName(value = "follower_count")
    private String followerCount;
    @SerializedName(value = "following_count")
    private String followingCount;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackground() {
        return background;
    }

    public String getOauth_type() {
        return oauth_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public UserExtra getExtra() {
        return extra;
    }

    public Images getImages() {
        return images;
    }

    public boolean isNameEditable() {
        return nameEditable;
    }

    public String getQuestion_count() {
        return question_count;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getBest_reply_count() {
        return best_reply_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public String getFollowingCount() {
        return followingCount;
    }
}
