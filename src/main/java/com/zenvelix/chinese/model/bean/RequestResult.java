/*
 * Generic server response envelope that Gson fills from error_code, data and message, alongside
 * the status codes it may carry.
 */
package com.zenvelix.chinese.model.bean;

import com.google.gson.annotations.SerializedName;

public class RequestResult<Data> {
    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_LOGIN_EXCEPTION = 10001;
    public static final int CODE_OFFLINE = 10003;
    public static final int CODE_INTERNAL_ERROR = 50000;
    public static final int CODE_NOT_OBJECT = 10009;
    public static final int CODE_NOT_ENOUGH_PARAM = 10010;
    public static final int CODE_TOKEN_EXPIRED = 10011;
    public static final int CODE_ALREADY_OPERATED = 10012;
    public static final int CODE_NO_PERMISSION = 10013;
    public static final int CODE_TOAST_MESSAGE = 20000;
    /**
     * A missing error_code leaves 0, which equals none of the constants above.
     */
    @SerializedName("error_code")
    protected int code;
    @SerializedName("data")
    protected Data mData;
    @SerializedName("message")
    protected String mMessage;

    public int getStatus() {
        return code;
    }

    public String getMessage() {
        return mMessage;
    }

    public Data getData() {
        return mData;
    }

    /**
     * Returns this so calls can be chained; data is the only field with a setter.
     */
    public RequestResult<Data> setData(Data data) {
        mData = data;
        return this;
    }

}
