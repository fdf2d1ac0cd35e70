/*
 * Wraps the Logger library behind one static enabled flag. configure sets the flag and sets Logger
 * up for either full output or none. Each log method does nothing while the flag is false, and
 * AppContext.init calls configure(true).
 */
package com.ralderio.mvplibrary.utils;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

/**
 * 日志
 */

public class LogUtil {
    public static boolean enabled = false;
    public static void configure(boolean enabled){
        // This is an assignment, not a comparison: it stores the argument in enabled and then
        // branches on the stored value.
        if(LogUtil.enabled = enabled){
            //输出全部日志
            Logger.init("Rock")
                    .methodCount(2)
                    .logLevel(LogLevel.FULL)
                    .methodOffset(0);
        }else{
            //关闭日志
            Logger.init()
                    .methodCount(3)
                    .hideThreadInfo()
                    .logLevel(LogLevel.NONE)
                    .methodOffset(2);
        }
    }

    public static void debugWithArg(String msg, String tag) {
        if (enabled) {
            // msg is used as the format string, and tag is passed as its only format argument, not
            // as a Logger tag.
            Logger.d(msg, tag);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Logger.d(msg, new Object[0]);
        }
    }

    public static void error(Throwable throwable,String message, Object... args){
        if(enabled){
            Logger.e(throwable,message,args);
        }
    }

    public static void info(String message, Object... args) {
        if (enabled) {
            Logger.e(message, args);
        }
    }

    public static void warn(String message, Object... args) {
        if (enabled) {
            Logger.i(message, args);
        }
    }

    public static void warnSingle(String message){
        if(enabled){
            Logger.i(message);
        }
    }

    public static void verbose(String message, Object... args) {
        if (enabled) {
            Logger.v(message, args);
        }
    }

    public static void verboseSingle(String message) {
        if (enabled) {
            Logger.v(message);
        }
    }

    public static void debugFormat(String message, Object... args) {
        if (enabled) {
            Logger.v(message, args);
        }
    }

    public static void wtf(String message, Object... args) {
        if (enabled) {
            Logger.wtf(message, args);
        }
    }
}
