/*
 * Thin static wrappers that pass a tag and message to the matching android.util.Log level: e to
 * error, debug to debug and info to info.
 */
package com.velnolio.log;

import android.util.Log;

/**
 * 日志工具，统一输出到 android.util.Log
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
