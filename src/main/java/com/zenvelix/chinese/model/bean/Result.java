package com.zenvelix.chinese.model.bean;

/**
 * Outcome of a request whose data the caller does not read: the envelope's code and message.
 */
public class Result {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
