/*
 * Gson model of another user's Q&A profile as seen by the signed-in user, with getters only. The
 * follow flag comes from "is_followed", and the counts are ints. A numeric string such as "12"
 * also parses into an int field, but non-numeric text makes Gson throw JsonSyntaxException.
 */
package com.zenvelix.chinese.model.bean;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.qa.Images;

/**
 * Any user's Q&A profile as seen by the signed-in user, with the follow state between them.
 */
public class UserProfileInfoBean {

    private String id;
    private String uid;
    private String name;
    private String gender;
    private String background;
    private Images images;
    private UserExtra extra;
    @SerializedName(value = "is_followed")
    private boolean followed;
    /**
     * An absent count reads as 0, so a missing key cannot be told apart from a real zero.
     */
    private int question_count;
    private int reply_count;
    private int best_reply_count;
    private int like_count;
    @SerializedName(value = "follower_count")
    private int followerCount;
    @SerializedName(value = "following_count")
    private int followingCount;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBackground() {
        return background;
    }

    public Images getImages() {
        return images;
    }

    public UserExtra getExtra() {
        return extra;
    }

    public boolean isFollowed() {
        return followed;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public int getBest_reply_count() {
        return best_reply_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }
}
