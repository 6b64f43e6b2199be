/*
 * Gson-mapped vocabulary category with an id, name, word count, mastered count and label. Getters
 * expose these, and the name and label getters return an empty string for null.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @desc : 词表的分类
 */
@SuppressWarnings("unused")
public class VocabCategory {
    @SerializedName("id")
    int mId;
    @SerializedName("name")
    String mName;
    @SerializedName("word_count")
    int mWordCount;
    /**
     * Read from the key mastered_count; like the word count, it defaults to 0 when the key is
     * absent.
     */
    @SerializedName("mastered_count")
    int mMasterCount;
    @SerializedName("label_name")
    String mLabel;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    public int getWordCount() {
        return mWordCount;
    }

    public int getMasterCount() {
        return mMasterCount;
    }

    public String getLabel() {
        return mLabel == null ? "" : mLabel;
    }
}
