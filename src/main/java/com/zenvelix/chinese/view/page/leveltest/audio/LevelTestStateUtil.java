package com.zenvelix.chinese.view.page.leveltest.audio;

import com.zenvelix.chinese.model.bean.leveltest.FutureData;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestResult;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestUserInfo;
import com.zenvelix.chinese.model.bean.leveltest.QuitReason;
import com.zenvelix.chinese.model.bean.leveltest.TestInfoBean;

/**
 * Derives the level test's state (what the instruction screen offers, how a quit is reported)
 * from the stored user info and result.
 */
public class LevelTestStateUtil {

    /**
     * A user may test again while fewer tests were completed than allowed.
     */
    public static boolean isTestAllowed(LevelTestUserInfo userInfo) {
        TestInfoBean info = userInfo.getTestInfoBean();
        return info.getLevel_times() < info.getMax_level_times();
    }

    /**
     * An open test continues; otherwise a first test, a test again while allowed, or none. The
     * report is offered once a level was reached.
     */
    public static FutureData getFutureData() {
        LevelTestUserInfo userInfo = LevelTestStorage.loadUserInfo();
        TestInfoBean info = userInfo.getTestInfoBean();
        int status;
        if (info.getTest_times() <= 0) {
            status = FutureData.NEW_TEST;
        } else if (info.getIs_finish() == 0) {
            status = FutureData.CONTINUE_TEST;
        } else if (isTestAllowed(userInfo)) {
            status = FutureData.TEST_AGAIN;
        } else {
            status = FutureData.NONE_TEST;
        }
        return new FutureData(status, info.getLevel_id() > 0);
    }

    /**
     * Quitting keeps the test open while another test is allowed; on the last chance it closes the
     * test at the level reached so far.
     */
    public static QuitReason getQuitReason() {
        LevelTestResult result = LevelTestStorage.loadResult();
        int level = result != null ? result.getFinalLevel() : 0;
        TestInfoBean info = LevelTestStorage.loadUserInfo().getTestInfoBean();
        int reason = Math.max(info.getLevel_times(), 0) + 1 < info.getMax_level_times()
                ? QuitReason.REASON_QUIT : QuitReason.REASON_FINAL_CHANCE;
        return new QuitReason(reason, level);
    }

    /**
     * Brings the stored test info up to date after a test ends: a test that was not open counts
     * as a new one, and a finished test records its level.
     */
    public static void switchStateFromStorage(boolean finished) {
        LevelTestUserInfo userInfo = LevelTestStorage.loadUserInfo();
        TestInfoBean info = userInfo.getTestInfoBean();
        if (info.getTest_times() <= 0 || info.getIs_finish() == 1) {
            info.setTest_times(Math.max(info.getTest_times(), 0) + 1);
        }
        info.setIs_finish(finished ? 1 : 0);
        LevelTestResult result = LevelTestStorage.loadResult();
        if (finished && result != null) {
            info.setLevel_id(result.getFinalLevel());
            info.setLevel_times(Math.max(info.getLevel_times(), 0) + 1);
        }
        userInfo.setEverTest(true);
        LevelTestStorage.saveUserInfo(userInfo);
    }
}
