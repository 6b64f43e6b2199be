/** Stand-in for KLog (com.github.ZhaoKaiQiang:KLog, jcenter only, not served): logs through android.util.Log while enabled. */
package com.socks.library;

import android.text.TextUtils;
import android.util.Log;

public final class KLog {

    private static boolean showLog = true;
    private static String globalTag = "KLog";

    public static void init(boolean isShowLog, String tag) {
        showLog = isShowLog;
        globalTag = tag;
    }

    public static void v(String tag, Object... objects) {
        print(Log.VERBOSE, tag, (Object[]) objects);
    }

    public static void d(Object msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void d(String tag, Object... objects) {
        print(Log.DEBUG, tag, (Object[]) objects);
    }

    public static void debug(String tag, Object... objects) {
        print(Log.DEBUG, tag, (Object[]) objects);
    }

    public static void i(Object msg) {
        print(Log.INFO, null, msg);
    }

    public static void i(String tag, Object... objects) {
        print(Log.INFO, tag, (Object[]) objects);
    }

    public static void e(Object msg) {
        print(Log.ERROR, null, msg);
    }

    public static void a(Object msg) {
        print(Log.ASSERT, null, msg);
    }

    /**
     * Logs only the joined values, without the header of caller file, line and method that KLog
     * prints.
     */
    private static void print(int priority, String tag, Object... objects) {
        if (!showLog) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(sb.length() > 0 ? " " : "").append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        Log.println(priority, TextUtils.isEmpty(tag) ? globalTag : tag, sb.toString());
    }
}
