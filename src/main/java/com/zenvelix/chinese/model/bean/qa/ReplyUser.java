/*
 * Describes the user who asked or replied, mapped by Gson from the keys uid, name, avatar and
 * extra; the setters let the same fields be filled without JSON.
 */
package com.zenvelix.chinese.model.bean.qa;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.UserExtra;

import java.io.Serializable;

/**
 * 发起提问或者回复的的用户
 */
public class ReplyUser implements Serializable {
    @SerializedName(value = "uid")
    private String uId;
    @SerializedName(value = "name")
    private String uName;
    @SerializedName(value = "avatar")
    private String uAvatarUrl;
    /**
     * Java serialization of a ReplyUser also writes this object, so when extra is not null,
     * UserExtra must itself be serializable for the write to succeed.
     */
    @SerializedName(value = "extra")
    private UserExtra extra;

    public String getUId() {
        return uId;
    }

    public String getUAvatarUrl() {
        return uAvatarUrl;
    }

    public String getUName() {
        return uName;
    }

    public UserExtra getExtra() {
        return extra;
    }

    public void setExtra(UserExtra userExtra) {
        this.extra = userExtra;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public void setUAvatarUrl(String uAvatarUrl) {
        this.uAvatarUrl = uAvatarUrl;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }
}
