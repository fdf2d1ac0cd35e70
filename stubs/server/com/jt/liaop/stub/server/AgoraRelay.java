// Stand-in for Agora's signalling and RTC servers: logins, channels, invitations and data-stream
// messages relayed between accounts (paths agora/...), with plain methods for a test to play one side.
package com.jt.liaop.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Signalling: an account logs in and gets a uid; what happens to it (channel joins and leaves,
 * invitations and their answers) waits in its event list until it fetches it (eventsFor). An
 * invitation reaches only an account that is logged in. RTC: each channel's users (by uid) with
 * whether they send video, and the data-stream messages waiting for each of them.
 * A refusal is an IllegalStateException with the reason; its route answers fail(reason).
 */
public class AgoraRelay {

    private static final Map<ApiServer, AgoraRelay> relays = Collections.synchronizedMap(new WeakHashMap<>());

    // 信令
    private final Map<String, Integer> uids = new HashMap<>();// logged-in account -> uid
    private final Map<String, List<JsonObject>> events = new HashMap<>();// logged-in account -> events not fetched yet
    private final Map<String, Set<String>> channels = new HashMap<>();// channel -> accounts in it
    private final Set<List<String>> invites = new HashSet<>();// [channel, inviter, invitee] not answered yet
    private int uidCount;
    // RTC: channel -> uid -> user
    private final Map<String, Map<Integer, RtcUser>> rtc = new HashMap<>();

    private static class RtcUser {
        boolean video;
        JsonArray messages = new JsonArray();
    }

    public static void install(ApiServer server) {
        AgoraRelay r = new AgoraRelay();
        relays.put(server, r);
        server.route("/agora/login", answer(p -> {
            JsonObject o = ApiServer.ok();
            o.addProperty("uid", r.login(p.get("account"), p.get("token")));
            return o;
        }));
        server.route("/agora/logout", answer(p -> { r.logout(p.get("account")); return null; }));
        server.route("/agora/events", answer(p -> {
            JsonObject o = ApiServer.ok();
            JsonArray list = new JsonArray();
            r.eventsFor(p.get("account")).forEach(list::add);
            o.add("events", list);
            return o;
        }));
        server.route("/agora/channel/join", answer(p -> { r.join(p.get("account"), p.get("channel")); return null; }));
        server.route("/agora/channel/leave", answer(p -> { r.leave(p.get("account"), p.get("channel")); return null; }));
        server.route("/agora/invite", answer(p -> { r.invite(p.get("account"), p.get("peer"), p.get("channel")); return null; }));
        server.route("/agora/invite/accept", answer(p -> { r.accept(p.get("account"), p.get("peer"), p.get("channel")); return null; }));
        server.route("/agora/invite/refuse", answer(p -> { r.refuse(p.get("account"), p.get("peer"), p.get("channel")); return null; }));
        server.route("/agora/invite/end", answer(p -> { r.end(p.get("account"), p.get("peer"), p.get("channel")); return null; }));
        server.route("/agora/rtc/join", answer(p -> {
            r.rtcJoin(p.get("channel"), Integer.parseInt(p.get("uid")), Boolean.parseBoolean(p.get("video")));
            return null;
        }));
        server.route("/agora/rtc/leave", answer(p -> { r.rtcLeave(p.get("channel"), Integer.parseInt(p.get("uid"))); return null; }));
        server.route("/agora/rtc/send", answer(p -> {
            r.rtcSend(p.get("channel"), Integer.parseInt(p.get("uid")), Integer.parseInt(p.get("stream")),
                    Base64.getDecoder().decode(p.get("data")));
            return null;
        }));
        server.route("/agora/rtc/poll", answer(p -> r.rtcPoll(p.get("channel"), Integer.parseInt(p.get("uid")))));
    }

    /** The relay of a running server, for tests. */
    public static AgoraRelay of(ApiServer server) {
        return relays.get(server);
    }

    /** ok() for a handler that returns null, fail(reason) for a refusal. */
    private static ApiServer.Handler answer(ApiServer.Handler h) {
        return p -> {
            try {
                Object reply = h.handle(p);
                return reply == null ? ApiServer.ok() : reply;
            } catch (IllegalStateException e) {
                return ApiServer.fail(e.getMessage());
            }
        };
    }

    // ---- signalling ----

