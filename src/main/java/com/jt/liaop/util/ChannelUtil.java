/*
 * Resolves the app's distribution channel once per process and caches it in a static field.
 * getChannel calls initChannel on first use. initChannel first tries the value saved in the
 * default SharedPreferences, then scans the installed APK for a marker entry, and finally falls
 * back to a fixed name. A channel found in the preferences or the APK is written back with the
 * current version code, so later launches of the same build skip the APK scan.
 */
package com.jt.liaop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velnolio.log.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    public final static String token = "YOUR_APP_TOKEN";
    private final static String channelKey = "channel";
    private final static String versionKey = "app_version";
    private static String channel;

    /**
     * Only the fallback name is not saved, so a build with no marker entry scans the APK again in
     * every new process.
     */
    private static void initChannel(Context context) {
        restoreChannel(context);
        if (TextUtils.isEmpty(channel)) {
            readChannelFromApk(context);
        }

        if (TextUtils.isEmpty(channel)) {
            channel = "chatpa";
        } else {
            saveChannel(context);
        }
    }


    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            initChannel(context);
        }
        return channel;
    }


    /**
     * Scans the entries of the installed APK file for the first name that starts with META-INF/xpp
     * and takes the text after its first underscore. For example, META-INF/xpp_store_2 splits into
     * META-INF/xpp, store and 2, giving store. With no match or no underscore the split has one
     * element and channel is left unchanged.
     */
    private static void readChannelFromApk(Context context) {

        String finalChannel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String apkPath = appinfo.sourceDir;

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/xpp")) {
                    finalChannel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = finalChannel.split("_");
        if (split != null && split.length >= 2) {
            Logger.debug("ChannelUtil", "split" + split.toString());
            channel = split[1];
            Logger.debug("ChannelUtil", "mChannel" + channel);
        }
    }


    private static void saveChannel(Context context) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(channelKey, channel);
        editor.putInt(versionKey, getVersionCode(context));
        editor.commit();

    }


    /**
     * Reads the saved channel only when a version code was stored and it equals the installed one.
     * After an app update the codes differ, so the channel is read from the new APK instead.
     */
    private static void restoreChannel(Context context) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int newVersionCode = getVersionCode(context);
        if (newVersionCode == -1) {
            return;
        }
        int oldVersionCode = sp.getInt(versionKey, -1);
        if (oldVersionCode == -1) {
            return;
        }
        if (newVersionCode == oldVersionCode) {
            channel = sp.getString(channelKey, "");
        }

    }

    /**
     * Returns -1 when the package info cannot be found, and restoreChannel treats that as no
     * usable cache.
     */
    private static int getVersionCode(Context context) {
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

}
