/** Stand-in for a logger the code names as com.log.util.LogUtil (no real library holds it): logs through android.util.Log. */
package com.log.util;

public final class LogUtil {

    public static void debug(String tag, Object... args) {
        com.logging.core.Logger.debug(tag, args);
    }
}
