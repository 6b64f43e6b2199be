/*
 * Holds one example entry: an explanation, English, Chinese and pinyin sentences, and a pos value,
 * each read from its own JSON key. Getters return the fields as stored, so any of them may be
 * null.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;

public class Example {
    @SerializedName("explain")
    String mExplain;
    @SerializedName("en_sentence")
    String mEnSentence;
    @SerializedName("cn_sentence")
    String mCnSentence;
    @SerializedName("py_sentence")
    String mPySentence;
    @SerializedName("pos")
    String mPos;

    public String getExplain() {
        return mExplain;
    }

    public void setExplain(String explain) {
        mExplain = explain;
    }

    public String getEnSentence() {
        return mEnSentence;
    }

    public void setEnSentence(String enSentence) {
        mEnSentence = enSentence;
    }

    public String getCnSentence() {
        return mCnSentence;
    }

    public void setCnSentence(String cnSentence) {
        mCnSentence = cnSentence;
    }

    public String getPySentence() {
        return mPySentence;
    }

    public void setPySentence(String pySentence) {
        mPySentence = pySentence;
    }

    /**
     * Always empty here. RelatedWord overrides it to return its own read text, so callers can
     * treat both types the same way.
     */
    public String getReadSentence() {
        return "";
    }

    public String getPos() {
        return mPos;
    }

    public void setPos(String pos) {
        mPos = pos;
    }
}
