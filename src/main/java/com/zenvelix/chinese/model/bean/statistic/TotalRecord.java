/*
 * Keeps a running learning summary: the last update time as a string, total days, total time, the
 * current day streak and a seven-slot weekly time array.
 */
package com.zenvelix.chinese.model.bean.statistic;

public class TotalRecord {

    private String lastTime; // 上次更新时间
    private int totalDays;
    private long totalTimes;

    private int dayStreak;
    private long[] weekRecord; // weekRecord,本地周一至周日，学习课程的时间

    public TotalRecord(String lastTime, int totalDays, long totalTimes, int dayStreak, long[] weekRecord) {
        this.lastTime = lastTime;
        this.totalDays = totalDays;
        this.totalTimes = totalTimes;
        this.dayStreak = dayStreak;
        this.weekRecord = weekRecord;
    }

    /**
     * Starts every counter at zero with a fresh seven-element array and leaves lastTime null, so
     * getWeekRecord does not return null for a default instance unless setWeekRecord replaces the
     * array.
     */
    public TotalRecord() {
        this.totalDays = 0;
        this.totalTimes = 0;
        this.dayStreak = 0;
        this.weekRecord = new long[]{0, 0, 0, 0, 0, 0, 0};
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public long getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(long totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getDayStreak() {
        return dayStreak;
    }

    public void setDayStreak(int dayStreak) {
        this.dayStreak = dayStreak;
    }

    public long[] getWeekRecord() {
        return weekRecord;
    }

    /**
     * Stores the array as given with no length check, so a caller can leave fewer or more than
     * seven slots.
     */
    public void setWeekRecord(long[] weekRecord) {
        this.weekRecord = weekRecord;
    }
}
