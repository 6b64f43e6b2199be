/*
 * Carries one activity-level statistics record: the activity name, a free-form data string, a time
 * zone string, level, category and course ids, an event type code, and resume, pause and stay
 * times. Every field is a boxed type, so any of them can be null, and the class neither validates
 * nor derives values, so stayDTime is whatever the caller stored.
 */
package com.zenvelix.chinese.model.bean.statistic;

public class ActivityEvent {

    /**
     * Left null by the ten-argument and empty constructors, and only the eleven-argument
     * constructor or setEventId fills it.
     */
    private Long eventId;

    private String activityName;

    private String data;

    private String timeZone;

    private Integer levelId;

    /**
     * Spelled categrotId in the field, constructors and accessors alike, so the getter and setter
     * names follow that spelling.
     */
    private Integer categrotId;

    private Integer courseId;

    /**
     * An Integer code whose values are not fixed in this class and come from callers.
     */
    private Integer eventType;

    private Long resumeTime;

    private Long pauseTime;

    private Long stayDTime;

    /**
     * The four Integer parameters levelId, categrotId, courseId and eventType sit side by side, so
     * passing them in a different order still compiles and silently stores the wrong ids.
     */
    public ActivityEvent(Long eventId, String activityName, String data, String timeZone, Integer levelId, Integer categrotId, Integer courseId, Integer eventType, Long resumeTime, Long pauseTime, Long stayDTime) {
        this.eventId = eventId;
        this.activityName = activityName;
        this.data = data;
        this.timeZone = timeZone;
        this.levelId = levelId;
        this.categrotId = categrotId;
        this.courseId = courseId;
        this.eventType = eventType;
        this.resumeTime = resumeTime;
        this.pauseTime = pauseTime;
        this.stayDTime = stayDTime;
    }

    public ActivityEvent() {
    }

    /**
     * Leaves eventId null, and otherwise takes the arguments in the same order as the full
     * constructor without its first one.
     */
    public ActivityEvent(String activityName, String data, String timeZone, Integer levelId, Integer categrotId, Integer courseId, Integer eventType, Long resumeTime, Long pauseTime, Long stayDTime) {
        this.activityName = activityName;
        this.data = data;
        this.timeZone = timeZone;
        this.levelId = levelId;
        this.categrotId = categrotId;
        this.courseId = courseId;
        this.eventType = eventType;
        this.resumeTime = resumeTime;
        this.pauseTime = pauseTime;
        this.stayDTime = stayDTime;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Integer getLevelId() {
        return levelId;
    }

    public void setLevelId(Integer levelId) {
        this.levelId = levelId;
    }

    public Integer getCategrotId() {
        return categrotId;
    }

    public void setCategrotId(Integer categrotId) {
        this.categrotId = categrotId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }


    public Long getStayDTime() {
        return stayDTime;
    }

    public void setStayDTime(Long stayDTime) {
        this.stayDTime = stayDTime;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
