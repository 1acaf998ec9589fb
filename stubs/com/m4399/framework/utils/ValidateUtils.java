// Stands in for the host's framework (com.m4399.framework.utils.ValidateUtils): contact formats.
package com.m4399.framework.utils;

import java.util.regex.Pattern;

public class ValidateUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isPhoneNum(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /**
     * 5 to 11 digits, not starting with 0.
     */
    public static boolean isQQNumber(String text) {
        return text != null && QQ.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
