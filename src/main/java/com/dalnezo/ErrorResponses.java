/*
 * Builds the parameter-error reply as a JSON string whose "code" and "result" keys hold
 * PARAM_HAS_NULL's code and description.
 */
package com.dalnezo;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponses {

    public static String buildErrorJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",ErrorCode.PARAM_HAS_NULL.getCode());
            jsonObject.put("result", ErrorCode.PARAM_HAS_NULL.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    
}
