package com.zenvelix.chinese.model.bean.leveltest;

import java.io.Serializable;

/**
 * One level test run: its id (0 = none), the level reached, whether it is finished and how many
 * questions were answered.
 */
public class TestLevelBean implements Serializable, Cloneable {

    private int id;
    private int level_id;
    private int is_finish;
    private int test_count;

    public int getId() {
        return id;
    }

    public int getLevel_id() {
        return level_id;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public int getTest_count() {
        return test_count;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
