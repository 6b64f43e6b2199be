/*
 * Dumps stored study statistics to the debug log through KLog: seven per-day values and the total
 * time read as longs, and total days and day streak read as ints, all from the PreferenceStore
 * captured once when the class loads.
 */
package com.zenvelix.chinese.util;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;

public class DayStatsLogger {
    private static PreferenceStore preferences = PandaApplication.getPrefs();
    public static void logStats(){

        KLog.d("day1:" + preferences.getLong("day1"));
        KLog.d("day2:" + preferences.getLong("day2"));
        KLog.d("day3:" + preferences.getLong("day3"));
        KLog.d("day4:" + preferences.getLong("day4"));
        KLog.d("day5:" + preferences.getLong("day5"));
        KLog.d("day6:" + preferences.getLong("day6"));
        KLog.d("day7:" + preferences.getLong("day7"));
        KLog.d("TotalTime:"+ preferences.getLong("total_times"));
        KLog.d("TotalDays:"+ preferences.getInt("total_days"));
        KLog.d("DAY_STREAK:" + preferences.getInt("day_streak"));
    }
}
