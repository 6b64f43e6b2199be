package com.zenvelix.chinese.model.bean.course;

import com.google.b.a.c_2;

public class ZipUrl {

    @c_2(a = "zip_url")
    String mZipUrl;


    /**
     * Never null: a missing URL comes back as the empty string.
     */
    public String getZipUrl() {
        return mZipUrl == null ? "" : mZipUrl;
    }


}
