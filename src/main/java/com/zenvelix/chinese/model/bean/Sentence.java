/*
 * Holds one example sentence as the pinyin and Chinese strings given to the constructor; mEnglish
 * has no setter and the constructor leaves it unset, so getEnglish returns null on a freshly built
 * instance.
 */
package com.zenvelix.chinese.model.bean;

/**
 * 生词句子,例句
 */
public class Sentence {
    String mPinyin;
    String mChinese;

    String mEnglish;

    public Sentence(String pinyin, String chinese) {
        mPinyin = pinyin;
        mChinese = chinese;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public String getChinese() {
        return mChinese;
    }

    public String getEnglish() {
        return mEnglish;
    }
}
