/*
 * Closes guide screens by looking up activities under ids 701 and 702 through PandaApplication and
 * finishing each one found; a lookup that returns null is skipped, so repeat calls do nothing.
 */
package com.zenvelix.chinese.view.page.guide;

import android.app.Activity;

import com.zenvelix.chinese.PandaApplication;

public class GuideActivityCloser {
    public static void finishGuideActivities() {
        Activity activity0 = PandaApplication.findActivityById(701);
        Activity activity1 = PandaApplication.findActivityById(702);
        if (activity0 != null) {
            activity0.finish();
        }

        if (activity1 != null) {
            activity1.finish();
        }
    }

    /**
     * Finishes only the activity under 701 and leaves the one under 702 running.
     */
    public static void finishFirstGuideActivity() {
        Activity activity0 = PandaApplication.findActivityById(701);
        if (activity0 != null) {
            activity0.finish();
        }
    }
}
