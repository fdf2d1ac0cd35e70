/*
 * Reports offline push as enabled exactly while the application flag says the app is in the
 * background.
 */
package com.jt.liaop.push;

import com.jt.liaop.HeydoApplication;

/**
 * 离线推送：应用在后台时，新消息由离线推送（个推）通知，本地不再弹通知。
 */
public class PushConfig {
    private static final PushConfig INSTANCE = new PushConfig();

    public static PushConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return HeydoApplication.inBackground;
    }
}
