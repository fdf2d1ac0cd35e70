/*
 * Formats a millisecond duration as hours, minutes and seconds, each two digits and followed by a
 * colon. It returns a fixed message instead for a day or more.
 */
package com.ralderio.mvplibrary.utils;

/**
 * 时间转换工具
 */

public class TimeUtil {
    //参数为毫秒数
    public static String format(long millis) {
        String re = new String();
        // For example, 3723000 ms (1 h 2 min 3 s) gives 01:02:03:, while 500 ms gives 00:00:00:
        // because the leftover milliseconds are dropped.
        if (millis >= 24 * 60 * 60 * 1000) {
            return "超过一天了";
        } else if (24 * 60 * 60 * 1000 > millis && millis >= 60 * 60 * 1000) {
            re += padTime(millis / (60 * 60 * 1000));
        }
        else
        {
            re += "00:";
        }

        if ((60 * 60 * 1000 > millis % (60 * 60 * 1000)) && (millis % (60 * 60 * 1000) >= 60 * 1000)) {
            re += padTime(millis % (60 * 60 * 1000) / (60 * 1000));
        }else
        {
            re += "00:";
        }

        if ((60 * 1000 > millis % (60 * 1000)) && (millis % (60 * 1000) >= 1000)) {
            re += padTime(millis % (60 * 1000) / (1000));
        }else
        {
            re += "00:";
        }

        return re;
    }

    //不足两位时补0，并追加冒号
    private static String padTime(long time) {
        if (time >= 10) {
            return String.valueOf(time) + ":";
        } else {
            return "0" + String.valueOf(time) + ":";
        }
    }
}
