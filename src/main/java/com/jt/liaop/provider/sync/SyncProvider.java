/*
 * Persists the server clock offset and hands it to the application. setTimestampDiff stores it,
 * getTimeOffset reads it back, and syncData pushes it into HeydoApplication, where request
 * timestamps add it.
 */
package com.jt.liaop.provider.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.jt.liaop.HeydoApplication;

/**
 * 服务器时间偏移（服务器秒 - 本地秒）：保存在 SharedPreferences，供请求时间戳使用
 */
public class SyncProvider {
    private static final String PREFS_NAME = "sync_data";
    private static final String KEY_TIME_OFFSET = "time_offset";
    private static SyncProvider instance;

    private SyncProvider() {
    }

    public static synchronized SyncProvider getInstance(Context context) {
        if (instance == null) {
            instance = new SyncProvider();
        }
        return instance;
    }

    public void setTimestampDiff(Context context, long diff) {
        // commit writes synchronously, so the value is on disk before the call returns.
        prefs(context).edit().putLong(KEY_TIME_OFFSET, diff).commit();
    }

    public int getTimeOffset(Context context) {
        // A missing key gives 0, meaning no correction; the stored long is narrowed to int.
        return (int) prefs(context).getLong(KEY_TIME_OFFSET, 0);
    }

    /**
     * 把保存的偏移交给 HeydoApplication，之后的请求时间戳都带上它
     */
    public void syncData(Context context) {
        HeydoApplication.instance.setServerTimeOffset(getTimeOffset(context));
    }

    private SharedPreferences prefs(Context context) {
        // Multi-process mode so that other processes read the same file.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }
}
