/*
 * Top-level search result holding the matched word's detail and an array of related words. Either
 * one is null when its key is missing.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;

public class SearchData {

    @SerializedName("word")
    SearchWordDetail mWord;
    @SerializedName("relate")
    RelatedWord[] mRelatedWord;

    public SearchWordDetail getWord() {
        return mWord;
    }

    public RelatedWord[] getRelatedWord() {
        return mRelatedWord;
    }
}
