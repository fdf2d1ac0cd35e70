/*
 * Decides whether the user may enter a live room and shows a blocking dialog when not.
 * checkLevelLimit compares the user's level with minLevel, which stays 0 until setMinLevel is
 * called, and only when that passes asks checkForbidden whether this room was banned for the user
 * within the last two hours. saveForbidTime records such a ban in SharedPreferences and in a
 * static cache that checkForbidden consults first. All state is static, so every caller in the
 * process shares the cache, the minimum level and one dialog.
 */
package com.jt.liaop.live.room;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;

/**
 * module：直播等级限制检测类
 */
public class LiveRestrictionChecker {


    private static final String roomPrefsName = "room_manage";
    private static final String timeKey = "time";
    private static final String idKey = "id";
    /**
     * One dialog is shared by both checks and is rebuilt when the caller's Context changes.
     */
    private static AlertDialog dialog;

    private static int minLevel;

    private static long lastForbidTime = -1;
    private static String lastRoomId;

    /**
     * Returns true only when the level check passes and the room is not forbidden; with minLevel 5
     * and userLevel 3 the level dialog shows and false returns without consulting the forbid
     * record.
     */
    public static boolean checkLevelLimit(Context context, int userLevel, String roomId){
        boolean canEnter = true;

        if(userLevel < minLevel){
            if(needsNewDialog(context)){
                dialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.title_live_level_limit)
                        .setMessage(context.getString(R.string.content_live_level_limit, HeydoApplication.instance.getLevel()))
                        .setPositiveButton(R.string.positive_button_live_level_limit, null)
                        .create();
                // Touching outside does not dismiss it; only the positive button, which has no
                // listener, closes it.
                dialog.setCanceledOnTouchOutside(false);
            } else {
                // The shared dialog may still carry the forbid text, so both title and message are
                // reset before reuse.
                dialog.setTitle(R.string.title_live_level_limit);
                dialog.setMessage(context.getString(R.string.content_live_level_limit, HeydoApplication.instance.getLevel()));
            }
            dialog.show();
            canEnter = false;
        } else {
            if(checkForbidden(context, roomId)){
                canEnter = false;
            }
        }
        return canEnter;
    }

    public static boolean checkForbidden(Context context, String roomId){
        boolean isForbidden = false;
        SharedPreferences prefs = context.getSharedPreferences(roomPrefsName, Context.MODE_PRIVATE);
        // The cache is reloaded when empty or when roomId differs from the cached id; a forbid
        // applies only when the stored id matches roomId.
        if(lastForbidTime == -1 || lastRoomId == null || !lastRoomId.equals(roomId)){
            lastForbidTime = prefs.getLong(timeKey, 0);
            lastRoomId = prefs.getString(idKey, "");
        }

        // 120 * 60 * 1000 is 7,200,000 ms: a ban saved 90 minutes ago still blocks, one saved 121
        // minutes ago does not.
        if(lastRoomId.equals(roomId) && System.currentTimeMillis() - lastForbidTime < 120 * 60 * 1000){ //两小时
            if(needsNewDialog(context)){
                dialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.title_forbid_live)
                        .setMessage(R.string.content_forbid_live)
                        .setPositiveButton(R.string.positive_button_live_level_limit, null)
                        .create();
                dialog.setCanceledOnTouchOutside(false);
            } else {
                dialog.setTitle(R.string.title_forbid_live);
                dialog.setMessage(context.getString(R.string.content_forbid_live));
            }
            dialog.show();
            isForbidden = true;
        } else {
            SharedPreferences.Editor editor= prefs.edit();
            editor.clear();
        }
        return isForbidden;
    }

    /**
     * Stores wall-clock millis, compared against System.currentTimeMillis in checkForbidden; the
     * static cache is updated as well.
     */
    public static void saveForbidTime(Context context,  String roomId){
        SharedPreferences prefs = context.getSharedPreferences(roomPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= prefs.edit();
        long now = System.currentTimeMillis();
        editor.putLong(timeKey, now);
        editor.putString(idKey, roomId);
        // commit writes synchronously, so the ban is on disk before this method returns.
        editor.commit();
        // Updating the cache lets the next checkForbidden for the same room skip the preference
        // read.
        lastForbidTime = now;
        lastRoomId = roomId;
    }

    private static boolean needsNewDialog(Context context){
        if(dialog == null){
            return true;
        }
        // AlertDialog wraps the Context it was built with, so the wrapper's base context is
        // compared; a dialog built for another Context is rebuilt rather than reused.
        Context dialogContext = dialog.getContext();
        return !(dialogContext instanceof ContextWrapper)
                || ((ContextWrapper) dialogContext).getBaseContext() != context;
    }

    public static void setMinLevel(int min){
        minLevel = min;
    }

}
