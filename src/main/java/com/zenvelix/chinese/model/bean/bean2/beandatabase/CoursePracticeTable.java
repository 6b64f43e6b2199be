/*
 * Stores, for one course id, whether that course has been practised as an int flag where 1 means
 * practised, next to a Long row id and an object id string, all set through the constructor or
 * setters.
 */
package com.zenvelix.chinese.model.bean.bean2.beandatabase;

public class CoursePracticeTable {
    private Long id;
    private String objectId;
    private int courseId;
    private int courseIsPractice;// 数字 1 表示练习过

    public CoursePracticeTable(Long id, String objectId, int courseId,
            int courseIsPractice) {
        this.id = id;
        this.objectId = objectId;
        this.courseId = courseId;
        this.courseIsPractice = courseIsPractice;
    }

    /**
     * Leaves courseId and courseIsPractice at 0, so a fresh row reads as not practised.
     */
    public CoursePracticeTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseIsPractice() {
        return this.courseIsPractice;
    }

    public void setCourseIsPractice(int courseIsPractice) {
        this.courseIsPractice = courseIsPractice;
    }

    public String getObjectId() {
        return this.objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }



}
