/*
 * Builds the nested request map {"answer": {"id": questionId}}, passing the id through without any
 * check, even when it is null.
 */
package com.zenvelix.chinese.model.request.qa;

import java.util.HashMap;
import java.util.Map;

public class DeleteQuestion {
    public static Map<String, Object> buildRequestBody(String questionId) {
        Map<String, Object> requestMap = new HashMap<>();
        Map<String, Object> answerMap = new HashMap<>();
        answerMap.put("id", questionId);
        requestMap.put("answer", answerMap);
        return requestMap;
    }

}
