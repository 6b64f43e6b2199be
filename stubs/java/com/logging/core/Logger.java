/** Stand-in for a logger the code names as com.logging.core.Logger (no real library holds it): logs through android.util.Log. */
package com.logging.core;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Logger";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void v(String tag, Object... args) {
        Log.v(TAG, tag + " " + join(args));
    }

    public static void debug(String tag, Object... args) {
        Log.d(TAG, tag + " " + join(args));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void print(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(sb.length() > 0 ? " " : "").append(arg);
        }
        return sb.toString();
    }
}
