package com.zenvelix.chinese.util;

import com.d.a.a_2;
import com.zenvelix.chinese.PandaApplication;

public class DayStatsLogger {
    /**
     * Read once when the class loads.
     */
    private static PreferenceStore preferences = PandaApplication.getPrefs();
    /**
     * Logs the seven per-day values, then total time, total days and day streak.
     */
    public static void logStats(){

        a_2.a("day1:" + preferences.getLong("day1"));
        a_2.a("day2:" + preferences.getLong("day2"));
        a_2.a("day3:" + preferences.getLong("day3"));
        a_2.a("day4:" + preferences.getLong("day4"));
        a_2.a("day5:" + preferences.getLong("day5"));
        a_2.a("day6:" + preferences.getLong("day6"));
        a_2.a("day7:" + preferences.getLong("day7"));
        a_2.a("TotalTime:"+ preferences.getLong("total_times"));
        a_2.a("TotalDays:"+ preferences.getInt("total_days"));
        a_2.a("DAY_STREAK:" + preferences.getInt("day_streak"));
    }
}
