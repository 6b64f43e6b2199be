/*
 * Date helpers built on the default time zone and calendar. daysBetweenStrings parses two strings
 * with a given format and passes them to daysBetweenDates, which counts calendar days using
 * day-of-year values plus whole-year lengths. The remaining methods format the default zone's
 * offset and id, and a date some days from now.
 */
package com.zenvelix.chinese.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    public static String DATE_PATTERN = "yyyy-MM-dd";

    public static SimpleDateFormat dateFormat;

    /**
     * One lazily created format object is shared by every caller.
     */
    public static SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            synchronized (SimpleDateFormat.class) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat(DATE_PATTERN);
                }
            }
        }

        return dateFormat;
    }

    /**
     * Returns date1 minus date2 in days, because date2 is passed as the earlier argument. If
     * either string fails to parse, the result is 0.
     */
    public static int daysBetweenStrings(SimpleDateFormat sdf, String date1, String date2) {
        Date dateOne = null;
        int days = 0;
        try {
            dateOne = sdf.parse(date1);
            Date dateTwo = sdf.parse(date2);
            days = daysBetweenDates(dateTwo, dateOne);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * When both dates fall in the same year, the result is bdate's day of year minus smdate's, for
     * example 60 − 45 = 15. Otherwise the full length of each year from smdate's year up to
     * bdate's year is added: day 360 of a 365-day year to day 5 of the next year gives 365 + (5 −
     * 360) = 10.
     */
    public static int daysBetweenDates(Date smdate, Date bdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(bdate);
        // 得到日期为一年的第几天
        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) // 不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                // Gregorian rule: a year divisible by 4 is a leap year unless it is a century
                // year, and a century year counts only when it is divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) // 闰年
                {
                    timeDistance += 366;
                } else // 不是闰年
                {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else // 同一年
        {
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            return day2 - day1;
        }
    }

    public static String getTimeZoneOffset() {
        // Standard-time short name with the GMT prefix and the colon removed, so GMT+05:30 becomes
        // +0530.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).replace("GMT", "").replace(":", "");
    }

    public static String getTimeZoneId() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        tz = TimeZone.getDefault();
        return tz.getID();
    }

    public static String getDateAfterDays(int days) {
        // The 24L makes the product a long, so large day counts do not overflow int. Exact 24-hour
        // steps are added to the current time and the result is formatted in the local zone; a
        // negative count goes back.
        Date date = new Date(new Date().getTime() + days * 24L * 3600 * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(date);
        return dateStr;
    }
}
