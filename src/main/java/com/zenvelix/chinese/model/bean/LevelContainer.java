/*
 * Wraps a LevelBean list; the getter returns it as stored, possibly null.
 */
package com.zenvelix.chinese.model.bean;

import com.zenvelix.chinese.model.bean.bean2.level.LevelBean;

import java.util.ArrayList;

public class LevelContainer {
    private ArrayList<LevelBean> levels;

    public ArrayList<LevelBean> getLevels() {
        return levels;
    }
}
