/*
 * Reuses one Toast for every message. The first call creates it on the application context, and
 * later calls only change its text and duration. As a result, a new message takes over the toast
 * that is already showing. Every show method goes through makeToast, and resource ids are turned
 * into text first.
 */
package com.ralderio.mvplibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.ralderio.mvplibrary.AppContext;

/**
 * 防止多次调用Toast不消失
 */
public class ToastUtil {
    private static Toast toast = null;

    private static Toast makeToast(CharSequence msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.getApplication(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static void show(CharSequence msg){
        makeToast(msg, Toast.LENGTH_SHORT).show();
    }
    public static void showResId(int msgId){
        makeToast(AppContext.getApplication().getResources().getText(msgId), Toast.LENGTH_SHORT).show();
    }
    public static void showLong(CharSequence msg){
        makeToast(msg,Toast.LENGTH_LONG).show();
    }
    public static void showLongResId(int resId){
        makeToast(AppContext.getApplication().getResources().getText(resId),Toast.LENGTH_LONG).show();
    }
    public static void showWithDuration(CharSequence msg, int duration){
        makeToast(msg, duration).show();
    }
    public static void showWithContext(Context context, int msgId, int duration){
        // Only the text lookup uses the given context. The Toast itself is still created on the
        // application context the first time.
        makeToast(context.getResources().getText(msgId), duration).show();
    }
}
