package com.zenvelix.chinese.model.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelatedQuestions extends Questions {
    @SerializedName(value = "related_questions")
    protected List<QuestionBean> relatedQuestions;

    /**
     * Callers using this as a Questions get the list under "related_questions", or null if that
     * key is absent.
     */
    @Override
    public List<QuestionBean> getQuestions() {
        return relatedQuestions;
    }
}
