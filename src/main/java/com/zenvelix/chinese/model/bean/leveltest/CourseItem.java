/*
 * Plain mutable holder of four course identifiers: a route, a level, a category and an object id,
 * each with a getter and setter. The level id is the only long, and the object id is the only
 * string, which stays null until set.
 */
package com.zenvelix.chinese.model.bean.leveltest;

public class CourseItem {

    private int route_id;
    private long level_id;
    private int cat_id;
    private String object_Id;

    public int getRoute_id() {
        return route_id;
    }

    public void setRoute_id(int route_id) {
        this.route_id = route_id;
    }

    public long getLevel_id() {
        return level_id;
    }

    public void setLevel_id(long level_id) {
        this.level_id = level_id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getObject_Id() {
        return object_Id;
    }

    public void setObject_Id(String object_Id) {
        this.object_Id = object_Id;
    }
}
