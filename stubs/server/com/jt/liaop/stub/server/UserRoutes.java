// Stand-in for the app's backend: the paths of user pages, follows, search and updates.
package com.jt.liaop.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * User pages (homepage), follows and their lists, user search, personal tags and reports. A host's
 * room and its calls are HomeRoutes'. Routes run under the server's lock, and so do the methods
 * for tests.
 */
public final class UserRoutes {

    private static final Map<ApiServer, UserRoutes> all = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer server;
    private final Gson gson = new Gson();
    private final Map<String, Set<String>> follows = new HashMap<>();// uid -> uids it follows
    private final Map<String, List<String>> tags = new HashMap<>();// uid -> personal tags
    private final List<String[]> reports = new ArrayList<>();// {reporter, reported, reason, type}
    /** The tags a user may pick from, and the reasons a report may give; tests may change them. */
    public final List<String> tagNames = new ArrayList<>(Arrays.asList("阳光", "幽默", "文艺", "吃货", "旅行", "音乐"));
    public final List<String> reportReasons = new ArrayList<>(Arrays.asList("色情低俗", "骚扰谩骂", "广告欺诈", "其他"));

    private UserRoutes(ApiServer server) {
        this.server = server;
    }

    static void install(ApiServer server) {
        UserRoutes r = new UserRoutes(server);
        all.put(server, r);
        server.route("/homepage", r::homepage);
        server.route("/follow/do", p -> r.follow(p, true));
        server.route("/follow/undo", p -> r.follow(p, false));
        server.route("/followers", p -> r.followList(p, true));
        server.route("/followees", p -> r.followList(p, false));
        server.route("/user/search", r::search);
        server.route("/personal/tags", r::tagList);
        server.route("/update/tags", r::updateTags);
        server.route("/user/report", r::report);
    }

    public static UserRoutes of(ApiServer server) {
        return all.get(server);
    }

    // ---- state, for tests and the other routes ----

    public boolean isFollowing(String uid, String otherUid) {
        synchronized (server) {
            return follows.getOrDefault(uid, Collections.emptySet()).contains(otherUid);
        }
    }

    /** user follows (or stops following) other; both users' counts follow the state. */
    public void setFollowing(User user, User other, boolean follow) {
        synchronized (server) {
            Set<String> mine = follows.computeIfAbsent(user._uid, k -> new LinkedHashSet<>());
            if (follow ? mine.add(other._uid) : mine.remove(other._uid)) {
                user.followee_count = String.valueOf(mine.size());
                other.follower_count = String.valueOf(Integer.parseInt(other.follower_count) + (follow ? 1 : -1));
            }
        }
    }

    public List<String> tags(String uid) {
        synchronized (server) {
            return new ArrayList<>(tags.getOrDefault(uid, Collections.emptyList()));
        }
    }

    /** Reports made so far: {reporter, reported, reason, type}. */
    public List<String[]> reports() {
        synchronized (server) {
            return new ArrayList<>(reports);
        }
    }

    // ---- routes ----

    /** A user's profile as viewer sees it: is_followed is whether viewer follows the user. */
    private JsonObject profile(User user, User viewer) {
        JsonObject o = gson.toJsonTree(user).getAsJsonObject();
        o.addProperty("is_followed", viewer != null && isFollowing(viewer._uid, user._uid) ? "1" : "0");
        return o;
    }

    private Object homepage(Map<String, String> p) {
        User home = server.user(p.get("home_id"));
        if (home == null) {
            return ApiServer.fail("用户不存在");
        }
        User viewer = server.userOfGuid(p.get("guid"));
        JsonObject data = new JsonObject();
        data.add("user", profile(home, viewer));
        data.add("picture", viewer == null ? new JsonArray() : PictureRoutes.of(server).list(viewer, home._uid, p).get("data"));
        data.add("personal_tags", gson.toJsonTree(tags(home._uid)));
        data.addProperty("audio_status", HomeRoutes.of(server).audioStatus(home));
        data.addProperty("is_followed", viewer != null && isFollowing(viewer._uid, home._uid) ? 1 : 0);
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    /** Follows or unfollows follow_id for the user of guid. */
    private Object follow(Map<String, String> p, boolean follow) {
        User viewer = server.userOfGuid(p.get("guid"));
        User other = server.user(p.get("follow_id"));
        if (viewer == null) {
            return ApiServer.fail("未登录");
        }
        if (other == null || other == viewer) {
            return ApiServer.fail("用户不存在");
        }
        setFollowing(viewer, other, follow);
        return ApiServer.ok();
    }

    /** followers: who follows uid; followees: whom uid follows; a page of page_count, from page 1. */
    private Object followList(Map<String, String> p, boolean followers) {
        String uid = p.get("uid");
        User viewer = server.userOfGuid(p.get("guid"));
        List<String> uids = new ArrayList<>();
        if (followers) {
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(uid)) {
                    uids.add(e.getKey());
                }
            }
        } else {
            uids.addAll(follows.getOrDefault(uid, Collections.emptySet()));
        }
        int size = Integer.parseInt(p.get("page_count"));
        int from = (Integer.parseInt(p.get("page")) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(from + size, uids.size()); i++) {
            data.add(profile(server.user(uids.get(i)), viewer));
        }
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    /** Users whose nickname holds the keyword, or whose id is the keyword. */
    private Object search(Map<String, String> p) {
        String keyword = p.get("keyword").trim();
        User viewer = server.userOfGuid(p.get("guid"));
        JsonArray results = new JsonArray();
        for (User u : server.users()) {
            if (u.uid.equals(keyword) || (!keyword.isEmpty() && u.nickname.contains(keyword))) {
                results.add(profile(u, viewer));
            }
        }
        JsonObject o = ApiServer.ok();
        o.add("results", results);
        return o;
    }

    private Object tagList(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (String name : tagNames) {
            JsonObject t = new JsonObject();
            t.addProperty("tag_name", name);
            data.add(t);
        }
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    /** tag_str: the user's tags, comma-joined; "" clears them. */
    private Object updateTags(Map<String, String> p) {
        User viewer = server.userOfGuid(p.get("guid"));
        if (viewer == null) {
            return ApiServer.fail("未登录");
        }
        String str = p.get("tag_str");
        tags.put(viewer._uid, str.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(str.split(","))));
        return ApiServer.ok();
    }

    /** With report_id: a report of that user (reason in report_uid); without: the reasons to pick from. */
    private Object report(Map<String, String> p) {
        JsonObject o = ApiServer.ok();
        if (p.containsKey("report_id")) {
            User viewer = server.userOfGuid(p.get("guid"));
            if (viewer == null) {
                return ApiServer.fail("未登录");
            }
            reports.add(new String[]{viewer._uid, p.get("report_id"), p.get("report_uid"), p.get("type")});
            return o;
        }
        JsonArray data = new JsonArray();
        for (String reason : reportReasons) {
            JsonObject r = new JsonObject();
            r.addProperty("content", reason);
            data.add(r);
        }
        o.add("data", data);
        return o;
    }

    /** The host's audio room by its id: data{user (the host), audioroom, userroom}. */
}
