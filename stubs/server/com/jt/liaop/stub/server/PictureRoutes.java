// Stand-in for the app's backend: the paths of the photo feed.
package com.jt.liaop.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BiFunction;

/**
 * Pictures with owner, price, likes, comments and purchasers. A paid picture's url is given only
 * to its owner and to users who bought it (picture/purchase moves the price in diamonds from the
 * buyer to the owner); others get an empty picture_url. Lists are newest first, paged by page
 * (from 1) and page_count. Every path needs a logged-in user (guid). image/sign gives the COS
 * upload sign that UploadStore wants.
 */
public final class PictureRoutes {

    private static final Map<ApiServer, PictureRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer server;
    private final Gson gson = new Gson();
    private final Map<String, Picture> pictures = new LinkedHashMap<>();// id -> picture, oldest first
    private int lastId;
    /** The prices a picture may be posted at (picture/price/list). */
    public final List<Integer> prices = new ArrayList<>(Arrays.asList(0, 10, 30, 50));

    public static class Picture {
        public String id, owner, url, desc;
        public int price, viewCount;
        public long createdAt = System.currentTimeMillis() / 1000;
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<String> purchasers = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public String uid, text;
        public long createdAt = System.currentTimeMillis() / 1000;
    }

    private PictureRoutes(ApiServer server) {
        this.server = server;
    }

    static void install(ApiServer server) {
        PictureRoutes r = new PictureRoutes(server);
        ROUTES.put(server, r);
        server.route("/picture/list", r.authed((me, p) -> r.list(me, null, p)));
        server.route("/user/picture", r.authed((me, p) -> r.list(me, p.get("user_id"), p)));
        server.route("/picture/purchase", r.authed(r::purchase));
        server.route("/picture/like", r.authed((me, p) -> r.like(me, p, true)));
        server.route("/picture/unlike", r.authed((me, p) -> r.like(me, p, false)));
        server.route("/picture/view", r.authed(r::view));
        server.route("/picture/comment", r.authed(r::comment));
        server.route("/picture/delete", r.authed(r::delete));
        server.route("/picture/unlock/list", r.authed(r::unlockList));
        server.route("/picture/create", r.authed(r::create));
        server.route("/picture/price/list", r.authed(r::priceList));
        server.route("/image/sign", r.authed(r::imageSign));
    }

    /** The pictures of a running server, for tests. */
    public static PictureRoutes of(ApiServer server) {
        return ROUTES.get(server);
    }

    // ---- state, for tests ----

    /** Posts a picture as its owner would. */
    public Picture add(String owner, String url, int price, String desc) {
        synchronized (server) {
            Picture pic = new Picture();
            pic.id = String.valueOf(++lastId);
            pic.owner = owner;
            pic.url = url;
            pic.price = price;
            pic.desc = desc;
            pictures.put(pic.id, pic);
            server.user(owner).picture_count++;
            return pic;
        }
    }

    /** The picture with that id, or null once deleted. */
    public Picture picture(String id) {
        synchronized (server) {
            return pictures.get(id);
        }
    }

    /** A user's pictures, newest first. */
    public List<Picture> picturesOf(String uid) {
        synchronized (server) {
            List<Picture> list = new ArrayList<>();
            for (Picture pic : pictures.values()) {
                if (pic.owner.equals(uid)) {
                    list.add(0, pic);
                }
            }
            return list;
        }
    }

    // ---- routes ----

    private ApiServer.Handler authed(BiFunction<User, Map<String, String>, Object> handler) {
        return p -> {
            User me = server.userOfGuid(p.get("guid"));
            return me == null ? ApiServer.fail("未登录") : handler.apply(me, p);
        };
    }

