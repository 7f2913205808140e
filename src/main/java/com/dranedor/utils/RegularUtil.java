/*
 * Checks whether a string is an eleven-digit mobile number by the pattern below, treating null as
 * invalid.
 */
package com.dranedor.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtil {

    //大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private RegularUtil() {
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
