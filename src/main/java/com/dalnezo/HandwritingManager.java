/*
 * Wraps handwriting recognition behind one object. The constructor builds a whitelist string from
 * the app's package signature and package name, and sets the shared static user id. recognize then
 * forwards each request, with the stored key and whitelist, to HandLineApi.
 */
package com.dalnezo;

import android.content.Context;
import android.util.Log;

import com.dalnezo.api.HandLineApi;
import com.dalnezo.util.PackageSigner;

public class HandwritingManager {

    private Context context; // 应用程序上下文
    private String appKey; // 汉王云平台AppKey
    private String whitelist; // 手写服务白名单

    /**
     * Static because HandLineApi reads it for the request's uid field, so each new manager
     * overwrites it.
     */
    public static String handLineId; // 用户标识

    public HandwritingManager(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        
        // 获取包名
        final String packageName = this.context.getPackageName();
        
        // 创建签名对象
        PackageSigner packageSigner = new PackageSigner(this.context);
        
        // 获取签名
        final String signature = packageSigner.getSignature(packageName);
        
        // 创建待验证签名文本
        this.whitelist = signature + ";" + packageName;
        
        Log.i("HWCloudManager", whitelist);
        
        // 创建用户标识
        HandwritingManager.handLineId = createHandLineId();
    }

    public String recognize(String mode, String data) {
        // 请求识别
        String response = HandLineApi.requestHandLine(mode, data, appKey, whitelist);
        // 返回数据
        return response;
    }

    public String createHandLineId() {
        String handLineId = "test-handlineid";
        return handLineId;
    }
    
}
