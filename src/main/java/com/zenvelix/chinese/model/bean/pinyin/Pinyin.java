/*
 * A pinyin item that Gson fills through its @SerializedName keys; the class has no setters. Most
 * getters return fields as parsed. getAudio and getImage prefix the stored file name with a
 * location chosen by PandaApplication.initialized. toString returns the pinyin name, or "" when it
 * is null.
 */
package com.zenvelix.chinese.model.bean.pinyin;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.PandaApplication;

public class Pinyin {
    @SerializedName(value = "id")
    private int mId;
    @SerializedName(value = "name")
    private String mPinyin;
    @SerializedName(value = "name_alias")
    private String mPinyinAlias;
    @SerializedName(value = "py_num")
    private String mPyNum;
    @SerializedName(value = "word")
    private String mWord;
    @SerializedName(value = "word_en")
    private String mWordEn;
    @SerializedName(value = "description")
    private String mDescription;
    @SerializedName(value = "audio")
    private String mAudio;
    @SerializedName(value = "image")
    private String mImage;
    @SerializedName(value = "type")
    private String mType;

    public int getId() {
        return mId;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public String getPinyinAlias() {
        return mPinyinAlias;
    }

    public String getPyNum() {
        return mPyNum;
    }

    public String getWord() {
        return mWord;
    }

    public String getWordEn() {
        return mWordEn;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAudio() {
        // When initialized, audio gets a bare relative path: mAudio "a1.mp3" gives
        // "course_pinyin/a1.mp3". Otherwise it gets getFilesDirPath() + "course_pinyin/a1.mp3",
        // which needs the directory path to end with a separator.
        if (PandaApplication.initialized) {
            return "course_pinyin/" + mAudio;
        }
        return PandaApplication.getFilesDirPath() + "course_pinyin/" + mAudio;
    }

    public String getImage() {
        if (PandaApplication.initialized) {
            return "file:///android_asset/course_pinyin/" + mImage;
        } else {
            return PandaApplication.getFilesDirPath() + "course_pinyin/" + mImage;
        }
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return mPinyin != null ? mPinyin : "";
    }
}
