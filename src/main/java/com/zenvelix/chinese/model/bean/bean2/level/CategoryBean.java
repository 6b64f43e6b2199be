/*
 * Holds one category read from JSON through Gson's @SerializedName keys. It sits between a
 * LevelBean and its courses, carrying its own fields plus a nested list of CourseBean entries.
 * Nothing here changes a field after parsing; values are only read back through getters.
 */
package com.zenvelix.chinese.model.bean.bean2.level;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryBean {

    @SerializedName("id")
    private Integer categoryId;
    @SerializedName("name")
    private String categoryName;
    @SerializedName("logo")
    private String categoryLogoPath;
    @SerializedName("description")
    private String desc;

    @SerializedName("post_num")
    private int categoryPostCount;

    /**
     * Gson fills this from the posts array and leaves it null when the key is absent, so check it
     * before iterating.
     */
    @SerializedName("posts")
    private List<CourseBean> courseList;
    /**
     * Stored as an int, so the key must carry a number; a missing key leaves 0.
     */
    @SerializedName("is_unlocked")
    private int remoteUnlocked;

    @SerializedName("object_id")
    private String objectId;

    @SerializedName("order")
    private int order;



    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryLogoPath() {
        return categoryLogoPath;
    }

    public String getDesc() {
        return desc;
    }

    public int getCategoryPostCount() {
        return categoryPostCount;
    }

    public List<CourseBean> getCourseList() {
        return courseList;
    }

    public int getRemoteUnlocked() {
        return remoteUnlocked;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getOrder() {
        return order;
    }
}
