/*
 * Reports whether an Activity is unusable: null, finishing, or destroyed, where isDestroyed is
 * checked only on API 17 and later because it exists only from that level.
 */
package com.zenvelix.chinese.util;

import android.app.Activity;
import android.os.Build;

/**
 * Activity相关工具类
 */
public class ActivityUtils {

    /**
     * 检查activity是不可用
     */
    public static boolean isActivityUnusable(Activity activity) {
        return activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
