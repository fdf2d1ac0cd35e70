// Stand-in for the Tencent IM server: messages and friend links, relayed between the app's users.
package com.jt.liaop.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM server under im/... Each call but im/login carries the caller's identifier (uid) and
 * sig, checked against User.sig. A message is kept in the inbox of the user it is for until that
 * user's client fetches it (im/poll). Wire form of a message:
 * {id, from, to, time (s), descr, elems: [{type: "text", text} | {type: "custom", data (UTF-8
 * text), desc} | {type: "sound", data (base64), duration, uuid}]}.
 * Friend requests wait for the answer of the user they are for (TIM_FRIEND_NEED_CONFIRM, the
 * default allow type); friend links are mutual.
 * A second user can be played with the methods below or through HTTP.
 */
public class ImRelay {

    private static final Map<ApiServer, ImRelay> RELAYS = new HashMap<>();

    private final ApiServer server;
    private final Map<String, List<JsonObject>> inbox = new HashMap<>();// uid -> waiting messages
    private final Set<String> online = new HashSet<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> allowType = new HashMap<>();
    private final Map<String, Long> readMark = new HashMap<>();// uid -> pendencyReport time
    private long lastId;

    /** A friend request from -> to; decided once "to" agreed. */
    private static class Request {
        String from, to;
        long time, decideTime;
        boolean decided;
    }

    private ImRelay(ApiServer server) {
        this.server = server;
    }

    public static void install(ApiServer server) {
        ImRelay relay = new ImRelay(server);
        synchronized (RELAYS) {
            RELAYS.put(server, relay);
        }
        server.route("/im/login", relay::login);
        server.route("/im/logout", relay.authed(relay::logout));
        server.route("/im/send", relay.authed(relay::send));
        server.route("/im/poll", relay.authed(relay::poll));
        server.route("/im/friend/allow", relay.authed(relay::allow));
        server.route("/im/friend/add", relay.authed(relay::add));
        server.route("/im/friend/delete", relay.authed(relay::delete));
        server.route("/im/friend/check", relay.authed(relay::check));
        server.route("/im/friend/response", relay.authed(relay::response));
        server.route("/im/friend/list", relay.authed(relay::list));
        server.route("/im/friend/future", relay.authed(relay::future));
        server.route("/im/friend/future/delete", relay.authed(relay::futureDelete));
        server.route("/im/friend/report", relay.authed(relay::report));
    }

    /** The relay of a server, for tests. */
    public static ImRelay of(ApiServer server) {
        synchronized (RELAYS) {
            return RELAYS.get(server);
        }
    }

    // ---- for tests: the second user ----

