/** Stand-in for a logger the code names as com.log.util.Logger (no real library holds it): a() logs at assert level through android.util.Log. */
package com.log.util;

import android.util.Log;

public final class Logger {

    public static void a(Object msg) {
        Log.println(Log.ASSERT, "Logger", String.valueOf(msg));
    }
}
