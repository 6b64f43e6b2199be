/** Stand-in for Blankj utilcode's TimeUtils (the served 1.30.7 needs AndroidX). */
package com.blankj.utilcode.util;

public final class TimeUtils {

    public static long getNowMills() {
        return System.currentTimeMillis();
    }
}
