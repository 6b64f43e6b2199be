/*
 * Wraps the English dictionary word found under the "word" key, with a setter to replace it.
 */
package com.zenvelix.chinese.model.bean.dictionary_en;

import com.google.gson.annotations.SerializedName;

public class DictEnDetail {
    @SerializedName("word")
    private DictEnWord word;

    public DictEnWord getWord() {
        return word;
    }

    public void setWord(DictEnWord word) {
        this.word = word;
    }

}
