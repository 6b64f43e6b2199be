/*
 * Records one practice attempt: the item number, its name, whether it succeeded, the user's input,
 * and the resume, pause and stay times. Fields are boxed, so isSuccess can be null as well as true
 * or false, and the class stores values without checking or computing them.
 */
package com.zenvelix.chinese.model.bean.statistic;

public class PracticeEvent {


    /**
     * Null after the seven-argument or empty constructor, and set by the eight-argument
     * constructor or setEventId.
     */
    private Long eventId;

    private String objectId; // 目录中的练习/题目编号
    private String practiceName; // 练习/题目名称
    /**
     * The accessors are named getIsSuccess and setIsSuccess rather than using the isX form, and
     * the getter returns the Boolean wrapper, so unboxing it when it is null throws
     * NullPointerException.
     */
    private Boolean isSuccess; // 是否成功
    private Long resumeTime;
    private Long pauseTime;
    private Long stayDTime;
    private String userInput; // 用户输入


    /**
     * The three Long time arguments are adjacent and in resume, pause, stay order, so mixing them
     * up still compiles.
     */
    public PracticeEvent(String objectId, String practiceName, Boolean isSuccess, Long resumeTime, Long pauseTime, Long stayDTime, String userInput) {
        this.objectId = objectId;
        this.practiceName = practiceName;
        this.isSuccess = isSuccess;
        this.resumeTime = resumeTime;
        this.pauseTime = pauseTime;
        this.stayDTime = stayDTime;
        this.userInput = userInput;
    }

    /**
     * Identical to the seven-argument constructor with eventId added in front.
     */
    public PracticeEvent(Long eventId, String objectId, String practiceName, Boolean isSuccess, Long resumeTime, Long pauseTime, Long stayDTime, String userInput) {
        this.eventId = eventId;
        this.objectId = objectId;
        this.practiceName = practiceName;
        this.isSuccess = isSuccess;
        this.resumeTime = resumeTime;
        this.pauseTime = pauseTime;
        this.stayDTime = stayDTime;
        this.userInput = userInput;
    }

    public PracticeEvent() {
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Long getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime(Long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public Long getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(Long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public Long getStayDTime() {
        return stayDTime;
    }

    public void setStayDTime(Long stayDTime) {
        this.stayDTime = stayDTime;
    }

    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }
}
