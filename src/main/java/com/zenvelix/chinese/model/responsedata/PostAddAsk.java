/*
 * Gson target that reads the question key into a QuestionDetail, the same shape as
 * GetQuestionDetail.
 */
package com.zenvelix.chinese.model.responsedata;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.qa.QuestionDetail;

public class PostAddAsk {
    @SerializedName("question")
    QuestionDetail mQuestionDetail;

    public QuestionDetail getQuestionDetail() {
        return mQuestionDetail;
    }
}
