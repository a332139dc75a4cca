/*
 * Static checks for mainland mobile numbers and for emptiness across strings, collections, maps
 * and arrays.
 */
package com.velnoza.rushschool.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 校验工具
 */
public class CheckUtil {

    /**
     * Eleven digits in total: a 1, then a digit from 3 to 9, then nine more. For example
     * 13900000000 matches and 12900000000 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否是手机号码（中国大陆11位）
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
    }

    /**
     * 是否为空：null、空字符串、空集合、空数组为空；数字（包括0）和其它对象不为空
     */
    public static boolean isNullOrEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            // Text made only of whitespace counts as empty.
            return obj.toString().trim().length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }
}
