// Stand-in for the app's backend: the paths of home, find and discover lists, bottles and calls.
package com.jt.liaop.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hosts are the users whose room is open (openRoom); a room's id is its host's audio_room_id and
 * the channel of its calls. A call: the caller takes the room's channel key (ringing, at the
 * host's price of that moment), the host answers or the caller's first bill shows it connected
 * (talking), the caller pays the price every minute (diamonds move to the host), then either side
 * quits and both get the same summary. Price choices are ladders unlocked by the host's total
 * talk time in seconds. The signalling log-in key and the heartbeat of the call service are here too.
 */
public final class HomeRoutes {

    private static final Map<ApiServer, HomeRoutes> all = Collections.synchronizedMap(new WeakHashMap<>());
    private static final int[] AUDIO_PRICES = {0, 100, 200, 300, 500};
    private static final int[] AUDIO_LIMITS = {0, 0, 600, 3600, 18000};// 累计通话秒数
    private static final int[] VIDEO_PRICES = {500, 800, 1000, 1500};
    // paybill 的 status_code
    private static final int PAID = 0, ONE_MINUTE_LEFT = 1, THREE_MINUTES_LEFT = 2, TOO_LOW = 3;

    private final ApiServer server;
    private final Gson gson = new Gson();
    private final Map<String, Room> rooms = new LinkedHashMap<>();// room id -> room
    private final List<JsonObject> banners = new ArrayList<>();
    private final List<String[]> bottles = new ArrayList<>();// {uid, content}
    private final List<Map<String, String>> callLogs = new ArrayList<>();
    private final List<Map<String, String>> snapshots = new ArrayList<>();// hosts' video snapshots reported for checking
    private final Map<String, Long> wealth = new HashMap<>();// uid -> diamonds paid for calls
    private final Map<String, Integer> lastPlace = new HashMap<>();// "charm"/"wealth" + uid -> place at the last ranking
    private final Map<String, Integer> deckOffset = new HashMap<>();// guid (the device) -> next card
    private final Map<String, Long> heartbeats = new HashMap<>();// uid -> last heartbeat (s)
    private int keyCount, callCount;

    private static class Room {
        final String id, owner;
        String caller = "";// join_id while a call is on
        int status;// 0 free, 1 ringing, 2 talking
        boolean video;
        int price;// per minute, fixed when the call starts
        long openTime = now(), startTime;
        int charged, minutes;
        JsonObject last;// summary of the call that ended last, with its "caller"

