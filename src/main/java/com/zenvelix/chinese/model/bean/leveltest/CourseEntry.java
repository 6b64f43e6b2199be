/*
 * Wraps a list of CourseItem objects. The constructor starts it as an empty list, and the setter
 * swaps the reference, so it can become null if null is passed.
 */
package com.zenvelix.chinese.model.bean.leveltest;

import java.util.ArrayList;

public class CourseEntry {
    private ArrayList<CourseItem> courseItemList;

    public CourseEntry(){
        courseItemList = new ArrayList<>();
    }

    /**
     * Returns the held list itself, so items a caller adds or removes change this entry.
     */
    public ArrayList<CourseItem> getCourseItemList() {
        return courseItemList;
    }

    public void setCourseItemList(ArrayList<CourseItem> courseItemList) {
        this.courseItemList = courseItemList;
    }
}
