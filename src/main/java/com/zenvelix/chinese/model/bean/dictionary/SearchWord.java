/*
 * Holds one dictionary search hit: id, Chinese text, pinyin, translation, type and slug, read by
 * Gson from JSON keys. Two sets of accessors reach the same fields: plain ones such as getWordId
 * and M-prefixed ones such as getMWordId. A value set through either set is therefore seen by
 * both. isEn derives the language from the type field.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.util.StringUtils;

public class SearchWord {
    /**
     * A boxed Long with no serialized name, so it can be null, unlike the int id, which defaults
     * to 0.
     */
    protected Long autoId;
    @SerializedName("id")
    protected int mWordId;
    @SerializedName("word")
    protected String mWordChinese;
    @SerializedName("py")
    protected String mWordPinyin;
    @SerializedName("trans")
    protected String mWordTrans;
    // 中文还是英文等
    @SerializedName("type")
    protected String mType;
    @SerializedName("slug")
    protected String mSlug;

    /**
     * Sets every field in one call, including autoId, which has no annotated JSON key.
     */
    public SearchWord(Long autoId, int mWordId, String mWordChinese, String mWordPinyin, String mWordTrans, String mType, String mSlug) {
        this.autoId = autoId;
        this.mWordId = mWordId;
        this.mWordChinese = mWordChinese;
        this.mWordPinyin = mWordPinyin;
        this.mWordTrans = mWordTrans;
        this.mType = mType;
        this.mSlug=mSlug;
    }

    /**
     * Leaves every field at its default: null for the strings and autoId, 0 for the word id.
     */
    public SearchWord() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getWordId() {
        return mWordId;
    }

    public void setWordId(int wordId) {
        mWordId = wordId;
    }

    public String getWordChinese() {
        return mWordChinese;
    }

    public void setWordChinese(String wordChinese) {
        mWordChinese = wordChinese;
    }

    public String getWordPinyin() {
        return mWordPinyin;
    }

    public void setWordPinyin(String wordPinyin) {
        mWordPinyin = wordPinyin;
    }

    public String getWordTrans() {
        return mWordTrans;
    }

    public void setWordTrans(String wordTrans) {
        mWordTrans = wordTrans;
    }

    /**
     * Reads the same field as getWordId. Each M-prefixed pair duplicates a plain accessor.
     */
    public int getMWordId() {
        return mWordId;
    }

    public void setMWordId(int mWordId) {
        this.mWordId = mWordId;
    }

    public String getMWordChinese() {
        return mWordChinese;
    }

    public void setMWordChinese(String mWordChinese) {
        this.mWordChinese = mWordChinese;
    }

    public String getMWordPinyin() {
        return mWordPinyin;
    }

    public void setMWordPinyin(String mWordPinyin) {
        this.mWordPinyin = mWordPinyin;
    }

    public String getMWordTrans() {
        return mWordTrans;
    }

    public void setMWordTrans(String mWordTrans) {
        this.mWordTrans = mWordTrans;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * True only when the type is exactly "en". The comparison is case-sensitive, so "EN" gives
     * false.
     */
    public boolean isEn() {
        return !StringUtils.isEmpty(mType) && mType.equals("en");
    }

    public String getMType() {
        return mType;
    }

    public void setMType(String type) {
        this.mType = type;
    }

    public String getMSlug() {
        return mSlug;
    }

    public void setMSlug(String mSlug) {
        this.mSlug = mSlug;
    }
}
