/*
 * Holds a user's extra profile details as Java-serializable fields that Gson fills from the JSON
 * keys named in each @SerializedName; every value is read through a getter, and only the course
 * level also has a setter.
 */
package com.zenvelix.chinese.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserExtra implements Serializable{
    @SerializedName(value = "chinese_name")
    String mChineseName;
    @SerializedName(value = "intro")
    String mIntroduction;
    @SerializedName(value = "birth_date")
    String mBirthday;
    @SerializedName(value = "education")
    String mUniversity;
    /**
     * Field names and keys do not line up one to one: mUniversity reads education, this int reads
     * chinese_level, and the string mChineseLevel reads chinese_language_ability.
     */
    @SerializedName(value = "chinese_level")
    int mCourseLevel;
    @SerializedName(value = "chinese_language_ability")
    String mChineseLevel;
    @SerializedName(value = "country")
    String mCountry;

    @SerializedName(value = "gender")
    String mGender;

    public int getCourseLevel() {
        return mCourseLevel;
    }

    public void setCourseLevel(int courseLevel) {
        mCourseLevel = courseLevel;
    }

    public String getChineseName() {
        return mChineseName;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public String getUniversity() {
        return mUniversity;
    }

    public String getChineseLevel() {
        return mChineseLevel;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getGender() {
        return mGender;
    }
}