    /** Logs the account in (again) with an empty event list; returns its uid. */
    public synchronized int login(String account, String token) {
        // Any non-empty token is accepted, unlike Agora's servers, which check it.
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            throw new IllegalStateException("账号或 token 为空");
        }
        if (!uids.containsKey(account)) {
            uids.put(account, ++uidCount);
        }
        events.put(account, new ArrayList<>());
        return uids.get(account);
    }

    /** Logs the account out: it leaves its channels and its events are dropped. */
    public synchronized void logout(String account) {
        online(account);
        for (Map.Entry<String, Set<String>> c : new ArrayList<>(channels.entrySet())) {
            if (c.getValue().contains(account)) {
                leave(account, c.getKey());
            }
        }
        events.remove(account);
        uids.remove(account);
    }

    /** Takes the account's events, oldest first: JSON objects with "type", "channel", "account", "uid". */
    public synchronized List<JsonObject> eventsFor(String account) {
        online(account);
        return events.put(account, new ArrayList<>());
    }

    public synchronized void join(String account, String channel) {
        online(account);
        Set<String> in = channels.computeIfAbsent(channel, k -> new LinkedHashSet<>());
        for (String other : in) {
            push(other, event("channelUserJoined", channel, account));
        }
        in.add(account);
        push(account, event("channelJoined", channel, account));
        JsonObject list = event("channelUserList", channel, account);
        JsonArray accounts = new JsonArray();
        JsonArray ids = new JsonArray();
        for (String a : in) {
            accounts.add(a);
            ids.add(uids.get(a));
        }
        list.add("accounts", accounts);
        list.add("uids", ids);
        push(account, list);
    }

    /** Leaving a channel one is not in does nothing. */
    public synchronized void leave(String account, String channel) {
        Set<String> in = channels.get(channel);
        if (in == null || !in.remove(account)) {
            return;
        }
        for (String other : in) {
            push(other, event("channelUserLeaved", channel, account));
        }
        if (in.isEmpty()) {
            channels.remove(channel);
        }
    }

    public synchronized void invite(String inviter, String invitee, String channel) {
        online(inviter);
        if (!uids.containsKey(invitee)) {
            throw new IllegalStateException("对方不在线");
        }
        invites.add(Arrays.asList(channel, inviter, invitee));
        push(invitee, event("inviteReceived", channel, inviter));
        push(inviter, event("inviteReceivedByPeer", channel, invitee));
    }

    public synchronized void accept(String invitee, String inviter, String channel) {
        answered(channel, inviter, invitee);
        push(inviter, event("inviteAcceptedByPeer", channel, invitee));
    }

    public synchronized void refuse(String invitee, String inviter, String channel) {
        answered(channel, inviter, invitee);
        push(inviter, event("inviteRefusedByPeer", channel, invitee));
    }

    /** The inviter calls the invitation off. */
    public synchronized void end(String inviter, String invitee, String channel) {
        answered(channel, inviter, invitee);
        push(invitee, event("inviteEndByPeer", channel, inviter));
        push(inviter, event("inviteEndByMyself", channel, invitee));
    }

    private void online(String account) {
        if (!uids.containsKey(account)) {
            throw new IllegalStateException("未登录信令");
        }
    }

    private void answered(String channel, String inviter, String invitee) {
        if (!invites.remove(Arrays.asList(channel, inviter, invitee))) {
            throw new IllegalStateException("没有这个邀请");
        }
    }

    /** An event about peer, for whoever it is pushed to; dropped for an account that is logged out. */
    private JsonObject event(String type, String channel, String peer) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("channel", channel);
        e.addProperty("account", peer);
        e.addProperty("uid", uids.getOrDefault(peer, 0));
        return e;
    }

    private void push(String account, JsonObject event) {
        List<JsonObject> list = events.get(account);
        if (list != null) {
            list.add(event);
        }
    }

    // ---- RTC ----

    /** Joins the uid to the channel, or updates whether it sends video. */
    public synchronized void rtcJoin(String channel, int uid, boolean video) {
        rtc.computeIfAbsent(channel, k -> new LinkedHashMap<>()).computeIfAbsent(uid, k -> new RtcUser()).video = video;
    }

    public synchronized void rtcLeave(String channel, int uid) {
        Map<Integer, RtcUser> in = rtc.get(channel);
        if (in != null && in.remove(uid) != null && in.isEmpty()) {
            rtc.remove(channel);
        }
    }

    /** A data-stream message from uid to everyone else in the channel. */
    public synchronized void rtcSend(String channel, int uid, int stream, byte[] data) {
        rtcUser(channel, uid);
        for (Map.Entry<Integer, RtcUser> e : rtc.get(channel).entrySet()) {
            if (e.getKey() != uid) {
                JsonObject m = new JsonObject();
                m.addProperty("uid", uid);
                m.addProperty("stream", stream);
                m.addProperty("data", Base64.getEncoder().encodeToString(data));
                e.getValue().messages.add(m);
            }
        }
    }

    /**
     * What uid sees of the channel: ok() with "members" (the others: uid, video) and "messages"
     * (uid, stream, data in Base64), which are taken.
     */
    public synchronized JsonObject rtcPoll(String channel, int uid) {
        RtcUser me = rtcUser(channel, uid);
        JsonArray members = new JsonArray();
        for (Map.Entry<Integer, RtcUser> e : rtc.get(channel).entrySet()) {
            if (e.getKey() != uid) {
                JsonObject m = new JsonObject();
                m.addProperty("uid", e.getKey());
                m.addProperty("video", e.getValue().video);
                members.add(m);
            }
        }
        JsonObject o = ApiServer.ok();
        o.add("members", members);
        o.add("messages", me.messages);
        me.messages = new JsonArray();
        return o;
    }

    private RtcUser rtcUser(String channel, int uid) {
        Map<Integer, RtcUser> in = rtc.get(channel);
        if (in == null || !in.containsKey(uid)) {
            throw new IllegalStateException("不在频道里");
        }
        return in.get(uid);
    }
}
