/*
 * Defines error conditions, each pairing a six-digit code string with a short English description.
 * Both values are set through the setters from the constructor and can be read back by callers.
 */
package com.dalnezo;

public enum ErrorCode {

    PARAM_HAS_NULL("100100", "param has null"),
    KEY_NUM_IS_ERROE("100101", "key num is error"),
    IMAGE_PATH_IS_ERROE("100102", "image path is error"),
    IMAGE_DATA_IS_ERROE("100103", "image data is error"),
    IMAGE_PROCESS_IS_ERROE("101000", "image process is error"),
    IMAGE_DATA_SIZE_IS_ERROE("101001", "image data size is error"),
    IMAGE_SIZE_IS_ERROE("101002", "image size is error");

    private String code;
    private String type;

    ErrorCode(String code, String type) {
        setCode(code);
        setType(type);
    }

    public String getType() {
        return type;
    }

    /**
     * The setters are public, and enum constants are shared single instances, so changing a value
     * here changes it for every later caller.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
