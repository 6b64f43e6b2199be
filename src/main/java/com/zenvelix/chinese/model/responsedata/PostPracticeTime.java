/*
 * Gson target that keeps the results array of a response as untyped objects.
 */
package com.zenvelix.chinese.model.responsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostPracticeTime {
    @SerializedName("results")
    private List<Object> results;

    public List<Object> getResults() {
        return results;
    }
}
