/** Stand-in for a DelayedRunner the code names as com.utils.os.handler (no real library holds it): a Handler on the main looper. */
package com.utils.os.handler;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunner extends Handler {

    public DelayedRunner() {
        super(Looper.getMainLooper());
    }
}
