/*
 * Gson-mapped group of name suggestions: an image, an English name and the NameProfile list read
 * from the JSON "name" array. Each getter returns its field unchanged, so any of them may be null.
 */
package com.zenvelix.chinese.view.page.name.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NameGroup {
    @SerializedName(value = "image")
    String image;
    @SerializedName(value = "en_name")
    String enName;
    @SerializedName(value = "name")
    ArrayList<NameProfile> names;

    public String getImage() {
        return image;
    }

    public String getEnName() {
        return enName;
    }

    public ArrayList<NameProfile> getNames() {
        return names;
    }
}
