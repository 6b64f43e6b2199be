package com.zenvelix.chinese.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    /**
     * Base64 of the UTF-8 bytes, with a trailing line break that callers trim; null gives null.
     */
    public static String encode(String text) {
        return text == null ? null
                : Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
    }
}
