/*
 * Accepts an address when, after trimming, it matches Patterns.EMAIL_ADDRESS; null or empty input
 * fails.
 */
package com.zenvelix.chinese.util;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator {

    public static boolean isValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
