/*
 * Holds a user's level-test progress as plain int fields with getters and setters. Until a setter
 * overwrites them, the fields keep their starting values: -1 for the two counters and the level
 * id, 999 for the maximum, and 0 for the finish flag and user number. toString lists every field
 * on its own line.
 */
package com.zenvelix.chinese.model.bean.leveltest;

public class TestInfoBean {

    /**
     * 已经测试次数
     */
    private int test_times = -1;

    /**
     * Starts at -1, below any real count, so a value still at -1 has not been set.
     */
    private int level_times = -1;

    /**
     * Defaults to 999 when never set, which leaves room for many levels.
     */
    private int max_level_times = 999;

    /**
     * 是否完成测试
     */
    private int is_finish = 0;

    private int user_num = 0;

    private int level_id = -1;

    public int getMax_level_times() {
        return max_level_times;
    }

    public void setMax_level_times(int max_level_times) {
        this.max_level_times = max_level_times;
    }

    public int getLevel_times() {
        return level_times;
    }

    public void setLevel_times(int level_times) {
        this.level_times = level_times;
    }

    public int getTest_times() {
        return test_times;
    }

    public void setTest_times(int test_times) {
        this.test_times = test_times;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    @Override
    public String toString() {
        // Ends each field with "\n" and closes the brace after level_id, so the output spans six
        // lines plus a trailing newline.
        return new StringBuffer("TestInfoBean:{")
                .append("test_times:").append(test_times).append("\n")
                .append("level_times:").append(level_times).append("\n")
                .append("max_level_times:").append(max_level_times).append("\n")
                .append("is_finish:").append(is_finish).append("\n")
                .append("user_num:").append(user_num).append("\n")
                .append("level_id:").append(level_id).append("}\n")
                .toString();

    }
}
