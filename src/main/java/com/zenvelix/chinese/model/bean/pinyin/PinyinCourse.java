/*
 * One pinyin course as Gson parses it: scalar metadata plus two ArrayMaps, sections and practices,
 * each keyed by Integer. With Integer as the key type, Gson converts each JSON object key to a
 * number, so keys like "1" parse and non-numeric keys fail.
 */
package com.zenvelix.chinese.model.bean.pinyin;

import android.support.v4.util.ArrayMap;

import com.google.gson.annotations.SerializedName;

public class PinyinCourse {
    @SerializedName(value = "id")
    private int mId;
    @SerializedName(value = "name")
    private String mName;
    @SerializedName(value = "logo")
    private String mLogo;
    @SerializedName(value = "description")
    private String mDescription;
    @SerializedName(value = "sections")
    private ArrayMap<Integer, PinyinSection> mSections;

    @SerializedName(value = "practices")
    private ArrayMap<Integer, PinyinPractice> mPractices;

    public int getId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    public String getLogo() {
        return mLogo;
    }

    /**
     * Returns the parsed map itself, not a copy, so changes made by a caller affect this course.
     */
    public ArrayMap<Integer, PinyinSection> getSectionMap() {
        return mSections;
    }

    public ArrayMap<Integer, PinyinPractice> getPracticeMap() {
        return mPractices;
    }
}
