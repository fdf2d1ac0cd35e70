/*
 * Holds the shared TAG, which PrefsUtil uses as its preferences file name, and global mutable
 * switches.
 */
package com.ralderio.mvplibrary.config;

/**
 * 配置文件
 */
public class Config {
    public static final String TAG = "bais";
    public static boolean debug = false;

    public static class Switches{
        public static boolean enableFirst = true;
        public static boolean enableSecond = true;
    }

}
