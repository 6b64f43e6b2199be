/** Stand-in for Blankj utilcode's Utils (the served 1.30.7 needs AndroidX): holds the application. */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
