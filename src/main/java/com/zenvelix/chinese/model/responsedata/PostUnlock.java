/*
 * Gson target that reads course_info into a list of LevelBean and results into untyped objects.
 * Either getter returns null when its key is absent.
 */
package com.zenvelix.chinese.model.responsedata;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.bean2.level.LevelBean;

import java.util.List;

public class PostUnlock {
    @SerializedName("course_info")
    private List<LevelBean>  courseInfo;
    @SerializedName("results")
    private List<Object> results;

    public List< LevelBean > getCourseInfo() {
        return courseInfo;
    }

    public List<Object> getResults() {
        return results;
    }
}
