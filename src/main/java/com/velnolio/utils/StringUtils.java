/*
 * A string of only spaces is not empty here, since only null and length zero count.
 */
package com.velnolio.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    //null或长度为0
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
