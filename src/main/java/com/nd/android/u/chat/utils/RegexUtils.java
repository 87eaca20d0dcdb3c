/*
 * Digits-only test: null is false, and "[0-9]*" accepts only ASCII digits, so "-1" and "1.5" fail
 * while the empty string passes.
 */
package com.nd.android.u.chat.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    public static boolean isNumeric(String str) {
        if(str == null)
            return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