        Room(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private HomeRoutes(ApiServer server) {
        this.server = server;
    }

    static void install(ApiServer server) {
        HomeRoutes h = new HomeRoutes(server);
        all.put(server, h);
        server.route("/recommend", h::recommend);
        server.route("/audio/room/list", h::roomList);
        server.route("/turn/deck", h::turnDeck);
        server.route("/bottle/message", h::bottle);
        server.route("/ranklist", h::rankList);
        server.route("/audio/price/list", p -> h.priceList(p, false));
        server.route("/video/price/list", p -> h.priceList(p, true));
        server.route("/audio/update/price", p -> h.updatePrice(p, false));
        server.route("/video/update/price", p -> h.updatePrice(p, true));
        server.route("/audio/intro/upload", h::introUpload);
        server.route("/audio/listen", h::listen);
        server.route("/audio/sig", h::sig);
        server.route("/heartbeat", h::heartbeat);
        server.route("/audio/room/info", h::roomInfo);
        server.route("/audio/channel/key", h::channelKey);
        server.route("/audio/answer", h::answer);
        server.route("/audio/reject", h::reject);
        server.route("/audio/room/report", h::report);
        server.route("/audio/room/paybill", h::payBill);
        server.route("/audio/room/quit", h::quit);
        server.route("/audio/bequited", h::quit);
        server.route("/porn/check", h::pornCheck);
        server.route("/log/call/info1", p -> h.callLog(p, "info1"));
        server.route("/log/call/info2", p -> h.callLog(p, "info2"));
    }

    /** The routes of a running server, for tests. */
    public static HomeRoutes of(ApiServer server) {
        return all.get(server);
    }

    // ---- for tests ----

    /** Opens the user's room (its id is the user's audio_room_id, made if empty); returns the id. */
    public String openRoom(String uid) {
        synchronized (server) {
            User u = server.user(uid);
            if (u.audio_room_id.isEmpty()) {
                u.audio_room_id = "room" + uid;
            }
            rooms.put(u.audio_room_id, new Room(u.audio_room_id, uid));
            return u.audio_room_id;
        }
    }

    public void addBanner(int advType, String advInfo, String title, String image) {
        synchronized (server) {
            JsonObject b = new JsonObject();
            b.addProperty("adv_type", advType);
            b.addProperty("adv_info", advInfo);
            b.addProperty("title", title);
            b.addProperty("image", image);
            b.addProperty("seq", banners.size());
            banners.add(b);
        }
    }

    /** callerUid rings the host's room (opened if it wasn't), as a call's start does. */
    public void startCall(String roomId, String callerUid, boolean video) {
        synchronized (server) {
            Room r = rooms.get(roomId);
            for (User u : server.users()) {
                if (r == null && roomId.equals(u.audio_room_id)) {
                    rooms.put(roomId, r = new Room(roomId, u._uid));
                }
            }
            r.caller = callerUid;
            r.status = 1;
            r.video = video;
        }
    }

    public void endCall(String roomId) {
        synchronized (server) {
            Room r = rooms.get(roomId);
            r.caller = "";
            r.status = 0;
        }
    }

    /** 0 no audio room, 1 free, 2 talking, 3 ringing, 4 offline. */
    public int audioStatus(User host) {
        synchronized (server) {
            Room r = rooms.get(host.audio_room_id);
            if (host.audio_room_id.isEmpty()) {
                return 0;
            }
            if (r != null && r.status != 0) {
                return r.status == 2 ? 2 : 3;
            }
            return ImRelay.of(server).isOnline(host._uid) ? 1 : 4;
        }
    }

    /** The caller in the room's call, "" when the room is free. */
    public String callerIn(String roomId) {
        synchronized (server) {
            return rooms.get(roomId).caller;
        }
    }

    /** Whether the user's call service has sent a heartbeat (it does on each signalling log-in). */
    public boolean beating(String uid) {
        synchronized (server) {
            return heartbeats.containsKey(uid);
        }
    }

    /** The contents of the bottles the user sent, oldest first. */
    public List<String> bottlesOf(String uid) {
        synchronized (server) {
            List<String> list = new ArrayList<>();
            for (String[] b : bottles) {
                if (b[0].equals(uid)) {
                    list.add(b[1]);
                }
            }
            return list;
        }
    }

    /** The call logs reported so far, each with "path" (info1/info2) beside its parameters. */
    public List<Map<String, String>> callLogs() {
        synchronized (server) {
            return new ArrayList<>(callLogs);
        }
    }

    /** The snapshots that hosts reported from their video calls (room_id, user_id, join_id, file_id, pic_url). */
    public List<Map<String, String>> snapshots() {
        synchronized (server) {
            return new ArrayList<>(snapshots);
        }
    }

    // ---- home, find, discover ----

    private Object recommend(Map<String, String> p) {
        JsonObject o = ApiServer.ok();
        JsonArray list = new JsonArray();
        banners.forEach(list::add);
        o.add("banners", list);
        JsonArray hot = new JsonArray();
        List<Room> byCharm = byCharm();
        for (Room r : byCharm.subList(0, Math.min(10, byCharm.size()))) {
            User u = server.user(r.owner);
            JsonObject user = new JsonObject();
            user.addProperty("_uid", u._uid);
            user.addProperty("uid", u.uid);
            user.addProperty("nickname", u.nickname);
            user.addProperty("logo", u.logo);
            user.addProperty("logo_big", u.logo_big);
            user.addProperty("charm_value", u.charm_value);
            user.addProperty("age", u.age);
            user.addProperty("gender", u.gender);
            JsonObject room = new JsonObject();
            room.addProperty("id", r.id);
            room.addProperty("status", r.status);
            room.addProperty("now_price", u.now_price);
            room.addProperty("is_video_auth", u.is_video_auth);
            JsonObject item = new JsonObject();
            item.addProperty("time_stamp", r.openTime);
            item.add("user", user);
            item.add("audioroom", room);
            item.add("personal_tags", new JsonArray());
            hot.add(item);
        }
        o.add("hot_list", hot);
        o.add("video_list", new JsonArray());
        return o;
    }

    /** gender 0 all, 1 men, 2 women; room_type 0/1 all, 2 video-authorised; page from 1. */
    private Object roomList(Map<String, String> p) {
        int gender = num(p.get("gender"), 0), type = num(p.get("room_type"), 0);
        int count = num(p.containsKey("page_count") ? p.get("page_count") : p.get("page_size"), 20);
        int from = (num(p.get("page"), 1) - 1) * count;
        List<Room> fit = new ArrayList<>();
        for (Room r : byCharm()) {
            User u = server.user(r.owner);
            if ((gender == 0 || u.isMan == (gender == 1)) && (type != 2 || u.is_video_auth == 1)) {
                fit.add(r);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(from + count, fit.size()); i++) {
            data.add(order(fit.get(i)));
        }
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    /** Three hosts other than the asker, the newest rooms first, the next three on each ask of the device. */
    private Object turnDeck(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        List<Room> others = new ArrayList<>(rooms.values());
        Collections.reverse(others);
        others.removeIf(r -> me != null && r.owner.equals(me._uid));
        int offset = deckOffset.getOrDefault(p.get("guid"), 0);
        JsonArray data = new JsonArray();
        for (int i = 0; i < Math.min(3, others.size()); i++) {
            JsonObject card = new JsonObject();
            card.add("user", gson.toJsonTree(server.user(others.get((offset + i) % others.size()).owner)));
            card.add("personal_tags", new JsonArray());
            data.add(card);
        }
        deckOffset.put(p.get("guid"), offset + 3);
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    private Object bottle(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        String content = p.getOrDefault("message_content", "");
        if (me == null) {
            return ApiServer.fail("未登录");
        }
        if (content.trim().isEmpty()) {
            return ApiServer.fail("内容不能为空");
        }
        bottles.add(new String[]{me._uid, content});
        return ApiServer.ok();
    }

    /** change_status: 1 up, 2 down, 0 same or new since the last ranking. */
    private Object rankList(Map<String, String> p) {
        JsonObject o = ApiServer.ok();
        JsonArray charm = new JsonArray();
        for (Room r : byCharm()) {
            User u = server.user(r.owner);
            charm.add(rankItem("charm", u, charm.size(), u.charm_value));
        }
        List<String> payers = new ArrayList<>(wealth.keySet());
        payers.sort(Comparator.comparing((String uid) -> -wealth.get(uid)).thenComparing(uid -> uid));
        JsonArray rich = new JsonArray();
        for (String uid : payers) {
            rich.add(rankItem("wealth", server.user(uid), rich.size(), wealth.get(uid)));
        }
        o.add("charm_list", charm);
        o.add("wealth_list", rich);
        return o;
    }

    private JsonObject rankItem(String list, User u, int place, long value) {
        Integer before = lastPlace.put(list + u._uid, place);
        JsonObject item = new JsonObject();
        item.addProperty("change_status", before == null || before == place ? 0 : before > place ? 1 : 2);
        item.addProperty(list, value);
        item.add("user", gson.toJsonTree(u));
        return item;
    }

    // ---- prices and the voice intro ----

    private Object priceList(Map<String, String> p, boolean video) {
        User me = server.userOfGuid(p.get("guid"));
        if (me == null) {
            return ApiServer.fail("未登录");
        }
        JsonArray data = new JsonArray();
        int[] prices = video ? VIDEO_PRICES : AUDIO_PRICES;
        for (int i = 0; i < prices.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("price", prices[i]);
            item.addProperty("desc", prices[i] == 0 ? "免费" : String.format("%.2f钻石/分钟", prices[i] / 100f));
            item.addProperty("limit_time", video ? 0 : AUDIO_LIMITS[i]);
            item.addProperty("check_is_ok", video ? me.is_video_auth == 1 : me.total_time >= AUDIO_LIMITS[i]);
            data.add(item);
        }
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    /** Only a price of the ladder that the user has unlocked. */
    private Object updatePrice(Map<String, String> p, boolean video) {
        User me = server.userOfGuid(p.get("guid"));
        if (me == null) {
            return ApiServer.fail("未登录");
        }
        int price = num(p.get("price"), -1);
        int[] prices = video ? VIDEO_PRICES : AUDIO_PRICES;
        for (int i = 0; i < prices.length; i++) {
            if (prices[i] == price && (video ? me.is_video_auth == 1 : me.total_time >= AUDIO_LIMITS[i])) {
                if (video) {
                    me.video_price = price;
                } else {
                    me.now_price = price;
                }
                return ApiServer.ok();
            }
        }
        return ApiServer.fail("不能选这个价格");
    }

    /** The ticket for uploading one's voice intro to the file store. */
    private Object introUpload(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        if (me == null || !me._uid.equals(p.get("user_id"))) {
            return ApiServer.fail("未登录");
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("bucket", "intro");
        o.addProperty("cospath", "/intro/" + me._uid + "/");
        o.addProperty("sign", "intro-" + me._uid + "-" + (++keyCount));
        o.addProperty("filename", "");
        o.addProperty("errcode", 0);
        return o;
    }

    /** Keeps the voice intro that the user uploaded (listen_url) and its length in seconds. */
    private Object listen(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        if (me == null) {
            return ApiServer.fail("未登录");
        }
        me.listen_url = p.getOrDefault("listen_url", "");
        me.url_duration = num(p.get("url_duration"), 0);
        return ApiServer.ok();
    }

    // ---- the call service ----

    private Object sig(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        if (me == null || !me._uid.equals(p.get("user_id"))) {
            return ApiServer.fail("未登录");
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("sigkey", "sigkey-" + me._uid + "-" + (++keyCount));
        return o;
    }

    private Object heartbeat(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        if (me == null) {
            return ApiServer.fail("未登录");
        }
        heartbeats.put(me._uid, now());
        return ApiServer.ok();
    }

    // ---- calls ----

    /**
     * The host takes the key of its own room; anyone else starts a call there, unless one is on
     * (room_status 10002 talking, 10003 ringing).
     */
    private Object roomInfo(Map<String, String> p) {
        Room r = rooms.get(p.get("room_id"));
        if (r == null) {
            return ApiServer.fail("房间不存在");
        }
        JsonObject o = ApiServer.ok();
        o.add("data", order(r));
        return o;
    }

    private Object channelKey(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        Room r = rooms.get(p.get("channel_id"));
        if (me == null || !me._uid.equals(p.get("user_id"))) {
            return ApiServer.fail("未登录");
        }
        if (r == null) {
            return ApiServer.fail("房间不存在");
        }
        if (!me._uid.equals(r.owner)) {
            if (r.status != 0 && !r.caller.equals(me._uid)) {
                JsonObject busy = ApiServer.ok();
                busy.addProperty("room_status", r.status == 2 ? 10002 : 10003);
                return busy;
            }
            User host = server.user(r.owner);
            r.caller = me._uid;
            r.status = 1;
            r.video = "1".equals(p.get("is_video"));
            r.price = r.video ? host.video_price : host.now_price;
            r.startTime = 0;
            r.charged = 0;
            r.minutes = 0;
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("channelKey", "key-" + r.id + "-" + me._uid + "-" + (++keyCount));
        o.addProperty("channel_id", r.id);
        return o;
    }

    private Object answer(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        Room r = me == null ? null : rooms.get(me.audio_room_id);
        if (r == null || r.status == 0 || !r.caller.equals(p.get("join_id"))) {
            return ApiServer.fail("呼叫已结束");
        }
        talking(r);
        return ApiServer.ok();
    }

    /** The host refuses or the caller cancels a call that is still ringing. */
    private Object reject(Map<String, String> p) {
        User host = server.user(p.get("user_id"));
        Room r = host == null ? null : rooms.get(host.audio_room_id);
        if (r == null || r.status != 1 || !r.caller.equals(p.get("join_id"))) {
            return ApiServer.fail("没有这个呼叫");
        }
        r.caller = "";
        r.status = 0;
        return ApiServer.ok();
    }

    private Object report(Map<String, String> p) {
        if (inCall(p) == null) {
            JsonObject o = ApiServer.fail("通话已结束");
            o.addProperty("errcode", 3002);
            return o;
        }
        return ApiServer.ok();
    }

    /**
     * The caller pays one minute at the call's price. status_code 3: too little left, nothing
     * paid; 1 / 2: paid, and what is left pays for no more / two more minutes; else 0.
     */
    private Object payBill(Map<String, String> p) {
        Room r = inCall(p);
        User me = server.userOfGuid(p.get("guid"));
        if (r == null || !r.caller.equals(me._uid)) {
            JsonObject o = ApiServer.fail("通话已结束");
            o.addProperty("errcode", 3002);
            return o;
        }
        talking(r);
        int code = PAID;
        if (r.price > 0 && me.diamond < r.price) {
            code = TOO_LOW;
        } else if (r.price > 0) {
            User host = server.user(r.owner);
            me.diamond -= r.price;
            host.diamond += r.price;
            MeRoutes.of(server).earn(host._uid, r.price);
            wealth.merge(me._uid, (long) r.price, Long::sum);
            r.charged += r.price;
            long left = me.diamond / r.price;
            code = left == 0 ? ONE_MINUTE_LEFT : left == 2 ? THREE_MINUTES_LEFT : PAID;
        }
        r.minutes++;
        JsonObject o = ApiServer.ok();
        o.addProperty("status_code", code);
        return o;
    }

    /** Ends the call the asker is in (either side), or gives the summary of the one that just ended. */
    private Object quit(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        Room r = inCall(p);
        if (r != null) {
            end(r);
        } else {
            r = rooms.get(p.get("room_id"));
            if (me == null || r == null || r.last == null
                    || !me._uid.equals(r.last.get("caller").getAsString()) && !me._uid.equals(r.owner)) {
                return ApiServer.fail("通话已结束");
            }
        }
        JsonObject o = ApiServer.ok();
        o.add("data", r.last);
        return o;
    }

    /** The host of a video call reports a snapshot of its camera, uploaded to the file store; kept for checking. */
    private Object pornCheck(Map<String, String> p) {
        Room r = inCall(p);
        User me = server.userOfGuid(p.get("guid"));
        if (r == null || !r.video || !r.owner.equals(me._uid) || !r.owner.equals(p.get("user_id")) || !r.caller.equals(p.get("join_id"))) {
            return ApiServer.fail("通话已结束");
        }
        if (UploadStore.of(server).file(p.get("file_id")) == null) {
            return ApiServer.fail("没有这个文件");
        }
        Map<String, String> shot = new HashMap<>();
        for (String key : new String[]{"room_id", "user_id", "join_id", "file_id", "pic_url"}) {
            shot.put(key, p.get(key));
        }
        snapshots.add(shot);
        return ApiServer.ok();
    }

    private Object callLog(Map<String, String> p, String path) {
        Map<String, String> log = new HashMap<>(p);
        log.put("path", path);
        callLogs.add(log);
        return ApiServer.ok();
    }

    /** The room of room_id if the asker (guid) is in its call. */
    private Room inCall(Map<String, String> p) {
        User me = server.userOfGuid(p.get("guid"));
        Room r = rooms.get(p.get("room_id"));
        if (me == null || r == null || r.status == 0 || !me._uid.equals(r.owner) && !me._uid.equals(r.caller)) {
            return null;
        }
        return r;
    }

    private static void talking(Room r) {
        if (r.status == 1) {
            r.status = 2;
            r.startTime = now();
        }
    }

    /** Experience: the host one per diamond earned, the caller one per minute and per diamond paid. */
    private void end(Room r) {
        User host = server.user(r.owner), caller = server.user(r.caller);
        int seconds = r.startTime == 0 ? 0 : (int) (now() - r.startTime);
        host.total_time += seconds;
        host.total_income += r.charged;
        host.experience += r.charged;
        caller.experience += r.minutes + r.charged;
        JsonObject s = new JsonObject();
        s.addProperty("new_id", String.valueOf(++callCount));
        s.addProperty("seconds", seconds);
        s.addProperty("price", r.charged);
        s.addProperty("spend", 0);
        s.addProperty("user_exp", r.charged);
        s.addProperty("join_exp", r.minutes);
        s.addProperty("spend_exp", r.charged);
        s.addProperty("caller", r.caller);
        r.last = s;
        r.caller = "";
        r.status = 0;
    }

    /** AudioOrderEntity: the host, its room and its totals. */
    private JsonObject order(Room r) {
        User u = server.user(r.owner);
        JsonObject room = new JsonObject();
        room.addProperty("id", r.id);
        room.addProperty("user_id", r.owner);
        room.addProperty("join_id", r.caller);
        room.addProperty("status", r.status);
        room.addProperty("open_time", String.valueOf(r.openTime));
        room.addProperty("start_time", String.valueOf(r.startTime));
        room.addProperty("end_time", "");
        room.addProperty("listen_url", u.listen_url);
        room.addProperty("now_price", r.status != 0 ? r.price : u.now_price);
        room.addProperty("spend", r.charged);
        room.addProperty("is_video", r.status != 0 && r.video ? 1 : 0);
        room.addProperty("is_video_auth", u.is_video_auth);
        room.addProperty("video_price", u.video_price);
        JsonObject totals = new JsonObject();
        totals.addProperty("id", r.id);
        totals.addProperty("user_id", r.owner);
        totals.addProperty("total_time", u.total_time);
        totals.addProperty("total_amount", u.total_amount);
        totals.addProperty("total_income", u.total_income);
        totals.addProperty("now_price", u.now_price);
        totals.addProperty("listen_url", u.listen_url);
        totals.addProperty("url_duration", u.url_duration);
        JsonObject o = new JsonObject();
        o.add("user", gson.toJsonTree(u));
        o.add("audioroom", room);
        o.add("userroom", totals);
        o.add("personal_tags", new JsonArray());
        o.add("private_picture", new JsonArray());
        o.addProperty("time_stamp", r.openTime);
        return o;
    }

    /** Open rooms, their hosts' charm first. */
    private List<Room> byCharm() {
        List<Room> list = new ArrayList<>(rooms.values());
        list.sort(Comparator.comparing((Room r) -> -server.user(r.owner).charm_value).thenComparing(r -> r.id));
        return list;
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
