/*
 * Serves a related word through Example's getters, although its JSON uses different keys.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;

public class RelatedWord extends Example {

    @SerializedName("py_num")
    private String mPyNum;

    @SerializedName("concat")
    private String mReadSentence;

    @SerializedName("trans")
    private String mTrans;

    @SerializedName("py")
    private String mPySentence;

    @SerializedName("cn")
    private String mCnSentence;

    /**
     * The explanation and the English sentence both come from "trans", so they always match.
     */
    @Override
    public String getExplain() {
        return mTrans;
    }

    @Override
    public String getEnSentence() {
        return mTrans;
    }

    /**
     * Reads this class's own fields from "cn" and "py". Example's setters write the parent's
     * fields, which these getters never read.
     */
    @Override
    public String getCnSentence() {
        return mCnSentence;
    }

    @Override
    public String getPySentence() {
        return mPySentence;
    }

    @Override
    public String getReadSentence() {
        return mReadSentence;
    }
}
