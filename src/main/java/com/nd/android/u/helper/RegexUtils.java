/*
 * Tests whether a string consists only of ASCII digits.
 */
package com.nd.android.u.helper;

import java.util.regex.Pattern;

/**    
 * 数字验证类
 */
public class RegexUtils {
    /**    
 * <p>判断字符串是否未数字</p>    
 *    
 * @param str
 * @return    
 *
 */
    public static boolean isNumeric(String str) {
        if (str == null)
            return false;
        // The * quantifier lets "" match and return true, which JSONObjecthelper excludes with its
        // own empty check.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }    

}
