/*
 * Holds one chat line as Chinese, pinyin and English text, with an id, a side type and optional
 * composed Chinese and pinyin, an object id and an audio path. It is a plain mutable holder: each
 * getter returns the field as stored and each setter overwrites it, with no checks.
 */
package com.zenvelix.chinese.model.bean;

public class ChatMessage {
    private int mId;
    private String mPinyin;
    private String mChinese;
    private String mEnglish;
    private int mSideType;
    private String composeCn;
    private String composePy;
    private String objectId;
    private String audioPath;


    /**
     * The short form leaves composeCn, composePy, objectId and audioPath null, so callers reading
     * them must handle null.
     */
    public ChatMessage(int id, String pinyin, String mChinese,
                       String english, int sideType) {

        mId = id;
        mPinyin = pinyin;
        // The parameter named mChinese shadows the field, so this. is needed here; without it the
        // field would stay null.
        this.mChinese = mChinese;
        mEnglish = english;
        mSideType = sideType;
    }

    /**
     * Full form; sets all nine fields, including the four the short constructor leaves null.
     */
    public ChatMessage(int id, String pinyin, String mChinese,
                       String english, int sideType, String composeCn,
                       String composePy, String objectId , String audioPath) {
        mId = id;
        mPinyin = pinyin;
        this.mChinese = mChinese;
        mEnglish = english;
        mSideType = sideType;
        this.composeCn = composeCn;
        this.composePy = composePy;
        this.objectId = objectId;
        this.audioPath = audioPath;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public void setPinyin(String pinyin) {
        mPinyin = pinyin;
    }

    public String getChinese() {
        return mChinese;
    }

    public void setChinese(String chinese) {
        mChinese = chinese;
    }

    public String getEnglish() {
        return mEnglish;
    }

    public void setEnglish(String english) {
        mEnglish = english;
    }

    public int getSideType() {
        return mSideType;
    }

    public void setSideType(int sideType) {
        mSideType = sideType;
    }

    public String getComposeCn() {
        return composeCn;
    }

    public void setComposeCn(String composeCn) {
        this.composeCn = composeCn;
    }

    public String getComposePy() {
        return composePy;
    }

    public void setComposePy(String composePy) {
        this.composePy = composePy;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
