/*
 * Gson-mapped word with its translation. Both getters return an empty string instead of null, so
 * callers can concatenate them without checks.
 */
package com.zenvelix.chinese.view.page.name.bean;

import com.google.gson.annotations.SerializedName;

public class NamePart {

    @SerializedName(value = "word")
    String word;
    @SerializedName(value = "trans")
    String trans;

    public String getWord() {
        return word == null ? "" : word;
    }

    public String getTrans() {
        return trans == null ? "" : trans;
    }
}
