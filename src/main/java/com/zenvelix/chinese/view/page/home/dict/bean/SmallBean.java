package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Small variant inside TopFirstImage: image path with its width and height.
 */
public class SmallBean {

    @SerializedName("img")
    public String img;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
