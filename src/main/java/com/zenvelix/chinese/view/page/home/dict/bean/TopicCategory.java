/*
 * Gson-mapped article category with an id, slug, name, type and small image URL. The fields are
 * package-private and read through getters, and the string getters return an empty string for
 * null.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @desc : 文章分类
 */

public class TopicCategory {
    @SerializedName("id")
    int mId;
    @SerializedName("slug")
    String mSlug;
    @SerializedName("name")
    String mName;
    @SerializedName("type")
    String mType;
    /**
     * Bound to image_small, so a plain image key in the JSON is not read here.
     */
    @SerializedName("image_small")
    String mImageUrl;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    public String getSlug() {
        return mSlug == null ? "" : mSlug;
    }

    public String getType() {
        return mType == null ? "" : mType;
    }

    public String getImageUrl() {
        return mImageUrl == null ? "" : mImageUrl;
    }
}