    private boolean unlocked(Picture pic, User me) {
        return pic.price == 0 || pic.owner.equals(me._uid) || pic.purchasers.contains(me._uid);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int count = Integer.parseInt(p.getOrDefault("page_count", "20"));
        int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * count;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + count));
    }

    private JsonObject pictureJson(Picture pic, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", pic.id);
        o.addProperty("user_id", pic.owner);
        o.addProperty("picture_url", unlocked(pic, me) ? pic.url : "");
        o.addProperty("desc", pic.desc);
        o.addProperty("price", pic.price);
        o.addProperty("view_count", pic.viewCount);
        o.addProperty("like_count", pic.likes.size());
        o.addProperty("purchase_user_count", pic.purchasers.size());
        o.addProperty("comment_count", pic.comments.size());
        o.addProperty("created_at", pic.createdAt);
        o.add("like_user", gson.toJsonTree(pic.likes));
        return o;
    }

    JsonObject list(User me, String owner, Map<String, String> p) {
        List<Picture> all = new ArrayList<>();
        for (Picture pic : pictures.values()) {
            if (owner == null || pic.owner.equals(owner)) {
                all.add(0, pic);
            }
        }
        JsonArray data = new JsonArray();
        for (Picture pic : page(all, p)) {
            JsonObject row = new JsonObject();
            row.add("user", gson.toJsonTree(server.user(pic.owner)));
            row.add("picture", pictureJson(pic, me));
            row.addProperty("is_purchase", pic.purchasers.contains(me._uid));
            row.addProperty("is_like", pic.likes.contains(me._uid));
            data.add(row);
        }
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    private static JsonObject error(int code, String error) {
        JsonObject o = ApiServer.fail(error);
        o.addProperty("error_code", code);
        return o;
    }

    private Object purchase(User me, Map<String, String> p) {
        Picture pic = pictures.get(p.get("picture_id"));
        if (pic == null) {
            return ApiServer.fail("图片不存在");
        }
        if (unlocked(pic, me)) {
            return error(10001, "已经解锁过该图片");
        }
        if (me.diamond < pic.price) {
            return error(10002, "余额不足");
        }
        me.diamond -= pic.price;
        server.user(pic.owner).diamond += pic.price;
        pic.purchasers.add(me._uid);
        JsonObject o = ApiServer.ok();
        o.addProperty("picture_id", pic.id);
        o.addProperty("picture_url", pic.url);
        return o;
    }

    private Object like(User me, Map<String, String> p, boolean like) {
        Picture pic = pictures.get(p.get("picture_id"));
        if (pic == null || !unlocked(pic, me)) {
            return ApiServer.fail(pic == null ? "图片不存在" : "请先解锁该图片");
        }
        if (like ? !pic.likes.add(me._uid) : !pic.likes.remove(me._uid)) {
            return ApiServer.fail(like ? "已经赞过" : "还没有赞过");
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("picture_id", pic.id);
        return o;
    }

    private Object view(User me, Map<String, String> p) {
        Picture pic = pictures.get(p.get("picture_id"));
        if (pic == null || !unlocked(pic, me)) {
            return ApiServer.fail(pic == null ? "图片不存在" : "请先解锁该图片");
        }
        pic.viewCount++;
        JsonArray data = new JsonArray();
        for (Comment c : pic.comments) {
            JsonObject row = new JsonObject();
            row.add("user", gson.toJsonTree(server.user(c.uid)));
            row.addProperty("comment", c.text);
            row.addProperty("created_at", c.createdAt);
            data.add(row);
        }
        JsonObject o = ApiServer.ok();
        o.add("picture", pictureJson(pic, me));
        o.add("data", data);
        return o;
    }

    private Object comment(User me, Map<String, String> p) {
        Picture pic = pictures.get(p.get("picture_id"));
        String text = p.getOrDefault("comment", "");
        if (pic == null || !unlocked(pic, me) || text.isEmpty()) {
            return ApiServer.fail(pic == null ? "图片不存在" : text.isEmpty() ? "评论为空" : "请先解锁该图片");
        }
        Comment c = new Comment();
        c.uid = me._uid;
        c.text = text;
        pic.comments.add(0, c);
        return ApiServer.ok();
    }

    private Object delete(User me, Map<String, String> p) {
        Picture pic = pictures.get(p.get("picture_id"));
        if (pic == null || !pic.owner.equals(me._uid)) {
            return ApiServer.fail(pic == null ? "图片不存在" : "只能删除自己的图片");
        }
        pictures.remove(pic.id);
        me.picture_count--;
        return ApiServer.ok();
    }

    private Object unlockList(User me, Map<String, String> p) {
        Picture pic = pictures.get(p.get("picture_id"));
        if (pic == null) {
            return ApiServer.fail("图片不存在");
        }
        List<String> buyers = new ArrayList<>(pic.purchasers);
        Collections.reverse(buyers);
        JsonArray data = new JsonArray();
        for (String uid : page(buyers, p)) {
            data.add(gson.toJsonTree(server.user(uid)));
        }
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    private Object create(User me, Map<String, String> p) {
        String url = p.getOrDefault("picture_url", "");
        int price = Integer.parseInt(p.getOrDefault("price", "0"));
        if (url.isEmpty() || !prices.contains(price)) {
            return ApiServer.fail(url.isEmpty() ? "没有图片地址" : "价格不对");
        }
        Picture pic = add(me._uid, url, price, p.getOrDefault("desc", ""));
        JsonObject o = ApiServer.ok();
        o.addProperty("picture_id", pic.id);
        return o;
    }

    private Object priceList(User me, Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (int price : prices) {
            JsonObject row = new JsonObject();
            row.addProperty("price", price);
            row.addProperty("desc", price == 0 ? "免费" : price + "钻石");
            data.add(row);
        }
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    /** The COS upload sign for one file of the user (UploadStore wants one on each upload). */
    private Object imageSign(User me, Map<String, String> p) {
        JsonObject o = ApiServer.ok();
        // The sign is a plain string of the uid and file_id in this stub, unlike Tencent Cloud
        // COS, whose upload signature is computed with a secret key.
        o.addProperty("sign", "upload:" + me._uid + ":" + p.get("file_id"));
        return o;
    }
}
