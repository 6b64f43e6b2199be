/*
 * Receives learning totals through Gson, which binds the snake_case JSON keys in the annotations
 * to these fields: total time, total days, day streak and a per-day time array.
 */
package com.zenvelix.chinese.model.bean.statistic;

import com.google.gson.annotations.SerializedName;

public class CommServer {
    @SerializedName(value = "total_time")
    private int totalTime;
    @SerializedName(value = "total_day")
    private int totalDay;
    @SerializedName(value = "day_streak")
    private int dayStreak;
    /**
     * Null when the key is missing, no length is checked, and the getter hands back the stored
     * array itself rather than a copy.
     */
    @SerializedName(value = "seven_day_time")
    private int[] sevenDayTime;

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getDayStreak() {
        return dayStreak;
    }

    public void setDayStreak(int dayStreak) {
        this.dayStreak = dayStreak;
    }

    public int[] getSevenDayTime() {
        return sevenDayTime;
    }

    public void setSevenDayTime(int[] sevenDayTime) {
        this.sevenDayTime = sevenDayTime;
    }
}
