/*
 * Builds the body {answer: {id, status}}. OPEN_TYPE 0 and CLOSE_TYPE 1 are the named status
 * values, but any int is passed through unchanged.
 */
package com.zenvelix.chinese.model.request.qa;

import java.util.HashMap;
import java.util.Map;

public class CloseAnswer {
    public static int OPEN_TYPE = 0;
    public static int CLOSE_TYPE = 1;

    public static Map<String, Object> buildRequestBody(String id, int status){
        Map<String, Object> request_body = new HashMap<>();
        Map<String, Object> answer = new HashMap<>();
        answer.put("id", id);
        answer.put("status", status);
        request_body.put("answer", answer);
        return request_body;
    }
}
