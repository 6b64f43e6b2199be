/*
 * Holds one comment mapped by Gson from its JSON keys, with the author in a nested UserBase.
 * String getters turn null into an empty string. The like flag and the like count are separate
 * fields, so after a like or unlike, callers update both.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;

public class Comment {
    @SerializedName("id")
    int mId;
    @SerializedName("tid")
    int mTopicId;
    @SerializedName("content")
    String mContent;
    @SerializedName("uid")
    String mUid;
    @SerializedName("like_count")
    int mLikeCount;
    @SerializedName("created_at")
    String mCreatedAt;
    @SerializedName("is_owner")
    int mIsOwn;
    @SerializedName("is_like")
    int mIsLiked;
    @SerializedName("from")
    UserBase mFrom;

    /**
     * LIKE and DIS_LIKE are the only two values setLiked writes into mIsLiked, and isLiked
     * compares against LIKE.
     */
    public static final int DIS_LIKE = 0;
    public static final int LIKE = 1;

    public int getId() {
        return mId;
    }

    public String getContent() {
        return mContent == null ? "" : mContent;
    }

    public int getTopicId() {
        return mTopicId;
    }

    public String getUid() {
        return mUid == null ? "" : mUid;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public String getCreatedAt() {
        return mCreatedAt == null ? "" : mCreatedAt;
    }

    public UserBase getFrom() {
        return mFrom;
    }

    public boolean isOwn() {
        return mIsOwn == 1;
    }

    public boolean isLiked() {
        return mIsLiked == LIKE;
    }

    /**
     * Returns this so calls can be chained. It leaves the like count unchanged.
     */
    public Comment setLiked(boolean liked) {
        mIsLiked = liked ? LIKE : DIS_LIKE;
        return this;
    }

    /**
     * Negative values are ignored, so setLikeCount(-1) keeps the old count.
     */
    public void setLikeCount(int likeCount) {
        if (likeCount >= 0) {
            mLikeCount = likeCount;
        }
    }
}
