/*
 * Reacts to each delivered broadcast by logging back into Agora when it is offline and a user
 * phone is stored. It then reads Wi‑Fi and mobile connection state: below API 21 it queries each
 * type directly, and from 21 up it walks every network returned by getAllNetworks.
 */
package com.jt.liaop.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.personal.login.LoginManager;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //TODO 监听网络的变化

        Log.d("hyq","广播执行");
        // Reconnects only when Agora reports offline and a phone is known, using the uid of the
        // user stored on the application.
        if(!AgoraManager.isOnline()){
            if(LoginManager.getInstance().hasUserPhone()){
                AgoraManager.loginAgora(HeydoApplication.instance.getUserInfo().getUser().get_uid());
            }
        }

        // getAllNetworks and getNetworkInfo(Network) need API 21, so older devices use the
        // per-type lookups.
        if (Build.VERSION.SDK_INT < 21) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo returns null for a type the device lacks, so null counts as not
            // connected.
            boolean wifiConnected = wifi != null && wifi.isConnected();
            boolean mobileConnected = mobile != null && mobile.isConnected();
            if (wifiConnected && mobileConnected) {
                //WIFI开 移动开

            } else if (wifiConnected && !mobileConnected) {
                //WIFI开 移动关

            } else if (!wifiConnected && mobileConnected) {
                //WIFI关 移动开

            } else {
                //WIFI关 移动关

            }
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network [] networks = manager.getAllNetworks();//只有API LEVEL 21以上才能使用
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < networks.length; i++) {
                NetworkInfo networkInfo = manager.getNetworkInfo(networks[i]);//只有API LEVEL 21以上才能使用
                // A network can disappear between getAllNetworks and this lookup, which then
                // yields null and is skipped.
                if (networkInfo != null) {
                    String typeName = networkInfo.getTypeName();//移动信号返回 "MOBILE", Wi-Fi热点信号 返回"WIFI"
                    boolean isConnected = networkInfo.isConnected();
                    sb.append(typeName + " connect is " + isConnected);
                }
            }
        }
    }
}
