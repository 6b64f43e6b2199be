/*
 * Builds the body {reply: {id}}, naming the reply to mark. It is identical in shape to the
 * DeleteReply body.
 */
package com.zenvelix.chinese.model.request.qa;

import java.util.HashMap;
import java.util.Map;

public class SetBestAnswer {
    public static Map<String, Object> buildRequestBody(String id) {
        Map<String, Object> request_body = new HashMap<>();
        Map<String, Object> reply = new HashMap<>();
        reply.put("id", id);
        request_body.put("reply", reply);
        return request_body;
    }
}
