/*
 * Gson target that reads the reply key of a response into a Reply, as GetReplyDetail does.
 */
package com.zenvelix.chinese.model.responsedata;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.qa.Reply;

public class PostReply {
    @SerializedName("reply")
    private Reply mReply;

    public Reply getReply() {
        return mReply;
    }
}
