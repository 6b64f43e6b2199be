/** Stand-in for a logger the code names as com.debug.log.Logger (no real library holds it): logs through android.util.Log. */
package com.debug.log;

public final class Logger {

    public static void log(String tag, Object... args) {
        com.logging.core.Logger.debug(tag, args);
    }
}