    /** Sends a text message from one user to another, as that user's client would. */
    public JsonObject send(String fromUid, String toUid, String text) {
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "text");
        elem.addProperty("text", text);
        return sendElem(fromUid, toUid, elem);
    }

    /** Sends a custom message (the app's JSON, e.g. a gift) with its push description. */
    public JsonObject sendCustom(String fromUid, String toUid, String json, String desc) {
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "custom");
        elem.addProperty("data", json);
        elem.addProperty("desc", desc);
        return sendElem(fromUid, toUid, elem);
    }

    /** The messages waiting for a user (not yet fetched by the user's client), oldest first. */
    public List<JsonObject> messagesFor(String uid) {
        synchronized (server) {
            return new ArrayList<>(box(uid));
        }
    }

    /** Fetches (and removes) the messages waiting for a user, as that user's client would. */
    public List<JsonObject> takeMessages(String uid) {
        synchronized (server) {
            List<JsonObject> taken = new ArrayList<>(box(uid));
            box(uid).clear();
            return taken;
        }
    }

    /** A friend request from one user to another; returns the TIMFriendStatus name. */
    public String friendRequest(String fromUid, String toUid) {
        synchronized (server) {
            return addFriend(fromUid, toUid);
        }
    }

    /** The user agrees to the request of fromUid; false if there is none. */
    public boolean acceptFriend(String uid, String fromUid) {
        synchronized (server) {
            return agree(uid, fromUid);
        }
    }

    public boolean areFriends(String uid, String otherUid) {
        synchronized (server) {
            return friendsOf(uid).contains(otherUid);
        }
    }

    /** Whether a request from fromUid to toUid waits for an answer. */
    public boolean hasPendingRequest(String fromUid, String toUid) {
        synchronized (server) {
            Request r = request(fromUid, toUid);
            return r != null && !r.decided;
        }
    }

    public boolean isOnline(String uid) {
        synchronized (server) {
            return online.contains(uid);
        }
    }

    // ---- routes ----

    private interface UserHandler {
        Object handle(String uid, Map<String, String> p);
    }

    private ApiServer.Handler authed(UserHandler h) {
        return p -> {
            String uid = p.get("identifier");
            User user = uid == null ? null : server.user(uid);
            // The sig is only compared as a plain string with the one stored for the user. Tencent
            // IM instead checks a signed UserSig and its expiry.
            if (user == null || user.sig == null || !user.sig.equals(p.get("sig"))) {
                return fail(6001, "sig 无效");
            }
            return h.handle(uid, p);
        };
    }

    private Object login(Map<String, String> p) {
        String uid = p.get("identifier");
        User user = uid == null ? null : server.user(uid);
        if (user == null) {
            return fail(6002, "用户不存在");
        }
        if (user.sig == null || !user.sig.equals(p.get("sig"))) {
            return fail(6001, "sig 无效");
        }
        online.add(uid);
        return ApiServer.ok();
    }

    private Object logout(String uid, Map<String, String> p) {
        online.remove(uid);
        return ApiServer.ok();
    }

    private Object send(String uid, Map<String, String> p) {
        String to = p.get("to");
        if (to == null || server.user(to) == null) {
            return fail(6002, "用户不存在");
        }
        JsonObject msg = JsonParser.parseString(p.get("msg")).getAsJsonObject();
        // An online message reaches only a user who is logged in now.
        if ("1".equals(p.get("online")) && !online.contains(to)) {
            return withTime(ApiServer.ok(), System.currentTimeMillis() / 1000);
        }
        JsonObject stored = store(uid, to, msg);
        return withTime(ApiServer.ok(), stored.get("time").getAsLong());
    }

    private Object poll(String uid, Map<String, String> p) {
        JsonArray messages = new JsonArray();
        for (JsonObject m : box(uid)) {
            messages.add(m);
        }
        box(uid).clear();
        JsonObject o = ApiServer.ok();
        o.add("messages", messages);
        return o;
    }

    private Object allow(String uid, Map<String, String> p) {
        allowType.put(uid, p.get("type"));
        return ApiServer.ok();
    }

    private Object add(String uid, Map<String, String> p) {
        JsonArray results = new JsonArray();
        for (String id : ids(p)) {
            results.add(result(id, addFriend(uid, id)));
        }
        return withResults(results);
    }

    private Object delete(String uid, Map<String, String> p) {
        JsonArray results = new JsonArray();
        for (String id : ids(p)) {
            friendsOf(uid).remove(id);
            friendsOf(id).remove(uid);
            results.add(result(id, "TIM_FRIEND_STATUS_SUCC"));
        }
        return withResults(results);
    }

    private Object check(String uid, Map<String, String> p) {
        JsonArray results = new JsonArray();
        for (String id : ids(p)) {
            JsonObject r = new JsonObject();
            r.addProperty("identifier", id);
            // Only BOTH or NONE is answered, since links here are always mutual. Tencent IM can
            // also report a one-way relation (MY_UNI, OTHER_UNI).
            r.addProperty("relation", friendsOf(uid).contains(id) ? "TIM_FRIEND_RELATION_TYPE_BOTH" : "TIM_FRIEND_RELATION_TYPE_NONE");
            results.add(r);
        }
        return withResults(results);
    }

    private Object response(String uid, Map<String, String> p) {
        String from = p.get("id");
        Request r = request(from, uid);
        if (r == null || r.decided) {
            return fail(6003, "没有该好友请求");
        }
        if ("AgreeAndAdd".equals(p.get("type"))) {
            agree(uid, from);
        } else {
            requests.remove(r);
        }
        JsonObject o = ApiServer.ok();
        o.add("result", result(from, "TIM_FRIEND_STATUS_SUCC"));
        return o;
    }

    private Object list(String uid, Map<String, String> p) {
        JsonArray ids = new JsonArray();
        for (String id : friendsOf(uid)) {
            ids.add(id);
        }
        JsonObject o = ApiServer.ok();
        o.add("friends", ids);
        return o;
    }

    /** Incoming requests: flag 1 = waiting for an answer, 8 = agreed; newest first. */
    private Object future(String uid, Map<String, String> p) {
        long flags = Long.parseLong(p.get("flags"));
        int count = Integer.parseInt(p.get("count"));
        long mark = readMark.containsKey(uid) ? readMark.get(uid) : 0;
        JsonArray items = new JsonArray();
        int decideUnread = 0, pendencyUnread = 0;
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (!r.to.equals(uid)) {
                continue;
            }
            if (r.decided ? r.decideTime > mark : r.time > mark) {
                if (r.decided) decideUnread++; else pendencyUnread++;
            }
            if ((flags & (r.decided ? 8 : 1)) != 0 && items.size() < count) {
                JsonObject item = new JsonObject();
                item.addProperty("identifier", r.from);
                item.addProperty("type", r.decided ? "TIM_FUTURE_FRIEND_DECIDE_TYPE" : "TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE");
                item.addProperty("time", r.time);
                items.add(item);
            }
        }
        JsonObject o = ApiServer.ok();
        o.add("items", items);
        o.addProperty("decide_unread", decideUnread);
        o.addProperty("pendency_unread", pendencyUnread);
        return o;
    }

    /** Removes incoming requests from the lists: type "decide" (agreed) or "pendency" (waiting). */
    private Object futureDelete(String uid, Map<String, String> p) {
        boolean decided = "decide".equals(p.get("type"));
        JsonArray results = new JsonArray();
        for (String id : ids(p)) {
            Request r = request(id, uid);
            if (r != null && r.decided == decided) {
                requests.remove(r);
            }
            results.add(result(id, "TIM_FRIEND_STATUS_SUCC"));
        }
        return withResults(results);
    }

    private Object report(String uid, Map<String, String> p) {
        readMark.put(uid, Long.parseLong(p.get("time")));
        return ApiServer.ok();
    }

    // ---- state ----

    private JsonObject sendElem(String fromUid, String toUid, JsonObject elem) {
        JsonObject msg = new JsonObject();
        JsonArray elems = new JsonArray();
        elems.add(elem);
        msg.add("elems", elems);
        synchronized (server) {
            return store(fromUid, toUid, msg);
        }
    }

    private JsonObject store(String from, String to, JsonObject msg) {
        msg.addProperty("from", from);
        msg.addProperty("to", to);
        msg.addProperty("time", System.currentTimeMillis() / 1000);
        if (!msg.has("id")) {
            msg.addProperty("id", ++lastId);
        }
        box(to).add(msg);
        return msg;
    }

    private String addFriend(String from, String to) {
        if (friendsOf(from).contains(to)) {
            return "TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND";
        }
        String allow = allowType.get(to);
        if (allow != null && !allow.equals("TIM_FRIEND_NEED_CONFIRM")) {
            link(from, to);
            return "TIM_FRIEND_STATUS_SUCC";
        }
        Request r = request(from, to);
        if (r == null) {
            r = new Request();
            r.from = from;
            r.to = to;
            requests.add(r);
        }
        r.decided = false;
        r.time = System.currentTimeMillis() / 1000;
        return "TIM_ADD_FRIEND_STATUS_PENDING";
    }

    private boolean agree(String uid, String from) {
        Request r = request(from, uid);
        if (r == null || r.decided) {
            return false;
        }
        r.decided = true;
        r.decideTime = System.currentTimeMillis() / 1000;
        link(from, uid);
        return true;
    }

    private void link(String a, String b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    private Request request(String from, String to) {
        for (Request r : requests) {
            if (r.from.equals(from) && r.to.equals(to)) {
                return r;
            }
        }
        return null;
    }

    private Set<String> friendsOf(String uid) {
        return friends.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private List<JsonObject> box(String uid) {
        return inbox.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static List<String> ids(Map<String, String> p) {
        String ids = p.get("ids");
        return ids == null || ids.isEmpty() ? new ArrayList<>() : Arrays.asList(ids.split(","));
    }

    private static JsonObject result(String id, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("identifier", id);
        r.addProperty("status", status);
        return r;
    }

    private static JsonObject withResults(JsonElement results) {
        JsonObject o = ApiServer.ok();
        o.add("results", results);
        return o;
    }

    private static JsonObject withTime(JsonObject o, long time) {
        o.addProperty("time", time);
        return o;
    }

    private static JsonObject fail(int code, String error) {
        JsonObject o = ApiServer.fail(error);
        o.addProperty("code", code);
        return o;
    }
}
