/*
 * Builds the body {notification: {id, dismiss, read}}. Each boolean is encoded as the string "1"
 * for true or "0" for false, not as a JSON boolean.
 */
package com.zenvelix.chinese.model.request.qa;

import java.util.HashMap;
import java.util.Map;

public class Notification {
    public static Map<String, Object> buildRequestBody(String id, boolean dismiss, boolean yidu) {
        Map<String, Object> request_body = new HashMap<>();
        Map<String, Object> notification = new HashMap<>();
        notification.put("id", id);
        notification.put("dismiss", dismiss ? "1" : "0");
        notification.put("read", yidu ? "1" : "0");
        request_body.put("notification", notification);
        return request_body;
    }
}
