/*
 * Gson target that reads the question key of a response into a QuestionDetail, exposed through a
 * getter only.
 */
package com.zenvelix.chinese.model.responsedata;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.qa.QuestionDetail;

public class GetQuestionDetail {
    @SerializedName("question")
    QuestionDetail mQuestionDetail;

    public QuestionDetail getQuestionDetail() {
        return mQuestionDetail;
    }
}
