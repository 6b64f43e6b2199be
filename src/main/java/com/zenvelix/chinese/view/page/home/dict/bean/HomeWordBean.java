/*
 * Gson-mapped word entry with an id, type, dictionary id and slug, word, pinyin, image URL and
 * first translation. The string getters turn null into an empty string. copy overwrites this
 * instance's fields from another bean by reading them through those getters.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HomeWordBean {
    @SerializedName("id")
    public int id;
    @SerializedName("type")
    String mType;
    @SerializedName("dict_id")
    int mDictId;
    @SerializedName("dict_slug")
    String mDictSlug;
    @SerializedName("word")
    String mWord;
    @SerializedName("py")
    String mPinyin;
    @SerializedName("image")
    String mImgUrl;
    @SerializedName("first_trans")
    String mTranslate;

    public String getType() {
        return mType == null ? "" : mType;
    }

    public int getId() {
        return id;
    }

    public int getDictId() {
        return mDictId;
    }

    public String getDictSlug() {
        return mDictSlug == null ? "" : mDictSlug;
    }

    public String getWord() {
        return mWord == null ? "" : mWord;
    }

    public String getPinyin() {
        return mPinyin == null ? "" : mPinyin;
    }

    public String getImgUrl() {
        return mImgUrl == null ? "" : mImgUrl;
    }

    public String getTranslate() {
        return mTranslate == null ? "" : mTranslate;
    }

    /**
     * Returns this unchanged when bean is null. Otherwise it replaces all eight fields declared
     * here, and null strings in the source arrive as empty strings because they pass through the
     * null-safe getters. Fields added by a subclass such as ArticleBean keep their values.
     * Returning this allows chaining, e.g. new HomeWordBean().copy(other).
     */
    public HomeWordBean copy(HomeWordBean bean) {
        if (bean == null) {
            return this;
        }
        id = bean.getId();
        mType = bean.getType();
        mDictId = bean.getDictId();
        mDictSlug = bean.getDictSlug();
        mWord = bean.getWord();
        mPinyin = bean.getPinyin();
        mImgUrl = bean.getImgUrl();
        mTranslate = bean.getTranslate();
        return this;
    }
}
