/*
 * Builds the body {reply: {id, type}} and sends the int status as type, the same layout the
 * dictionary rating bodies use under other keys.
 */
package com.zenvelix.chinese.model.request.qa;

import java.util.HashMap;
import java.util.Map;

public class LikeReply {
    public static Map<String, Object> buildRequestBody(String id, int status) {
        Map<String, Object> request_body = new HashMap<>();
        Map<String, Object> reply = new HashMap<>();
        reply.put("id", id);
        reply.put("type", status);
        request_body.put("reply", reply);
        return request_body;
    }

}
