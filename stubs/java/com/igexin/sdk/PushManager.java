// 代替个推推送 SDK 的 PushManager：本机造一次 clientId 并保存，别名存在 prefs 里。
// 推送服务器还没接上：reportAlias 是发给服务端的位置。
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_push";

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void bindAlias(Context context, String alias) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString("alias", alias).apply();
        reportAlias(clientId(prefs), alias, true);
    }

    public void unBindAlias(Context context, String alias, boolean thisClientOnly) {
        // 这里只有本机一个客户端，thisClientOnly 不影响结果
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().remove("alias").apply();
        reportAlias(clientId(prefs), alias, false);
    }

    /** clientId 第一次用到时生成，之后一直用同一个 */
    private String clientId(SharedPreferences prefs) {
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }

    /** 把 clientId 与别名的绑定（bound）或解绑告诉推送服务器；服务端替身接好后在这里发送 */
    private void reportAlias(String clientId, String alias, boolean bound) {
    }
}
