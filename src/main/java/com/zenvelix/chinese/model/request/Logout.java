package com.zenvelix.chinese.model.request;

import com.zenvelix.chinese.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class Logout {
    /**
     * No firebase block is sent. track_days also appears at top level as 7, and record_info holds
     * the study record with the object as its study_times, as login sends it.
     */
    public static Map<String, Object> buildLogoutRequest(Object object) {
        Map<String, Object> map = new HashMap<>();
        map.put("timezone", DateUtil.getTimeZoneOffset());
        map.put("timezone_id", DateUtil.getTimeZoneId());
        Map<String, Object> study_info = new HashMap<>();
        study_info.put("track_days", 7);
        study_info.put("study_times", object);
        study_info.put("practice_times", null);
        study_info.put("unlock_courses", null);
        map.put("record_info", study_info);
        map.put("track_days", 7);
        return map;
    }
}
