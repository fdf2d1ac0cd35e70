/*
 * Reads and writes boolean flags in the private preferences file named by Config.TAG, reached
 * through AppContext, so AppContext.init must run first. Keys that are missing read as false.
 */
package com.ralderio.mvplibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralderio.mvplibrary.AppContext;
import com.ralderio.mvplibrary.config.Config;

/**
 * SharedPreferences工具
 */

public class PrefsUtil {

    public static boolean getBoolean(String key){
        return getPrefs().getBoolean(key,false);
    }

    public static void putBoolean(String key,boolean value){
        getPrefs().edit().putBoolean(key,value).apply();
    }

    private static SharedPreferences getPrefs(){
        return AppContext.getApplication().getSharedPreferences(Config.TAG,Context.MODE_PRIVATE);
    }
}
