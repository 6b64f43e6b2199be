package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Tiny variant inside TopFirstImage: image path with its width and height.
 */
public class TinyBean {

    @SerializedName("img")
    public String img;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
