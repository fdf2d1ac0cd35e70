// 代替个推推送 SDK 的 PushManager：本机造一次 clientId 并保存，别名存在 prefs 里。
// 推送服务器是服务端替身（系统属性 liaop.server 指向它）：reportAlias 把绑定 POST 到 push/alias。
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

    /** 在后台线程把 clientId 与别名的绑定（bound）或解绑告诉推送服务器；没有服务器时不发 */
    private void reportAlias(final String clientId, final String alias, final boolean bound) {
        final String server = System.getProperty("liaop.server");
        if (server == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(server + "push/alias").openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String form = "client_id=" + URLEncoder.encode(clientId, "UTF-8") + "&alias="
                            + URLEncoder.encode(alias == null ? "" : alias, "UTF-8") + "&bound=" + (bound ? "1" : "0");
                    conn.getOutputStream().write(form.getBytes("UTF-8"));
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException e) {
                    // 推送服务器不可达：别名只留在本机
                }
            }
        }).start();
    }
}
