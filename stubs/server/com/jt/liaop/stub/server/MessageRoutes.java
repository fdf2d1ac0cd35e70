// Stand-in for the app's backend: the paths of messages, friends and notices.
package com.jt.liaop.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * batch/user/info: the profiles of the conversation list; message/check2: whether the current
 * user may chat with a peer freely (friends), else the gift that unlocks the chat.
 * Also user/report and homepage, which the chat screen calls (see the marked part).
 */
public final class MessageRoutes {

    private static final Map<ApiServer, MessageRoutes> ALL = new HashMap<>();

    private final ApiServer server;
    private final Gson gson = new Gson();
    /** The gift a stranger must send before chatting (price in hundredths). */
    public final JsonObject chatGift = new JsonObject();
    /** Report reasons by scene (0 home page, 1 chat, 2/3 calls). */
    public final Map<String, List<String>> reportReasons = new HashMap<>();
    private final List<String[]> reports = new ArrayList<>();// {user_id, report_id, reason, type}

    private MessageRoutes(ApiServer server) {
        this.server = server;
        chatGift.addProperty("name", "玫瑰");
        chatGift.addProperty("price", 100);
        chatGift.addProperty("logo", "");
        chatGift.addProperty("logo_small", "");
        chatGift.addProperty("charm_value", "10");
        chatGift.addProperty("wealth_value", "10");
        List<String> reasons = Arrays.asList("有意拉往其他平台", "恶意欺骗礼物", "言语存在无端谩骂");
        for (String type : new String[]{"0", "1", "2", "3"}) {
            reportReasons.put(type, new ArrayList<>(reasons));
        }
    }

    static void install(ApiServer server) {
        MessageRoutes r = new MessageRoutes(server);
        synchronized (ALL) {
            ALL.put(server, r);
        }
        server.route("/batch/user/info", r::batchUserInfo);
        server.route("/message/check2", r::check);
        // ---- paths of the user pages (UserRoutes) that the chat screen calls too; may duplicate ----
        server.route("/user/report", r::report);
        server.route("/homepage", r::homepage);
    }

    public static MessageRoutes of(ApiServer server) {
        synchronized (ALL) {
            return ALL.get(server);
        }
    }

    /** Reports made so far: {user_id, report_id, reason, type}. */
    public List<String[]> reports() {
        synchronized (server) {
            return new ArrayList<>(reports);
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
        o.addProperty("friend_status", ImRelay.of(server).areFriends(me._uid, p.get("receive_id")));
        o.add("gift", chatGift.deepCopy());
        return o;
    }

    // ---- user pages (UserRoutes): the chat screen calls these too ----

    /** GET {guid, type}: the reasons of a scene; POST {guid, user_id, report_id, report_uid (reason), type}: a report. */
    private Object report(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        if (me == null) {
            return ApiServer.fail("未登录");
        }
        if (!p.containsKey("report_uid")) {
            JsonArray data = new JsonArray();
            for (String reason : reportReasons.getOrDefault(p.get("type"), new ArrayList<>())) {
                JsonObject o = new JsonObject();
                o.addProperty("content", reason);
                data.add(o);
            }
            JsonObject o = ApiServer.ok();
            o.add("data", data);
            return o;
        }
        if (server.user(p.get("report_id")) == null) {
            return ApiServer.fail("被举报的用户不存在");
        }
        reports.add(new String[]{me._uid, p.get("report_id"), p.get("report_uid"), p.get("type")});
        return ApiServer.ok();
    }

    /** {home_id, guid, need_follow}: audio_status 1 (online) while the user is logged in to IM, else 0. */
    private Object homepage(Map<String, String> p) {
        User user = server.user(p.get("home_id"));
        if (user == null) {
            return ApiServer.fail("用户不存在");
        }
        JsonObject data = new JsonObject();
        data.add("user", gson.toJsonTree(user));
        data.addProperty("is_followed", Integer.parseInt(user.is_followed));
        data.addProperty("audio_status", ImRelay.of(server).isOnline(user._uid) ? 1 : 0);
        data.add("picture", new JsonArray());
        data.add("personal_tags", new JsonArray());
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }
}
