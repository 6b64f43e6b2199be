package com.zenvelix.chinese.util;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.PandaApplication;

public class AppCleanupUtil {

    /**
     * Frees Glide's memory cache when a picture-heavy screen closes. Main thread only.
     */
    public static void cleanup() {
        Glide.get(PandaApplication.getInstance()).clearMemory();
    }
}
