/*
 * Extends a search hit with pinyin, the main translation, radical, stroke count, read text, stroke
 * data and nested examples. Gson fills the inherited fields from the same JSON object, so the id
 * and word arrive along with these fields.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;

public class SearchWordDetail extends SearchWord {
    @SerializedName("py_num")
    String mPyNum;
    @SerializedName("first_trans")
    String mMainTrans;
    @SerializedName("radical")
    String mRadical;
    @SerializedName("stroke_count")
    int mStrokeCount;
    @SerializedName("concat")
    String mReadContent;
    @SerializedName("writelines")
    String mCharacterStroke;
    @SerializedName("details")
    Example[][][] mExamples;

    public String getPyNum() {
        return mPyNum;
    }

    public String getMainTrans() {
        return mMainTrans;
    }

    public String getRadical() {
        return mRadical;
    }

    public int getStrokeCount() {
        return mStrokeCount;
    }

    public String getReadContent() {
        return mReadContent;
    }

    public String getCharacterStroke() {
        return mCharacterStroke;
    }

    /**
     * The examples come as a three-level array that follows the nesting of "details". The array
     * itself is returned, so a caller's changes show here.
     */
    public Example[][][] getExamples() {
        return mExamples;
    }
}
