// 代替个推推送 SDK 的 PushManager：本机造一次 clientId 并保存，别名存在 prefs 里。
// 推送服务器是服务端替身（系统属性 liaop.server 指向它）：reportAlias 把绑定 POST 到 push/alias；
// initialize 之后每秒从 push/poll 取推给本机 clientId 的透传消息，交给应用的推送服务。
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.agora.AgoraHttp;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_push";

    private final ScheduledExecutorService worker = AgoraHttp.thread("getui-stand-in");
    private Context context;
    private Class<?> service;
    private String clientId;
    private ScheduledFuture<?> poll;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** 启动推送：clientId 交给应用的推送服务（GTIntentService），之后推给它的透传消息也交给它 */
    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        this.context = context.getApplicationContext();
        service = userServiceClass;
        clientId = clientId(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
        deliver(new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        if (poll == null) {
            poll = worker.scheduleWithFixedDelay(this::fetch, 1, 1, TimeUnit.SECONDS);
        }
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
        worker.execute(() -> {
            try {
                AgoraHttp.post("push/alias", "client_id", clientId, "alias", alias, "bound", bound ? "1" : "0");
            } catch (Exception e) {
                // 推送服务器不可达：别名只留在本机
            }
        });
    }

    /** 取推给本机 clientId 的透传消息（后台线程）；取不到时下一轮再取 */
    private void fetch() {
        try {
            JsonObject reply = AgoraHttp.post("push/poll", "client_id", clientIdNow());
            for (JsonElement payload : reply.getAsJsonArray("payloads")) {
                deliver(new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getAsString().getBytes(StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            // 下一轮再取
        }
    }

    private synchronized String clientIdNow() {
        return clientId;
    }

    /** 在主线程启动应用的推送服务，把 intent 交给它 */
    private synchronized void deliver(final Intent intent) {
        final Context to = context;
        intent.setClass(to, service);
        new Handler(Looper.getMainLooper()).post(() -> to.startService(intent));
    }
}
