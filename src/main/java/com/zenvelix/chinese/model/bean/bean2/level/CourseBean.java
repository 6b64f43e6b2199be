/*
 * Describes one course inside a CategoryBean's posts list, with its fields mapped from JSON keys
 * by Gson, including a zip URL and its md5 string. Every field is read through a getter, and
 * setCourseId is the only way to change a value after parsing.
 */
package com.zenvelix.chinese.model.bean.bean2.level;

import com.google.gson.annotations.SerializedName;

public class CourseBean {
    @SerializedName("id")
    private Integer courseId;
    @SerializedName("name")
    private String courseName;
    @SerializedName("description")
    private String courseDesc;
    @SerializedName("logo")
    private String courseLogoPath;
    @SerializedName("bg_session")
    private String courseSessionBg;
    /**
     * A boxed Integer, unlike the int flags below, so a missing order stays null instead of 0, and
     * unboxing it unchecked throws.
     */
    @SerializedName("order")
    private Integer courseOrder;
    @SerializedName("price")
    private String coursePrice;
    @SerializedName("cat_words")
    private String courseWords;
    @SerializedName("zip_url")
    private String courseZipUrl;
    /**
     * Kept as sent beside courseZipUrl; nothing here checks its form or compares it to a download.
     */
    @SerializedName("zip_md5")
    private String courseZipMd5;

    @SerializedName("is_unlocked")
    private int remoteUnlocked;
    @SerializedName("object_id")
    private String objectId;
    /**
     * Exposed as getStudyStatus but read from the status key; as an int it is 0 when the key is
     * absent.
     */
    @SerializedName("status")
    private int mStudyStatus;
    /**
     * Held as one raw string rather than a list, so callers must split it themselves.
     */
    @SerializedName("practice_ids")
    private String mPracticeIds;

    @SerializedName("hasTopic")
    private int hasTopic;

    public Integer getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public String getCourseLogoPath() {
        return courseLogoPath;
    }

    public String getCourseSessionBg() {
        return courseSessionBg;
    }

    public Integer getCourseOrder() {
        return courseOrder;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public String getCourseWords() {
        return courseWords;
    }

    public String getCourseZipUrl() {
        return courseZipUrl;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getCourseZipMd5() {
        return courseZipMd5;
    }

    public int getRemoteUnlocked() {
        return remoteUnlocked;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getStudyStatus() {
        return mStudyStatus;
    }

    public String getPracticeIds() {
        return mPracticeIds;
    }

    public int getHasTopic() {
        return hasTopic;
    }
}
