/*
 * Records one fragment-level statistics event: the host activity name, a parent fragment name, the
 * fragment's own name, level, category and course ids, an event type code, and resume, pause and
 * stay times. It shares ActivityEvent's ids and timing fields but has the two fragment names in
 * place of the data and time-zone strings. All fields are boxed and may be null, and nothing is
 * checked or computed, so stayDTime is stored exactly as passed.
 */
package com.zenvelix.chinese.model.bean.statistic;

public class FragmentEvent {

    /**
     * Stays null unless the eleven-argument constructor or setEventId supplies it.
     */
    private Long eventId;
    private String activityName;

    // 父布局名称
    private String parentFragmentName;

    /**
     * Separate from parentFragmentName, yet the two are adjacent String parameters in both
     * constructors, so swapping them compiles without error.
     */
    private String fragmentName;

    private Integer levelId;

    private Integer categrotId;

    private Integer courseId;

    private Integer eventType;

    private Long resumeTime;

    private Long pauseTime;

    /**
     * Not derived from resumeTime and pauseTime here, so callers must pass a value that matches
     * them.
     */
    private Long stayDTime;

    /**
     * Takes the arguments in field order without eventId, and because levelId, categrotId,
     * courseId and eventType are all Integer, the compiler does not catch them being passed in the
     * wrong order.
     */
    public FragmentEvent(String activityName, String parentFragmentName, String fragmentName, Integer levelId, Integer categrotId, Integer courseId, Integer eventType, Long resumeTime, Long pauseTime, Long stayDTime) {
        this.activityName = activityName;
        this.parentFragmentName = parentFragmentName;
        this.fragmentName = fragmentName;
        this.levelId = levelId;
        this.categrotId = categrotId;
        this.courseId = courseId;
        this.eventType = eventType;
        this.resumeTime = resumeTime;
        this.pauseTime = pauseTime;
        this.stayDTime = stayDTime;
    }

    /**
     * Adds eventId as the first argument, and the rest match the ten-argument constructor.
     */
    public FragmentEvent(Long eventId, String activityName,String parentFragmentName, String fragmentName, Integer levelId, Integer categrotId, Integer courseId, Integer eventType, Long resumeTime, Long pauseTime, Long stayDTime) {
        this.eventId = eventId;
        this.activityName = activityName;
        this.parentFragmentName = parentFragmentName;
        this.fragmentName = fragmentName;
        this.levelId = levelId;
        this.categrotId = categrotId;
        this.courseId = courseId;
        this.eventType = eventType;
        this.resumeTime = resumeTime;
        this.pauseTime = pauseTime;
        this.stayDTime = stayDTime;
    }

    public FragmentEvent() {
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

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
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

    public String getParentFragmentName() {
        return parentFragmentName;
    }

    public void setParentFragmentName(String parentFragmentName) {
        this.parentFragmentName = parentFragmentName;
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
}
