package com.zenvelix.chinese.util;

import android.app.Application;

public class AppWatcherInstaller {

    public static com.e.a.b_2 installWatcher(Application application) {
        return com.e.a.a_2.a(application);
    }
}
