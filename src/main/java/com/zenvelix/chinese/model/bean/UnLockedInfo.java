/*
 * Extends RequestResult with two sets of int positions, level, cat and course, each with a
 * current_ counterpart, plus a long time of the last level unlock; every field is read and written
 * through its own getter and setter.
 */
package com.zenvelix.chinese.model.bean;

public class UnLockedInfo extends RequestResult {
    private int level;
    private int cat;
    private int course;

    private int current_level;
    private int current_cat;
    private int current_course;
    private long last_unlock_level_time;


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public int getCurrent_level() {
        return current_level;
    }

    public void setCurrent_level(int current_level) {
        this.current_level = current_level;
    }

    public int getCurrent_cat() {
        return current_cat;
    }

    public void setCurrent_cat(int current_cat) {
        this.current_cat = current_cat;
    }

    public int getCurrent_course() {
        return current_course;
    }

    public void setCurrent_course(int current_course) {
        this.current_course = current_course;
    }

    public long getLast_unlock_level_time() {
        return last_unlock_level_time;
    }

    /**
     * The parameter is an int, so only values within int range can be stored through here; the
     * value widens to long on assignment, while the getter returns the full long.
     */
    public void setLast_unlock_level_time(int last_unlock_level_time) {
        this.last_unlock_level_time = last_unlock_level_time;
    }
}
