/*
 * Installs LeakCanary on the given application and returns the RefWatcher that the library's
 * install call hands back, so a caller can keep it for later use.
 */
package com.zenvelix.chinese.util;

import android.app.Application;

public class AppWatcherInstaller {

    public static com.squareup.leakcanary.RefWatcher installWatcher(Application application) {
        return com.squareup.leakcanary.LeakCanary.install(application);
    }
}
