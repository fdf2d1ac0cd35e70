// Stand-in for the app's backend: the paths of messages, friends and notices.
package com.jt.liaop.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * batch/user/info: the profiles of the conversation list; message/check2: whether the current
 * user may chat with a peer freely (friends, or a pair unlocked by the gift), else the gift that
 * unlocks the chat; message/gift: the sender pays that gift to the receiver and the pair may chat.
 */
public final class MessageRoutes {

    private static final Map<ApiServer, MessageRoutes> ALL = new HashMap<>();

    private final ApiServer server;
    private final Gson gson = new Gson();
    /** The gift a stranger must send before chatting (price in hundredths). */
    public final JsonObject chatGift = new JsonObject();
    private final Set<String> unlocked = new HashSet<>();// "uid,uid" of pairs unlocked by the gift, both orders

    private MessageRoutes(ApiServer server) {
        this.server = server;
        chatGift.addProperty("name", "玫瑰");
        chatGift.addProperty("price", 100);
        chatGift.addProperty("logo", "");
        chatGift.addProperty("logo_small", "");
        chatGift.addProperty("charm_value", "10");
        chatGift.addProperty("wealth_value", "10");
    }

    static void install(ApiServer server) {
        MessageRoutes r = new MessageRoutes(server);
        synchronized (ALL) {
            ALL.put(server, r);
        }
        server.route("/batch/user/info", r::batchUserInfo);
        server.route("/message/check2", r::check);
        server.route("/message/gift", r::giveGift);
    }

    public static MessageRoutes of(ApiServer server) {
        synchronized (ALL) {
            return ALL.get(server);
        }
    }

    /** uids comma-separated; unknown uids are left out. */
    private Object batchUserInfo(Map<String, String> p) {
        if (server.userOfGuid(p.get("guid")) == null) {
            return ApiServer.fail("未登录");
        }
        JsonArray data = new JsonArray();
        for (String uid : p.getOrDefault("uids", "").split(",")) {
            User user = server.user(uid);
            if (user != null) {
                data.add(gson.toJsonTree(user));
            }
        }
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    private Object check(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        if (me == null) {
            return ApiServer.fail("未登录");
        }
        if (server.user(p.get("receive_id")) == null) {
            return ApiServer.fail("用户不存在");
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("friend_status", ImRelay.of(server).areFriends(me._uid, p.get("receive_id"))
                || unlocked.contains(me._uid + "," + p.get("receive_id")));
        o.add("gift", chatGift.deepCopy());
        return o;
    }

    /** receive_id: the peer; the sender's diamonds pay the chat gift to the peer. */
    private Object giveGift(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        User to = server.user(p.get("receive_id"));
        if (me == null || to == null) {
            return ApiServer.fail(me == null ? "未登录" : "用户不存在");
        }
        int price = chatGift.get("price").getAsInt();
        if (me.diamond < price) {
            return ApiServer.fail("余额不足");
        }
        me.diamond -= price;
        to.diamond += price;
        to.charm_value += chatGift.get("charm_value").getAsLong();
        MeRoutes.of(server).earn(to._uid, price);
        unlocked.add(me._uid + "," + to._uid);
        unlocked.add(to._uid + "," + me._uid);
        return ApiServer.ok();
    }
}
