/*
 * Fills a startup request map with the Firebase messaging token, the app instance id and the
 * device time zone, then logs the token at error level.
 */
package com.zenvelix.chinese.model.request;

import com.socks.library.KLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class InitRequest {
    public static Map<String, Object> buildInitRequest(Map<String, Object> map) {
        // A null map starts a fresh one. Otherwise the caller's map is changed in place and
        // returned, and any firebase or timezone keys it already holds are overwritten.
        if (map == null) {
            map = new HashMap<>();
        }
        Map<String, Object> firebase = new HashMap<>();
        firebase.put("msg_token", FirebaseInstanceId.getInstance().getToken());
        firebase.put("user_pseudo_id", PandaApplication.getAppInstanceId());
        map.put("firebase", firebase);
        map.put("timezone", DateUtil.getTimeZoneOffset());
        map.put("timezone_id", DateUtil.getTimeZoneId());
        KLog.e("-------------init------------" + firebase.get("msg_token"));
        return map;
    }
}
