/*
 * Runtime exception that carries a numeric server error code. Building one with code 10003 has an
 * app-wide side effect.
 */
package com.zenvelix.chinese.net;

import android.content.Intent;

import com.zenvelix.chinese.PandaApplication;

/**
 * 网络请求异常
 */
public class ApiException extends RuntimeException {

    private int code;

    private ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param code        错误码
     * @param detailError 错误信息
     */
    public ApiException(int code, String detailError) {
        this(detailError);
        this.code = code;

        // 这里单独处理下 token 失效的错误码
        switch (code) {
            // Every construction with 10003 sets the loggingEnabled flag and broadcasts the
            // token-failure intent, so repeated failures fire it repeatedly.
            case 10003:
                PandaApplication.loggingEnabled = true;
                PandaApplication.getInstance().sendBroadcast(new Intent("com.chinese.zenvelix.token.faild.tip_dialog"));
                break;
            default:
                break;
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getCode() + ": " + getMessage();
    }

    /**
     * 10011 also counts as expired here but, unlike 10003, triggers no broadcast on construction.
     */
    public boolean isTookenExpired() {
        return code == 10011 || code == 10003;
    }
}
