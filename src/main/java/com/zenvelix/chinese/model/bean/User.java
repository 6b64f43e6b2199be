/*
 * Extends Account with an id, name and email that Gson reads from the JSON keys id, name and email
 * given in each @SerializedName, plus level and course ints that carry no annotation and have no
 * setter here.
 */
package com.zenvelix.chinese.model.bean;

import com.google.gson.annotations.SerializedName;

public class User extends Account {

    @SerializedName(value = "id")
    String mId;
    @SerializedName(value = "name")
    String mUserName;
    @SerializedName(value = "email")
    String mEmail;

    int mLevel;
    int mCourse;

    public String getId() {
        return mId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getEmail() {
        return mEmail;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getCourse() {
        return mCourse;
    }
}
