/*
 * Gson target that reads the reply key of a response into a Reply.
 */
package com.zenvelix.chinese.model.responsedata;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.qa.Reply;

public class GetReplyDetail {
    @SerializedName("reply")
    Reply reply;

    public Reply getReply() {
        return reply;
    }
}
