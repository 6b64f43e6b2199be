package com.zenvelix.chinese.model.bean.bean2.level;

import com.google.b.a.c_2;

/**
 * Apart from the course id, nothing here has a setter. The int fields read 0 when never filled;
 * the Integer and String fields read null.
 */
public class CourseBean {
    @c_2(a = "id")
    private Integer courseId;
    @c_2(a = "name")
    private String courseName;
    @c_2(a = "description")
    private String courseDesc;
    @c_2(a = "logo")
    private String courseLogoPath;
    @c_2(a = "bg_session")
    private String courseSessionBg;
    @c_2(a = "order")
    private Integer courseOrder;
    @c_2(a = "price")
    private String coursePrice;
    @c_2(a = "cat_words")
    private String courseWords;
    @c_2(a = "zip_url")
    private String courseZipUrl;
    @c_2(a = "zip_md5")
    private String courseZipMd5;

    @c_2(a = "is_unlocked")
    private int remoteUnlocked;
    @c_2(a = "object_id")
    private String objectId;
    @c_2(a = "status")
    private int mStudyStatus;
    @c_2(a = "practice_ids")
    private String mPracticeIds;

    @c_2(a = "hasTopic")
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

    /**
     * Boxed, so callers that compare or unbox the order must handle null.
     */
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

    /**
     * The only mutator. Changing the id after filling changes what getCourseId reports to every
     * holder of this instance.
     */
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
