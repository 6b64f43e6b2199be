/*
 * Builds the body {image: {id, type}} for rating a photo, sending the int status unchanged as
 * type.
 */
package com.zenvelix.chinese.model.request.dict;

import java.util.HashMap;
import java.util.Map;

public class LikePhoto {
    public static Map<String, Object> buildRequestBody(String id, int status) {
        Map<String, Object> request_body = new HashMap<>();
        Map<String, Object> image = new HashMap<>();
        image.put("id", id);
        image.put("type", status);
        request_body.put("image", image);
        return request_body;
    }
}
