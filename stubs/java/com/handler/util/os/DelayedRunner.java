/** Stand-in for a DelayedRunner the code names as com.handler.util.os (no real library holds it): a Handler on the main looper. */
package com.handler.util.os;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunner extends Handler {

    public DelayedRunner() {
        super(Looper.getMainLooper());
    }
}
