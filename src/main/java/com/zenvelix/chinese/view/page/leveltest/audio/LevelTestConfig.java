package com.zenvelix.chinese.view.page.leveltest.audio;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.util.UserLevelUtil;

import java.util.ArrayList;

/**
 * Level ladder of the test and where its media lives. Levels run 5 (beginner), 1, 2, 3, 4; 0 is
 * the warm-up, which leads to 2 on success and to 1 otherwise.
 */
public class LevelTestConfig {

    /**
     * The level above: 5 gives 1, 0 gives 2, 4 stays 4.
     */
    public static int getLevelAbove(int level) {
        switch (level) {
            case 0:
                return 2;
            case 5:
                return 1;
            case 4:
                return 4;
            default:
                return level + 1;
        }
    }

    /**
     * The level below: 1 gives 5, 0 gives 1, and 5 gives -1 (nothing below beginner).
     */
    public static int getLevelStep(int level) {
        switch (level) {
            case 0:
            case 2:
                return 1;
            case 1:
                return 5;
            case 3:
            case 4:
                return level - 1;
            default:
                return -1;
        }
    }

    /**
     * The level itself and its neighbours above and below, the levels whose questions a resumed
     * test needs.
     */
    public static ArrayList<Integer> getLevelSequence(int level) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int l : new int[]{level, getLevelStep(level), getLevelAbove(level)}) {
            if (l >= 0 && l <= 5 && !list.contains(l)) {
                list.add(l);
            }
        }
        return list;
    }

    /**
     * Ends with "/", so question media names are appended directly.
     */
    public static String getMaterialRootDir() {
        return PandaApplication.getFilesDirPath() + "leveltest/";
    }

    public static String getLevelName(int level) {
        return UserLevelUtil.getLevelLabel(PandaApplication.getInstance(), level);
    }
}
