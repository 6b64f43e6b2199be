/*
 * Builds the body {image: {id}}, naming one photo by id. Unlike the photo rating body, it has no
 * type field.
 */
package com.zenvelix.chinese.model.request.dict;

import java.util.HashMap;
import java.util.Map;

public class ViewPhoto {
    public static Map<String, Object> buildRequestBody(String id) {
        Map<String, Object> request_body = new HashMap<>();
        Map<String, Object> image = new HashMap<>();
        image.put("id", id);
        request_body.put("image", image);
        return request_body;
    }
}
