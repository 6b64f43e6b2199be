/*
 * Builds the body {audio: {id, type}} for rating an audio item, sending the int status unchanged
 * as type.
 */
package com.zenvelix.chinese.model.request.dict;

import java.util.HashMap;
import java.util.Map;

public class LikePron {
    public static Map<String, Object> buildRequestBody(String id, int status) {
        Map<String, Object> request_body = new HashMap<>();
        Map<String, Object> audio = new HashMap<>();
        audio.put("id", id);
        audio.put("type", status);
        request_body.put("audio", audio);
        return request_body;
    }
}
