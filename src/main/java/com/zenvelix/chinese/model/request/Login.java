/*
 * Builds the login body: the device time zone, a record_info block whose study_times is the given
 * object, and a firebase block with the messaging token and app instance id, logged before
 * sending.
 */
package com.zenvelix.chinese.model.request;

import com.socks.library.KLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class Login {
    public static Map<String, Object> buildLoginRequest(Object object) {
        Map<String, Object> map = new HashMap<>();
        map.put("timezone", DateUtil.getTimeZoneOffset());
        map.put("timezone_id", DateUtil.getTimeZoneId());

        Map<String, Object> map_practice = new HashMap<>();
        map_practice.put("track_days", 7);
        map_practice.put("study_times", object);
        map_practice.put("practice_times", null);
        map_practice.put("unlock_courses", null);
        // Unlike the sign-in body built in Auth, record_info is always sent here, so study_times
        // goes out as null when the object is null.
        map.put("record_info", map_practice);
        Map<String, Object> map_firebase = new HashMap<>();
        map_firebase.put("msg_token", FirebaseInstanceId.getInstance().getToken());
        map_firebase.put("user_pseudo_id", PandaApplication.getAppInstanceId());
        KLog.i("", "-------------login------------", map_firebase.get("msg_token"));
        map.put("firebase", map_firebase);
        return map;
    }
}
