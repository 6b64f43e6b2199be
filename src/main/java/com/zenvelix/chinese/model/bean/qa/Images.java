/*
 * Maps the large, medium and small versions of an image from JSON keys of the same names, each
 * with a URL, a width and a height. There are no setters, so the values come only from reflective
 * deserialization such as Gson.
 */
package com.zenvelix.chinese.model.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 问题的图片信息
 */
public class Images implements Serializable {
    @SerializedName(value = "large")
    private ImageInfo large;
    @SerializedName(value = "medium")
    private ImageInfo medium;
    @SerializedName(value = "small")
    private ImageInfo small;

    public ImageInfo getLarge() {
        return large;
    }

    public ImageInfo getMedium() {
        return medium;
    }

    public ImageInfo getSmall() {
        return small;
    }

    /**
     * As a non-static inner class, each ImageInfo keeps a hidden reference to its enclosing
     * Images, and Java serialization writes that object out as well.
     */
    public class ImageInfo implements Serializable {
        @SerializedName(value = "url")
        private String url;
        @SerializedName(value = "width")
        private int width;
        @SerializedName(value = "height")
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
