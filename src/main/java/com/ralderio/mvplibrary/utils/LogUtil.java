package com.ralderio.mvplibrary.utils;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

/**
 * 日志
 */

public class LogUtil {
    public static boolean enabled = false;
    public static void configure(boolean enabled){
        // This is an assignment, not a comparison: it stores the flag and then branches on its new
        // value.
        if(LogUtil.enabled = enabled){
            //输出全部日志
            Logger.a("Rock")
                    .b(2)
                    .a(LogLevel.FULL)
                    .c(0);
        }else{
            //关闭日志
            Logger.a()
                    .b(3)
                    .a()
                    .a(LogLevel.NONE)
                    .c(2);
        }
    }

    /**
     * Every method below does nothing while logging is disabled, even though configure already
     * sets the logger level.
     */
    public static void debugWithArg(String msg, String tag) {
        if (enabled) {
            Logger.a(msg, tag);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Logger.a(msg, new Object[0]);
        }
    }

    public static void error(Throwable throwable,String message, Object... args){
        if(enabled){
            Logger.a(throwable,message,args);
        }
    }

    public static void info(String message, Object... args) {
        if (enabled) {
            Logger.b(message, args);
        }
    }

    public static void warn(String message, Object... args) {
        if (enabled) {
            Logger.c(message, args);
        }
    }

    public static void warnSingle(String message){
        if(enabled){
            Logger.c(message);
        }
    }

    public static void verbose(String message, Object... args) {
        if (enabled) {
            Logger.d(message, args);
        }
    }

    public static void verboseSingle(String message) {
        if (enabled) {
            Logger.d(message);
        }
    }

    /**
     * Uses the same call as verbose, so both log at the same level.
     */
    public static void debugFormat(String message, Object... args) {
        if (enabled) {
            Logger.d(message, args);
        }
    }

    public static void wtf(String message, Object... args) {
        if (enabled) {
            Logger.f(message, args);
        }
    }
}
