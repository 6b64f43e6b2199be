package com.zenvelix.chinese.model.bean.course;

import com.zenvelix.chinese.model.bean.bean2.level.LevelBean;

import java.util.List;

/**
 * The user's level tree: levels with their categories and courses.
 */
public class CourseList {

    private List<LevelBean> levels;

    public List<LevelBean> getLevels() {
        return levels;
    }
}
