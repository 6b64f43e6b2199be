/*
 * One difficult-sound entry of a pinyin section, holding a title, a description, and a
 * two-dimensional Pinyin grid read from the JSON key "tone".
 */
package com.zenvelix.chinese.model.bean.pinyin;

import com.google.gson.annotations.SerializedName;

public class PinyinDifficult {
    @SerializedName(value = "title")
    private Title mTitle;
    @SerializedName(value = "description")
    private String mDescription;
    @SerializedName(value = "tone")
    private Pinyin[][] mPinyin;

    public Title getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public Pinyin[][] getPinyin() {
        return mPinyin;
    }

    /**
     * toString renders HTML: with data ["ba","pa"] and type "vs" it gives "ba <font
     * color=#808080>vs</font> pa", ignoring any element after the second. One element gives just
     * that element, and null or empty data gives "".
     */
    public static class Title {

        @SerializedName(value = "data")
        String[] mData;

        @SerializedName(value = "type")
        String mType;

        @Override
        public String toString() {
            if (mData != null && mData.length > 1) {
                return mData[0] + " <font color=#808080>" + mType + "</font> " + mData[1];
            }
            return mData != null && mData.length > 0 ? mData[0] : "";
        }
    }
}
