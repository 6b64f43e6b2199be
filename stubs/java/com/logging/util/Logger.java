/** Stand-in for a logger the code names as com.logging.util.Logger (no real library holds it): logs through android.util.Log. */
package com.logging.util;

public final class Logger {

    public static void debug(String tag, Object... args) {
        com.logging.core.Logger.debug(tag, args);
    }
}
