package com.zenvelix.chinese.model.bean.bean2.level;

import com.google.b.a.c_2;

import java.util.List;

/**
 * Only getters exist, so every field keeps the value it was filled with. The int fields read 0
 * when never filled.
 */
public class CategoryBean {

    @c_2(a = "id")
    private Integer categoryId;
    @c_2(a = "name")
    private String categoryName;
    @c_2(a = "logo")
    private String categoryLogoPath;
    @c_2(a = "description")
    private String desc;

    @c_2(a = "post_num")
    private int categoryPostCount;

    @c_2(a = "posts")
    private List<CourseBean> courseList;
    @c_2(a = "is_unlocked")
    private int remoteUnlocked;

    @c_2(a = "object_id")
    private String objectId;

    @c_2(a = "order")
    private int order;



    /**
     * Boxed, so this can return null when no id was set.
     */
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
