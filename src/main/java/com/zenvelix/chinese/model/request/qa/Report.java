/*
 * Builds the body {report: {id, type, reason}} for reporting either an answer or a reply, with the
 * int type mapped to a word.
 */
package com.zenvelix.chinese.model.request.qa;

import java.util.HashMap;
import java.util.Map;

public class Report {
    public static final int ANSWER = 1;
    public static final int REPLY = 2;

    public static Map<String, Object> buildRequestBody(String id, int type, String reason) {
        Map<String, Object> request_body = new HashMap<>();
        Map<String, Object> report = new HashMap<>();
        report.put("id", id);
        // ANSWER (1) sends type "answer" and REPLY (2) sends "reply". Any other value leaves type
        // out of the map entirely.
        switch (type) {
            case ANSWER:
                report.put("type", "answer");
                break;
            case REPLY:
                report.put("type", "reply");
                break;
        }
        report.put("reason", reason);
        request_body.put("report", report);
        return request_body;
    }
}
