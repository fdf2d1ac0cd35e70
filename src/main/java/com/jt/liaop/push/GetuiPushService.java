/*
 * Push entry point. The client id is saved so it can be uploaded at login. Each pass-through
 * payload is decoded as UTF-8 JSON into a PushEntity and shown as a notification with its title,
 * text and an intent for the target activity.
 */
package com.jt.liaop.push;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.PushEntity;

import java.nio.charset.StandardCharsets;

/**
 * 个推推送用的服务：推送 SDK 把 clientId 和透传消息交给它，应用自己不绑定它。
 */
public class GetuiPushService extends GTIntentService {

    /**
     * Every push notification shown here uses this same id.
     */
    private static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // 登录时从这里读出上传
        context.getSharedPreferences("need_upload", Context.MODE_PRIVATE).edit().putString("client_id", clientid).apply();
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        PushEntity push = JsonDao.gson.fromJson(new String(msg.getPayload(), StandardCharsets.UTF_8), PushEntity.class);
        PushNotifications.showNotification(context, NOTIFICATION_ID, push.title, push.content, PushNotifications.buildActivityIntent(context, push));
    }
}
