/*
 * Wraps a sender email and message text into the body {feedback: {email, message}}, storing each
 * value as passed.
 */
package com.zenvelix.chinese.model.request;

import java.util.HashMap;
import java.util.Map;

public class FeedBackFixedEmail {
    public static Map<String, Object> buildRequest(String email, String msg) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> feedback = new HashMap<>();
        feedback.put("email", email);
        feedback.put("message", msg);
        map.put("feedback", feedback);
        return map;
    }
}
