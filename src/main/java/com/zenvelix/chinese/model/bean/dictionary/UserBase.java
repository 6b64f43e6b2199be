/*
 * Holds a comment author's id, name and avatar image. The id and name getters return "" for null,
 * while the avatar may be null.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;

public class UserBase {
    @SerializedName("uid")
    String mUid;
    @SerializedName("name")
    String mName;
    @SerializedName("images")
    Image mAvatar;

    public String getUid() {
        return mUid == null ? "" : mUid;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    public Image getAvatar() {
        return mAvatar;
    }
}
