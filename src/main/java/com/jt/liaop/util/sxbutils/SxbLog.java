/*
 * Offers static logging methods that always write to Android's log and also pass the entry to
 * LogWriter.write when the shared level allows it. The level lives in one static field, so
 * setLevel affects every later call from any caller. Levels are compared by enum ordinal, so a
 * higher setting writes more: with WARN, warn and error go to LogWriter but debug and verbose do
 * not. logException skips the level check, and getTimeStamp builds a short
 * minute:second:millisecond string.
 */
package com.jt.liaop.util.sxbutils;

import android.util.Log;

import java.util.Calendar;

public class SxbLog {

    /**
     * Declaration order matters: the ordinal checks rely on OFF=0, ERROR=1, WARN=2, DEBUG=3,
     * INFO=4.
     */
    public enum SxbLogLevel {
        OFF, ERROR, WARN, DEBUG, INFO
    }

    /**
     * Starts at INFO, the highest ordinal, so every level method passes its entries to LogWriter
     * until setLevel lowers it.
     */
    private static SxbLogLevel level = SxbLogLevel.INFO;

    public static String[] getLevelNames() {
        SxbLogLevel[] values = SxbLogLevel.values();
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i].toString();
        }

        return result;
    }

    /**
     * The change is reported through warn after the field is set, so it reaches LogWriter only
     * when the new level is WARN or higher.
     */
    public static void setLevel(SxbLogLevel level) {
        SxbLog.level = level;
        warn("Log","change log level: " + String.valueOf(level));
    }

    public static void verbose(String tag, String logs) {
        Log.v(tag, logs);
        // Only INFO passes this check, so verbose and info output reach LogWriter only at the most
        // detailed level.
        if (level.ordinal() >= SxbLogLevel.INFO.ordinal()) {
            LogWriter.write("", tag, logs, null);
        }
    }
    public static void info(String tag, String logs) {
        verbose(tag, logs);
    }

    public static void debug(String tag, String logs) {
        Log.d(tag, logs);
        if (level.ordinal() >= SxbLogLevel.DEBUG.ordinal()) {
            LogWriter.write("", tag, logs, null);
        }
    }

    public static void warn(String tag, String logs) {
        Log.w(tag, logs);
        if (level.ordinal() >= SxbLogLevel.WARN.ordinal()) {
            LogWriter.write("", tag, logs, null);
        }
    }

    public static void error(String tag, String logs) {
        Log.e(tag, logs);
        if (level.ordinal() >= SxbLogLevel.ERROR.ordinal()) {
            LogWriter.write("", tag, logs, null);
        }
    }

    /**
     * No level check here, so exceptions reach LogWriter even when the level is OFF.
     */
    public static void logException(String tag, String logs, Exception exception) {
        LogWriter.write("", tag, logs, exception);
    }

    public static String getTimeStamp(){
        long timeInMillis = System.currentTimeMillis();
        Log.v("Test",String.valueOf(timeInMillis));
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(timeInMillis);
        int minute = rightNow.get(Calendar.MINUTE);//当前时间的分
        int second = rightNow.get(Calendar.SECOND);//秒
        int milisecond = rightNow.get(Calendar.MILLISECOND);//毫秒
        // Fields are not zero-padded: 5 minutes, 3 seconds, 7 ms gives "5:3:7".
        return minute + ":" + second + ":" + milisecond;
    }
}
