/*
 * Formats and parses date strings for display. formatDateString parses a "yyyy-MM-dd HH:mm:ss"
 * timestamp as Shanghai time and passes the Date to formatRelativeTime, which turns its age into a
 * short label such as "5m", "3h" or "2d", or a day-month stamp once the date is a week old.
 * formatDuration renders a millisecond span, and the remaining helpers format the current moment
 * or parse a timestamp in the device's default zone.
 */
package com.zenvelix.chinese.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static String currentDateTime() {
        Date today = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return formatter.format(today);
    }

    public static String formatRelativeTime(Date date) {
        // time for post
        if (date == null) {
            return null;
        }

        Calendar now = Calendar.getInstance();
        // Age in milliseconds; a date in the future gives a negative value and so falls into the
        // "just" case.
        long time = now.getTimeInMillis() - date.getTime();

        // The thresholds are 1 minute, 1 hour, 1 day and 7 days in ms; e.g. an age of 277,200,000
        // ms (3 days 5 hours) is under 604,800,000, and 3.2 days truncates to "3d".
        if (time < 60000) {
            // within 1 min
            return "just";
        } else if (time < 3600000) {
            // one hour
            return (int) (time / 60000) + "m";
        } else if (time < 86400000) {
            // one day
            return (int) (time / 3600000) + "h";
        } else if (time < 604800000) {
            // one week
            return (int) (time / 86400000f) + "d";
        } else {
            // Subtracting 1900 from both years cancels out, so this is a plain same-year test; now
            // is reused to read the date's year after setTime.
            int currentYear = now.get(Calendar.YEAR) - 1900;
            now.setTime(date);
            if (currentYear == now.get(Calendar.YEAR) - 1900) {
                // current year
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.US);
                sdf.format(date);
                return sdf.format(date);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy", Locale.US);
                sdf.format(date);
                return sdf.format(date);
            }
        }
    }

    public static String formatDateString(String dateString) {
        if (StringUtils.isEmpty(dateString)) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The string is read as Asia/Shanghai wall time regardless of the device zone, whereas
        // parseDateMillis uses the default zone.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date date;
        try {
            date = sdf.parse(dateString);
            return formatRelativeTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            com.socks.library.KLog.e(e.getMessage());
            return "";
        }
    }

    public static String formatDuration(long duration) {
        StringBuffer sb = new StringBuffer();
        // Spans over a day print days and hours, spans of at least an hour print hours, and
        // anything shorter prints whole minutes, with zero or negative giving "0min"; e.g.
        // 93,600,000 ms gives "1d 2h", 5,400,000 ms gives "1h ", 150,000 ms gives "2min", and
        // exactly 86,400,000 ms is not above the limit, so it prints "24h ".
        if (duration > 24 * 60 * 60 * 1000) {
            long r = duration % (24 * 60 * 60 * 1000);
            sb.append((duration - r) / (24 * 60 * 60 * 1000)).append("d ");
            long h = r % (60 * 60 * 1000);
            sb.append((r - (h - h % (60 * 1000)) / (60 * 1000)) / (60 * 60 * 1000)).append("h");
        } else if (duration >= 60 * 60 * 1000) {
            long h = duration % (60 * 60 * 1000);
            sb.append((duration - (h - h % (60 * 1000)) / (60 * 1000)) / (60 * 60 * 1000)).append("h ");
        } else {
            long m = duration > 0? (duration - duration % (60 * 1000)) / (60 * 1000) : 0;
            sb.append(m).append("min");
        }
        return sb.toString();
    }

    public static long parseDateMillis(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Returns 0 when the text does not match the pattern, so callers cannot tell a failure
            // from the epoch.
            return 0;
        }
    }

    public static String currentDate() {
        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        return formatter.format(today);
    }
}
