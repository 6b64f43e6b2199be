/*
 * Sends one stroke-recognition request. It checks the arguments for null and builds a JSON body
 * with the shared user id, the mode, input type 1 and the stroke data. It posts this to a URL
 * carrying the key, language code and whitelist, then decodes the Base64 reply as UTF-8 text.
 */
package com.dalnezo.api;

import android.util.Base64;

import com.dalnezo.ErrorResponses;
import com.dalnezo.HandwritingManager;
import com.dalnezo.util.HttpPoster;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.util.StringUtils;

import org.json.JSONObject;

public class HandLineApi {

    public static String requestHandLine(String mode, String inkData, String appKey, String whitelist) {
        // 检测参数值
        if (mode == null || inkData == null || appKey == null || whitelist == null) {
            // A null argument returns the parameter-error JSON without any network call.
            return ErrorResponses.buildErrorJson();
        }

        String response = null;

        try {
            // 构建请求数据
            JSONObject json = new JSONObject();
            // 当前用户标识
            json.put("uid", HandwritingManager.handLineId);
            // 当前手写的类型，例如chns表示中文简体，en表示英文
            json.put("lang", mode);
            // 笔画数据的输入类型
            json.put("type", 1);
            // 笔画数据
            json.put("data", inkData);

            // 构建请求URL: the dev_handline_server preference, when set, takes the service's place
            String host = PandaApplication.getPrefs().getString("dev_handline_server");
            // An empty or unset preference uses the default host. A custom host needs a trailing
            // slash, because the path is appended straight after it.
            String url = (StringUtils.isEmpty(host) ? "https://api.hanvon.com/" : host) + "rt/ws/v1/hand/line?key=" + appKey +
                    "&code=" + getCodeForLang(mode) +
                    "&whitelist=" + whitelist;

            // 发送数据
            String responseBase64 = HttpPoster.post(url, json.toString());

            // 解码返回数据
            byte[] decode = Base64.decode(responseBase64, Base64.DEFAULT);

            response = new String(decode, "utf-8");


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null if posting, Base64 decoding or UTF-8 conversion throws, so callers must
        // expect null.
        return response;
    }

    /**
     * 根据手写类型返回识别类型
     */
    private static String getCodeForLang(String mode) {
        // 默认使用简体中文
        String code = "d4b92957-78ed-4c52-a004-ac3928b054b5";

        if (mode == null || mode.equals("")) {
            return code;
        }

        // 判断不同的手写类型
        if (mode.equals("chns")) {
            // 简体中文
            code = "d4b92957-78ed-4c52-a004-ac3928b054b5";
        } else if (mode.equals("chnt")) {
            // 繁体中文
            code = "05a7d172-ad21-4749-be0f-bfa4166d4da0";
        } else if (mode.equals("en")) {
            // 英文
            code = "f01d64a2-bd96-4554-8bcc-81d221f314a4";
        }
        // Any mode other than the three listed, such as "jp", keeps the simplified Chinese code,
        // as null and empty modes do.
        return code;
    }

}
