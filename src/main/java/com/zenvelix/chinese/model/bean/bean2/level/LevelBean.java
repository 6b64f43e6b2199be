/*
 * Forms the top of a level, category and course tree: a level holds its CategoryBean list, which
 * in turn holds CourseBean entries, all mapped by Gson keys. Besides parsing, two constructors let
 * code build a level directly.
 */
package com.zenvelix.chinese.model.bean.bean2.level;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LevelBean {

    @SerializedName("id")
    private Integer levelId;
    @SerializedName("level")
    private Integer levelNum;
    @SerializedName("name")
    private String levelName;

    @SerializedName("categories")
    private List<CategoryBean> categoryList;

    @SerializedName("is_unlocked")
    private int remoteUnlocked;

    @SerializedName("object_id")
    private String objectId;


    public Integer getLevelId() {
        return levelId;
    }

    public Integer getLevelNum() {
        return levelNum;
    }

    public String getLevelName() {
        return levelName;
    }


    public List<CategoryBean> getCategoryList() {
        return categoryList;
    }

    public int getRemoteUnlocked() {
        return remoteUnlocked;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * Fills every field except objectId, which neither constructor sets, so it stays null on
     * levels built here.
     */
    public LevelBean(Integer levelId, Integer levelNum, String levelName, List<CategoryBean> categoryList, int remoteUnlocked) {
        this.levelId = levelId;
        this.levelNum = levelNum;
        this.levelName = levelName;
        this.categoryList = categoryList;
        this.remoteUnlocked = remoteUnlocked;
    }

    /**
     * Matches the other constructor but leaves categoryList null, so getCategoryList must be
     * checked on levels built this way.
     */
    public LevelBean(Integer levelId, Integer levelNum, String levelName,  int remoteUnlocked) {
        this.levelId = levelId;
        this.levelNum = levelNum;
        this.levelName = levelName;
        this.remoteUnlocked = remoteUnlocked;
    }
}
