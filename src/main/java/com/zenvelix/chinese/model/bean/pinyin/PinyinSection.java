/*
 * One section of a pinyin course, filled by Gson: ids and texts, a two-dimensional Pinyin grid,
 * tone display images and descriptions, and PinyinDifficult entries. Most getters return fields as
 * parsed. getToneShowImage turns an index into a path, using the same PandaApplication.initialized
 * choice as Pinyin.getImage. getMaxColumn reports the length of the longest grid row.
 */
package com.zenvelix.chinese.model.bean.pinyin;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.PandaApplication;

public class PinyinSection {

    @SerializedName(value = "id")
    private int mId;
    /**
     * The JSON key here is "mLogo", not "logo" as in PinyinCourse, so a section's logo is read
     * only from "mLogo".
     */
    @SerializedName(value = "mLogo")
    private String mLogo;
    @SerializedName(value = "type")
    private String mType;
    @SerializedName(value = "name")
    private String mName;
    @SerializedName(value = "title")
    private String mTitle;

    @SerializedName(value = "description")
    private String mDescription;
    @SerializedName(value = "tones")
    private Pinyin[][] mPinyins;
    @SerializedName(value = "tones_show")
    private String mTonesShow;
    @SerializedName(value = "tones_show_images")
    private String[] mToneShowImageArr;
    @SerializedName(value = "bg_session")
    private String mBackground;
    @SerializedName(value = "order")
    private int mOrder;
    @SerializedName(value = "difficult")
    private PinyinDifficult[] mDifficults;
    @SerializedName(value = "tones_show_descriptions")
    private String[] mtoneShowDescArr;

    public int getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTonesShow() {
        return mTonesShow;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getBackground() {
        return mBackground;
    }

    public int getOrder() {
        return mOrder;
    }

    public Pinyin[][] getPinyins() {
        return mPinyins;
    }

    public PinyinDifficult[] getDifficults() {
        return mDifficults;
    }

    public String[] getToneShowDescArr() {
        return mtoneShowDescArr;
    }

    public String[] getToneShowImageArr() {
        return mToneShowImageArr;
    }

    public String getToneShowImage(int position) {
        String imageName = "";
        if (mToneShowImageArr != null && position >= 0 && position < mToneShowImageArr.length) {
            imageName = mToneShowImageArr[position];
        }

        if (PandaApplication.initialized) {
            return "file:///android_asset/course_pinyin/" + imageName;
        } else {
            return PandaApplication.getFilesDirPath() + "course_pinyin/" + imageName;
        }
    }

    /**
     * Rows may differ in length, so this scans every row: rows of length 2, 4 and 3 give 4. A null
     * grid, or rows that are all empty, give 0, and a null row throws NullPointerException.
     */
    public int getMaxColumn() {
        int maxLen = 0;
        if (mPinyins != null) {
            for (Pinyin[] p : mPinyins) {
                if (p.length > maxLen) {
                    maxLen = p.length;
                }
            }
        }
        return maxLen;
    }
}
