/*
 * Groups three sizes of one image, each a SingleImage with a URL and a pixel size. A size getter
 * returns null when its key was absent, so callers check it before reading the URL.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("small")
    SingleImage mSmall;
    @SerializedName("medium")
    SingleImage mMedium;
    @SerializedName("large")
    SingleImage mLarge;

    public SingleImage getLarge() {
        return mLarge;
    }

    public SingleImage getMedium() {
        return mMedium;
    }

    public SingleImage getSmall() {
        return mSmall;
    }

    public class SingleImage {
        @SerializedName("url")
        String mUrl;
        @SerializedName("width")
        int mWidth;
        @SerializedName("height")
        int mHeight;

        /**
         * Returns "" instead of null, while width and height stay 0 when absent.
         */
        public String getUrl() {
            return mUrl == null ? "" : mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
