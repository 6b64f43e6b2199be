/*
 * Parsed score with an optional message from score_message; getMessage turns a missing message
 * into the empty string.
 */
package com.zenvelix.chinese.model.bean;

import com.google.gson.annotations.SerializedName;

public class Score {
    float score;
    @SerializedName("score_message")
    String mMessage;

    public float getScore() {
        return score;
    }

    public String getMessage() {
        if (mMessage == null) {
            return "";
        } else {
            return mMessage;
        }
    }
}
