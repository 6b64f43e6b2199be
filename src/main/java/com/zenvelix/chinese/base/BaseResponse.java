/*
 * Gson-mapped base for server replies, carrying the error_code and message JSON fields.
 */
package com.zenvelix.chinese.base;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("error_code")
    public int errorCode;

    // return message
    @SerializedName("message")
    public String message;

}
