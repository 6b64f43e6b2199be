/*
 * Holds one visited screen's record: its name, an identifying parent screen name, and resume,
 * pause and stay times as boxed Longs that may be null. It only stores what callers pass, and no
 * value is computed or checked here, so stayTime is not derived from the two timestamps.
 */
package com.zenvelix.chinese.model.bean.statistic;

public class AccessPathInfoEvent {

    /**
     * Null when built with the five-argument constructor or the empty one, and only setEventId can
     * fill it afterwards.
     */
    private Long eventId;

    private String screenName; // 屏幕Activity或者Fragment名字

    private String screenNameById; // parent屏幕Activity或者Fragment名字 ,用于标识

    private Long resumeTime;

    private Long pauseTime;

    /**
     * Stored as given beside resumeTime and pauseTime, so callers keep the three consistent.
     */
    private Long stayTime;

    public AccessPathInfoEvent(String screenName,String screenNameById,Long resumeTime, Long pauseTime, Long stayTime) {
        this.screenName = screenName;
        this.screenNameById = screenNameById;
        this.resumeTime = resumeTime;
        this.pauseTime = pauseTime;
        this.stayTime = stayTime;
    }

    /**
     * Same as the five-argument constructor but also fills eventId, which it takes as its first
     * argument.
     */
    public AccessPathInfoEvent(Long eventId ,String screenName,String screenNameById,Long resumeTime, Long pauseTime, Long stayTime) {
        this.eventId = eventId;
        this.screenName = screenName;
        this.screenNameById = screenNameById;
        this.resumeTime = resumeTime;
        this.pauseTime = pauseTime;
        this.stayTime = stayTime;
    }

    public AccessPathInfoEvent() {
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenNameById() {
        return screenNameById;
    }

    public void setScreenNameById(String screenNameById) {
        this.screenNameById = screenNameById;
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

    public Long getStayTime() {
        return stayTime;
    }

    public void setStayTime(Long stayTime) {
        this.stayTime = stayTime;
    }
}
