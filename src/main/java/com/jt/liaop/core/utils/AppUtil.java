/*
 * Keeps a per-install id, builds a device description, stores and reads serialized objects in the
 * app's files directory, shows the soft keyboard and registers broadcast receivers. getGuid caches
 * its id in a static field backed by private preferences, so later calls read no storage.
 * saveObject and loadObject share one layout: each key is a file name under getFilesDir(), so a
 * key written by one is read back by the other.
 */
package com.jt.liaop.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jt.liaop.HeydoApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * 应用级工具：安装标识、设备信息、对象存取、软键盘、本应用广播的接收
 */
public class AppUtil {
    private static final String PREFS_NAME = "app_util";
    private static final String KEY_GUID = "guid";
    /**
     * Null until the first getGuid call, then held for the life of the process.
     */
    private static String guid;

    /**
     * 本次安装的唯一标识，首次调用时生成并保存，之后不变
     */
    public static synchronized String getGuid() {
        // The method is synchronized, so two threads calling at the same time cannot each generate
        // and store a different id.
        if (guid == null) {
            SharedPreferences sp = HeydoApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            guid = sp.getString(KEY_GUID, null);
            if (guid == null) {
                // A random UUID is 36 characters with four dashes; removing the dashes leaves 32
                // hex characters.
                guid = UUID.randomUUID().toString().replace("-", "");
                // commit() writes synchronously, so the id is on disk before it is returned and a
                // restart reads the same value.
                sp.edit().putString(KEY_GUID, guid).commit();
            }
        }
        return guid;
    }

    /**
     * 设备信息：厂商 型号 系统版本
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * 序列化保存到应用 files 目录，obj 为 null 时删除
     */
    public static void saveObject(Context context, String key, Object obj) {
        File file = new File(context.getFilesDir(), key);
        if (obj == null) {
            // Deleting a file that does not exist just returns false, so clearing an absent key
            // does nothing.
            file.delete();
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 saveObject 保存的对象，没有或读取失败返回 null
     */
    public static Object loadObject(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            Object obj = in.readObject();
            in.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 注册只收本应用广播的接收者：Android 13 起别的应用发不到这里
     */
    public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), so older systems take the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
