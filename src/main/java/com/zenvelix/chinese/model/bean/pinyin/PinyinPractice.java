/*
 * A tone practice item filled by Gson. Note the keys: "tone" fills the string mPinyin, "tones"
 * fills the option array, and "tone_answer" fills the correct Pinyin, with a separate numeric
 * answer_id alongside it. Unlike Pinyin.getAudio, getAudio here adds no path prefix.
 */
package com.zenvelix.chinese.model.bean.pinyin;

import com.google.gson.annotations.SerializedName;

public class PinyinPractice {

    @SerializedName(value = "id")
    private int mId;
    @SerializedName(value = "tone")
    private String mPinyin;
    @SerializedName(value = "answer_id")
    private int mAnswerId;
    @SerializedName(value = "description")
    private String mDescription;
    @SerializedName(value = "tones")
    private Pinyin[] mOptions;
    @SerializedName(value = "tone_answer")
    private Pinyin mAnswer;
    @SerializedName(value = "audio")
    private String mAudio;

    public int getId() {
        return mId;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public int getAnswerId() {
        return mAnswerId;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAudio() {
        return mAudio;
    }

    /**
     * Returns the parsed array itself, so changes made by a caller show up in this item.
     */
    public Pinyin[] getOptions() {
        return mOptions;
    }

    public Pinyin getAnswer() {
        return mAnswer;
    }
}
