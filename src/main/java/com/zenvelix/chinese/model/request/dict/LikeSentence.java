/*
 * Builds the body {detail: {id, type}} for rating a sentence, sending the int status unchanged as
 * type.
 */
package com.zenvelix.chinese.model.request.dict;

import java.util.HashMap;
import java.util.Map;

public class LikeSentence {
    public static Map<String, Object> buildRequestBody(String id, int status) {
        Map<String, Object> request_data = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("id", id);
        detail.put("type", status);
        request_data.put("detail", detail);
        return request_data;
    }
}
