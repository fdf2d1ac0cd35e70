/*
 * Shows the no-network toast at most once per 5000 ms across all callers, tracked by one static
 * timestamp that starts at 0.
 */
package com.jt.liaop.core.utils;

import android.content.Context;

import com.jt.liaop.R;

public class NetworkNotifier {
    private static long lastNotifyTime = 0;
    /**
     * 通知用户无网络情况
     * 间隔某个时间后才会再次hint
     * @param context
     */
    public static void notifyNoNetwork(Context context){
        long now = System.currentTimeMillis();
        if( now - lastNotifyTime > 5000 ){
        	ToastUtil.showShortToast(context, R.string.notify_no_network);
            lastNotifyTime = now;
        }
    }
}
