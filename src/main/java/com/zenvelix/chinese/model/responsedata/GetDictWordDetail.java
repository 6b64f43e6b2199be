/*
 * Gson target for a dictionary word response. The word is read from the word key, and relate is
 * kept untyped with no getter.
 */
package com.zenvelix.chinese.model.responsedata;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWord;
import com.zenvelix.chinese.model.bean.qa.Questions;

import java.util.List;

public class GetDictWordDetail {

    @SerializedName("relate")
    private Object relate;
    @SerializedName("word")
    private DictWord word;
    /**
     * This field has no SerializedName, so Gson matches the key questions by field name. The
     * setter lets callers replace the list after parsing.
     */
    protected List<Questions.QuestionBean> questions;

    public DictWord getWord() {
        return word;
    }

    public List<Questions.QuestionBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Questions.QuestionBean> questions) {
        this.questions = questions;
    }
}
