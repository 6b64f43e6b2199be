/*
 * Gson-mapped image variant holding an img string with its width and height; TopFirstImage keeps
 * it as large.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;

public class LargeBean {

    @SerializedName("img")
    public String img;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
