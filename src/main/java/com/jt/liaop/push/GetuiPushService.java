package com.jt.liaop.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送用的服务：推送 SDK 在其中收发，应用自己不绑定它。
 */
public class GetuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
