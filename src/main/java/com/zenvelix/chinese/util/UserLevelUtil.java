/*
 * Maps a user level from 0 to 5 to an icon resource and a display label. Any level outside that
 * range yields 0 or an empty string. Level 5 is treated like level 0 in both methods.
 */
package com.zenvelix.chinese.util;

import android.content.Context;

import com.zenvelix.chinese.R;

public class UserLevelUtil {

    private static final String[] LEVEL_NAMES = {"Beginner", "Intermediate", "Proficient", "Native/Expert"};

    private static final int[] LEVEL_ICONS = {
            R.drawable.user_beginner,
            R.drawable.user_level1,
            R.drawable.user_level2,
            R.drawable.user_level3,
            R.drawable.user_level4
    };

    public static int getLevelIcon(int level) {
        if (level < 0 || level > 5) {
            return 0;
        }

        // Level 5 reuses the beginner icon at index 0, so the five icons cover all six levels.
        level = level == 5 ? 0 : level;
        return LEVEL_ICONS[level];
    }

    public static String getLevelLabel(Context context, int level) {
        if (level < 0 || level > 5) {
            return "";
        }

        // Levels 1 to 4 are formatted into the numbered label, while 0 and 5 get the beginner
        // label.
        if (level >= 1 && level <= 4) {
            return context.getResources().getString(R.string.user_course_level_label, level);
        }
        return context.getResources().getString(R.string.user_course_level_beginner_label);
    }
}
