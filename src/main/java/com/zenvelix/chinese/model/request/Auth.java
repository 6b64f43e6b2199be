/*
 * Builds the sign-in request body. getAuthData turns an integer method code into a provider name
 * and a credential object. buildAuthMap then puts that pair under auth_data and adds the device
 * time zone, an optional study record, and the Firebase messaging token and app instance id.
 */
package com.zenvelix.chinese.model.request;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.request.auth.Anonymous;
import com.zenvelix.chinese.model.request.auth.Facebook;
import com.zenvelix.chinese.model.request.auth.Google;
import com.zenvelix.chinese.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class Auth {
    public static Map<String, Object> getAuthData(int method, Object object) {
        String type;
        Object data;
        // Code 1 selects google and 2 selects facebook. Any other value, including 0 or a negative
        // number, falls back to an anonymous credential built from the app uuid.
        switch (method) {
            case 1:
                type = "google";
                data = new Google();
                break;
            case 2:
                type = "facebook";
                data = new Facebook();
                break;
            default:
                type = "anonymous";
                data = new Anonymous();
                break;
        }
        return buildAuthMap(type, data, object);
    }

    private static Map<String, Object> buildAuthMap(String type, Object data, Object object) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_data = new HashMap<>();
        map_data.put(type, data);
        map.put("auth_data", map_data);
        map.put("timezone", DateUtil.getTimeZoneOffset());
        map.put("timezone_id", DateUtil.getTimeZoneId());

        Map<String, Object> map_practice = new HashMap<>();
        map_practice.put("track_days", 7);
        map_practice.put("study_times", object);
        map_practice.put("practice_times", null);
        map_practice.put("unlock_courses", null);
        // record_info is attached only when a study record is passed in. With null, the key is
        // left out instead of being sent with empty study times.
        if (object != null) {
            map.put("record_info", map_practice);
        }

        Map<String, Object> map_firebase = new HashMap<>();
        map_firebase.put("msg_token", FirebaseInstanceId.getInstance().getToken());
        map_firebase.put("user_pseudo_id", PandaApplication.getAppInstanceId());
        map.put("firebase", map_firebase);

        return map;
    }
}
