/*
 * Wraps the single comment found under the "reply" key of a response body.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;

public class CommentBody {
    @SerializedName("reply")
    private Comment mComment;

    public Comment getComment() {
        return mComment;
    }
}
