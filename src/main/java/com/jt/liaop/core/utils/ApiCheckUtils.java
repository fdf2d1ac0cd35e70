/*
 * Loads the native apicheckjni library when the class initializes and exposes one native method.
 */
package com.jt.liaop.core.utils;

public class ApiCheckUtils {
    static {
        System.loadLibrary("apicheckjni");
    }

    public static native String getInfoMD5(String info);

}
