package com.zenvelix.chinese.view.page.leveltest.audio;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestResult;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestUserInfo;
import com.zenvelix.chinese.util.AssetUnzipper;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the level test's user info and running result in preferences as JSON, and opens the
 * screens of the test: instruction 602, loading 605, exam 604 and report 601.
 */
public class LevelTestStorage {

    private static final String KEY_USER_INFO = "level_test_user_info";
    private static final String KEY_RESULT = "level_test_result";

    /**
     * Never null: a missing or unreadable entry gives a fresh user info.
     */
    public static LevelTestUserInfo loadUserInfo() {
        LevelTestUserInfo info = load(KEY_USER_INFO, LevelTestUserInfo.class);
        return info != null ? info : new LevelTestUserInfo();
    }

    public static void saveUserInfo(LevelTestUserInfo userInfo) {
        save(KEY_USER_INFO, userInfo);
    }

    /**
     * Null when nothing is stored.
     */
    public static LevelTestResult loadResult() {
        return load(KEY_RESULT, LevelTestResult.class);
    }

    public static void saveResult(LevelTestResult result) {
        save(KEY_RESULT, result);
    }

    /**
     * Takes the account's user id and test info. A different user starts from fresh user info.
     */
    public static void syncFromAccount(Account account) {
        if (account == null) {
            return;
        }
        LevelTestUserInfo userInfo = loadUserInfo();
        if (userInfo.getUser_id() != null && !userInfo.getUser_id().equals(account.getUser_id())) {
            userInfo = new LevelTestUserInfo();
        }
        userInfo.setUser_id(account.getUser_id());
        if (account.getTest_info() != null) {
            userInfo.setTestInfoBean(account.getTest_info());
        }
        saveUserInfo(userInfo);
    }

    /**
     * The entry card is shown once: after this it stays hidden.
     */
    public static void markEntryShown() {
        LevelTestUserInfo userInfo = loadUserInfo();
        userInfo.setShowEntry(false);
        saveUserInfo(userInfo);
    }

    /**
     * Extracts the bundled test media (assets/leveltest/leveltest.zip) into the material root dir.
     */
    public static void unzipMaterials(Context context) throws IOException {
        AssetUnzipper.unzipAsset(context, "leveltest/leveltest.zip", LevelTestConfig.getMaterialRootDir());
    }

    public static void startTestEntry(BaseFragment fragment) {
        fragment.startActivity(routeIntent(602));
    }

    public static void startTestLoading(BaseFragment fragment) {
        fragment.startActivity(routeIntent(605));
    }

    public static void startExam(BaseFragment fragment) {
        fragment.startActivity(routeIntent(604));
    }

    /**
     * Opens the report of the given level.
     */
    public static void startLevelReport(BaseFragment fragment, int level) {
        fragment.startActivity(routeIntent(601).putExtra("test_level", level));
    }

    /**
     * Opens the first category of the given level (1 to 4, 5 for beginner) in levels: the course
     * list, or route 106 for the Pinyin level 5. Nothing opens when the level is not in levels.
     */
    public static void startCourseForLevel(BaseFragment fragment, ArrayList<LevelTable> levels, int level) {
        for (int index = 0; index < levels.size(); index++) {
            LevelTable levelTable = levels.get(index);
            if (levelTable.getLevelId() == null || levelTable.getLevelId() != level
                    || levelTable.getCategoryList().isEmpty()) {
                continue;
            }
            CategoryTable category = levelTable.getCategoryList().get(0);
            int catId = category.getCategoryId().intValue();
            Intent intent = new Intent();
            if (level == 5) {
                intent.putExtra("route_id", 106);
            } else {
                intent.setClass(PandaApplication.getInstance(), CourseListActivity.class);
            }
            intent.putExtra("need_show_status_bar", false);
            intent.putExtra("show_first_course", true);
            intent.putExtra("level_id", level);
            intent.putExtra("cat_id", catId);
            intent.putExtra("obj_id", category.getObjectId());
            PandaApplication.getPrefs().putInt("key_curren_cat", 0).putInt("key_current_level", index)
                    .putInt("displayed_level_id", level).putInt("displayed_category_id", catId)
                    .putInt("displaying_device_level_id", index);
            fragment.startActivity(intent);
            return;
        }
    }

    private static Intent routeIntent(int routeId) {
        return new Intent().putExtra("route_id", routeId).putExtra("need_show_status_bar", true);
    }

    private static <T> T load(String key, Class<T> type) {
        String json = PandaApplication.getPrefs().getString(key, null);
        try {
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void save(String key, Object value) {
        PandaApplication.getPrefs().putString(key, new Gson().toJson(value));
    }
}
