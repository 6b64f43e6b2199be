/*
 * BaseResponse plus a public type string carrying no SerializedName annotation.
 */
package com.zenvelix.chinese.base;

public class TypedResponse extends BaseResponse {
    public String type;
}
