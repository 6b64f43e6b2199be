/*
 * Reads zip_url from JSON and returns an empty string instead of null when the key is absent.
 */
package com.zenvelix.chinese.model.bean.course;

import com.google.gson.annotations.SerializedName;

public class ZipUrl {

    @SerializedName("zip_url")
    String mZipUrl;


    public String getZipUrl() {
        return mZipUrl == null ? "" : mZipUrl;
    }


}
