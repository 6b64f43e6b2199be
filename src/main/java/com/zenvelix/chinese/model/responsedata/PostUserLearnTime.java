/*
 * Gson target that reads user_times into a single CommServer, not a list, and results into untyped
 * objects. Each field stays null when its key is absent.
 */
package com.zenvelix.chinese.model.responsedata;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.statistic.CommServer;

import java.util.List;

public class PostUserLearnTime {
    @SerializedName("user_times")
    private CommServer userTime;
    @SerializedName("results")
    private List<Object> results;

    public CommServer getUserTime() {
        return userTime;
    }

    public List<Object> getResults() {
        return results;
    }
}
