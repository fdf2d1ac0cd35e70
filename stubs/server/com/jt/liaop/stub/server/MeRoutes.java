// Stand-in for the app's backend: the paths of the me tab, wallet, settings and gifts.
package com.jt.liaop.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiFunction;

/**
 * The wallet and the me tab. Money is in fen; one diamond is one fen. A recharge (pay/do) makes an
 * unpaid order; only {@link #payOrder} (the payment provider's notice, called by tests) marks it
 * paid and credits its diamonds. gift/send moves count x price diamonds from the sender to the
 * receiver, whose revenue (withdraw/info my_revenue) grows by the same, as it does by what a host
 * is paid for calls ({@link #earn}). An inviter earns a tenth of what each invitee has paid in
 * (friend_revenue). Daily sign-in (sign/in) pays 10 x day of the streak (at most 7) gold as
 * diamonds and 5 x day experience, and on every 7th day of a streak a super reward on top. The
 * first share of a day (user/share) pays shareBonus fen into the revenue. Every path but the two
 * plain pages (the user agreement chat/index, privacy) needs a logged-in user (guid).
 */
public final class MeRoutes {

    private static final Map<ApiServer, MeRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final int SUPER_GOLD = 100, SUPER_EXPERIENCE = 50;

    private final ApiServer server;
    private final Gson gson = new Gson();
    /** The recharge packages (pay/rules); tests may change them. */
    public final List<Package> packages = new ArrayList<>(Arrays.asList(
            new Package(600, 600, 0, "6元套餐"), new Package(3000, 3000, 300, "30元套餐"), new Package(9800, 9800, 1500, "98元套餐")));
    /** The gifts (gift/list2, gift/instant); tests may change them. */
    public final List<Gift> gifts = new ArrayList<>(Arrays.asList(
            new Gift("1", "玫瑰", 100, 1, 1), new Gift("2", "巧克力", 500, 5, 5), new Gift("3", "钻戒", 5000, 50, 50)));
    private final Map<String, Order> orders = new LinkedHashMap<>();// order id -> order
    private final Map<String, Map<String, Integer>> received = new HashMap<>();// uid -> gift id -> count
    private final Map<String, Long> revenue = new HashMap<>();// uid -> fen earned
    private final Map<String, Long> paidIn = new HashMap<>();// uid -> fen paid in
    private final Map<String, List<String>> invitees = new HashMap<>();// inviter -> invitees
    private final Map<String, List<Withdrawal>> withdrawals = new HashMap<>();
    private final Map<String, List<String>> feedback = new HashMap<>();
    private final Map<String, LocalDate> lastSignIn = new HashMap<>();
    private final Map<String, Integer> streak = new HashMap<>();
    private final Map<String, LocalDate> lastShare = new HashMap<>();
    /** The bonus in fen for a user's first share of a day (user/share); tests may change it. */
    public int shareBonus = 100;
    /** Real-name state per uid: 0 in review, 1 verified, 2 failed, 3 (default) not verified. */
    public final Map<String, Integer> realName = new HashMap<>();
    /** The picture each host applicant sent (video/auth). */
    public final Map<String, String> authPictures = new HashMap<>();
    /** Days added to the server's date (sign-in); tests move it. */
    public int dayShift;
    private int lastOrder;

    public static class Package {
        public int money;// 分
        public String diamon, free_diamon, desc, activity_desc = "";

        public Package(int money, int diamonds, int free, String desc) {
            this.money = money;
            this.diamon = String.valueOf(diamonds);
            this.free_diamon = String.valueOf(free);
            this.desc = desc;
        }
    }

    public static class Gift {
        public String id, name, logo = "";
        public int price, wealth_value, charm_value;

        public Gift(String id, String name, int price, int wealth, int charm) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.wealth_value = wealth;
            this.charm_value = charm;
        }
    }

    public static class Order {
        public String id, uid;
        public int money;
        public long diamonds;
        public boolean paid;
    }

    public static class Withdrawal {
        public int status;// 0 已提交, 1 审核中, 2 已提现, 3 被驳回
        public int request_money;
        public long request_time = System.currentTimeMillis() / 1000, fillin_time, feedback_time;
    }

    private MeRoutes(ApiServer server) {
        this.server = server;
    }

    static void install(ApiServer server) {
        MeRoutes r = new MeRoutes(server);
        ROUTES.put(server, r);
        server.route("/withdraw/info", r.authed(r::profitInfo));
        server.route("/withdraw/record2", r.authed(r::withdrawRecords));
        server.route("/withdraw/friends", r.authed(r::inviteProfits));
        server.route("/sign/in", r.authed(r::signIn));
        server.route("/disturb/setting", r.authed((me, p) -> {
            me.disturb_mode = Integer.parseInt(p.get("disturb_mode"));
            return ApiServer.ok();
        }));
        server.route("/bottle/switch", r.authed((me, p) -> {
            me.bottle_switch = Integer.parseInt(p.get("bottle_switch"));
            return ApiServer.ok();
        }));
        server.route("/pay/rules", r.authed((me, p) -> r.list("results", r.packages)));
        server.route("/pay/do", r.authed(r::placeOrder));
        server.route("/order/info", r.authed((me, p) -> {// 支付后查单：只认自己的订单
            Order order = r.orders.get(p.get("order_id"));
            if (order == null || !order.uid.equals(me._uid)) {
                return failure("没有这个订单");
            }
            JsonObject o = ApiServer.ok();
            o.addProperty("paid", order.paid);
            return o;
        }));
        server.route("/gift/list2", r.authed((me, p) -> r.list("gift_list", r.gifts)));
        server.route("/gift/instant", r.authed((me, p) -> r.list("gift_list", r.gifts)));
        server.route("/gift/send", r.authed(r::sendGift));
        server.route("/gift/received", r.authed(r::receivedGifts));
        server.route("/logout", r.authed((me, p) -> {
            server.bindGuid(p.get("guid"), null);
            return ApiServer.ok();
        }));
        server.route("/version/check", r.authed((me, p) -> r.versionInfo()));
        server.route("/real/name/check", r.authed((me, p) -> {
            JsonObject o = ApiServer.ok();
            o.addProperty("check_real_name", r.realName.getOrDefault(me._uid, 3));
            return o;
        }));
        server.route("/feedback", r.authed((me, p) -> {
            r.feedback.computeIfAbsent(me._uid, k -> new ArrayList<>()).add(p.get("desc"));
            return ApiServer.ok();
        }));
        server.route("/video/auth", r.authed((me, p) -> {
            me.is_video_auth = 0;// 认证中
            r.authPictures.put(me._uid, p.get("avatar_pic"));
            return ApiServer.ok();
        }));
        server.route("/user/edit", r.authed(r::editUser));
        server.route("/user/share", r.authed(r::share));
        server.route("/chat/index", p -> page("用户协议", "欢迎使用本应用。注册或登录即表示你同意本协议：请文明交友，不发布违法、低俗或骚扰他人的内容，违者将被封号。"));
        server.route("/privacy", p -> page("隐私政策", "我们只收集为你提供服务所需的信息（手机号、资料、位置），不会出售给他人；你可以随时在设置中修改或注销。"));
    }

    /** The routes of a running server, for tests. */
    public static MeRoutes of(ApiServer server) {
        return ROUTES.get(server);
    }

    // ---- for tests: payment provider, invitations, withdrawals, what users sent ----

    /** The payment provider's notice that an order was paid: credits its diamonds once. */
    public boolean payOrder(String orderId) {
        synchronized (server) {
            Order order = orders.get(orderId);
            if (order == null || order.paid) {
                return false;
            }
            order.paid = true;
            server.user(order.uid).diamond += order.diamonds;
            paidIn.merge(order.uid, (long) order.money, Long::sum);
            return true;
        }
    }

    /** Income of a user in fen (gifts received, calls answered): counts into my_revenue. */
    public void earn(String uid, long fen) {
        synchronized (server) {
            revenue.merge(uid, fen, Long::sum);
        }
    }

    /** The orders a user placed, oldest first. */
    public List<Order> orders(String uid) {
        synchronized (server) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.uid.equals(uid)) {
                    list.add(o);
                }
            }
            return list;
        }
    }

    /** Records that inviter brought invitee in (the invite code given at sign-up). */
    public void invite(String inviter, String invitee) {
        synchronized (server) {
            invitees.computeIfAbsent(inviter, k -> new ArrayList<>()).add(invitee);
        }
    }

    /** A withdrawal request of money fen, as the withdraw desk records it. */
    public Withdrawal withdraw(String uid, int money) {
        synchronized (server) {
            Withdrawal w = new Withdrawal();
            w.request_money = money;
            withdrawals.computeIfAbsent(uid, k -> new ArrayList<>()).add(w);
            return w;
        }
    }

    /** The feedback texts a user sent. */
    public List<String> feedback(String uid) {
        synchronized (server) {
            return new ArrayList<>(feedback.getOrDefault(uid, Collections.<String>emptyList()));
        }
    }

    /** How many of each gift (id -> count) a user received. */
    public Map<String, Integer> received(String uid) {
        synchronized (server) {
            return new HashMap<>(received.getOrDefault(uid, Collections.<String, Integer>emptyMap()));
        }
    }

    // ---- routes ----

    private ApiServer.Handler authed(BiFunction<User, Map<String, String>, Object> handler) {
        return p -> {
            User me = server.userOfGuid(p.get("guid"));
            return me == null ? failure("未登录") : handler.apply(me, p);
        };
    }

    /** A failure under both keys the screens read: error and error_message. */
    private static JsonObject failure(String error) {
        JsonObject o = ApiServer.fail(error);
        o.addProperty("error_message", error);
        return o;
    }

    private JsonObject list(String key, List<?> items) {
        JsonObject o = ApiServer.ok();
        o.add(key, gson.toJsonTree(items));
        return o;
    }

    private long friendRevenue(String uid) {
        long sum = 0;
        for (String friend : invitees.getOrDefault(uid, Collections.<String>emptyList())) {
            sum += paidIn.getOrDefault(friend, 0L) / 10;
        }
        return sum;
    }

    private Object profitInfo(User me, Map<String, String> p) {
        long mine = revenue.getOrDefault(me._uid, 0L), friends = friendRevenue(me._uid), total = mine + friends;
        long taken = 0;
        for (Withdrawal w : withdrawals.getOrDefault(me._uid, Collections.<Withdrawal>emptyList())) {
            taken += w.status == 3 ? 0 : w.request_money;
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_revenue", total);
        data.addProperty("my_revenue", mine);
        data.addProperty("friend_revenue", friends);
        data.addProperty("withdraw_money", total - taken);
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    private Object withdrawRecords(User me, Map<String, String> p) {
        List<Withdrawal> list = withdrawals.getOrDefault(me._uid, Collections.<Withdrawal>emptyList());
        int sum = 0;
        for (Withdrawal w : list) {
            sum += w.status == 3 ? 0 : w.request_money;
        }
        JsonObject o = list("data", list);
        o.addProperty("sum", sum);
        return o;
    }

    private Object inviteProfits(User me, Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (String uid : invitees.getOrDefault(me._uid, Collections.<String>emptyList())) {
            long charge = paidIn.getOrDefault(uid, 0L);
            JsonObject friend = new JsonObject();
            friend.addProperty("charge", charge);
            friend.addProperty("friend_revenue", revenue.getOrDefault(uid, 0L));
            friend.addProperty("friend_total_revenue", charge / 10);
            User u = server.user(uid);
            JsonObject user = new JsonObject();// 列表只读这几项（UserBean 的 cost 是数字，整份资料读不了）
            user.addProperty("_uid", u._uid);
            user.addProperty("uid", u.uid);
            user.addProperty("nickname", u.nickname);
            user.addProperty("logo_big", u.logo_big);
            friend.add("user", user);
            data.add(friend);
        }
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    private static JsonObject reward(int day, boolean signedIn) {
        int d = Math.min(day, 7);
        JsonObject o = new JsonObject();
        o.addProperty("is_sign_in", signedIn);
        o.addProperty("gold", 10 * d);
        o.addProperty("experience", 5 * d);
        o.addProperty("continuous_date", day);
        return o;
    }

    private Object signIn(User me, Map<String, String> p) {
        LocalDate today = LocalDate.now().plusDays(dayShift);
        LocalDate last = lastSignIn.get(me._uid);
        if (today.equals(last)) {
            JsonObject error = reward(streak.get(me._uid), true);
            error.addProperty("error_code", 10001);
            JsonObject o = ApiServer.fail("今天已经签过到了");
            o.add("error_code", error);
            return o;
        }
        int day = today.minusDays(1).equals(last) ? streak.get(me._uid) + 1 : 1;
        lastSignIn.put(me._uid, today);
        streak.put(me._uid, day);
        JsonObject data = reward(day, false);
        me.diamond += 10 * Math.min(day, 7);
        me.experience += 5 * Math.min(day, 7);
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        o.add("tomorrow_data", reward(day + 1, false));
        if (day % 7 == 0) {
            JsonObject bonus = new JsonObject();
            bonus.addProperty("gold", SUPER_GOLD);
            bonus.addProperty("experience", SUPER_EXPERIENCE);
            o.add("super_data", bonus);
            me.diamond += SUPER_GOLD;
            me.experience += SUPER_EXPERIENCE;
        }
        return o;
    }

    /** share_money: the bonus for the first share of the day, paid into the user's revenue; 0 after. */
    private Object share(User me, Map<String, String> p) {
        LocalDate today = LocalDate.now().plusDays(dayShift);
        int bonus = today.equals(lastShare.put(me._uid, today)) ? 0 : shareBonus;
        earn(me._uid, bonus);
        JsonObject o = ApiServer.ok();
        o.addProperty("share_money", bonus);
        return o;
    }

    /** A plain page (a String reply is written as text/html). */
    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }

    private Object placeOrder(User me, Map<String, String> p) {
        Package pkg = null;
        for (Package each : packages) {
            if (String.valueOf(each.money).equals(p.get("amount"))) {
                pkg = each;
            }
        }
        if (pkg == null) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "failed");// 充值页按 "failed" 读错误
            o.addProperty("error", "没有这个套餐");
            return o;
        }
        Order order = new Order();
        order.id = String.valueOf(++lastOrder);
        order.uid = me._uid;
        order.money = pkg.money;
        order.diamonds = Long.parseLong(pkg.diamon) + Long.parseLong(pkg.free_diamon);
        orders.put(order.id, order);
        String nonce = Integer.toHexString((order.id + me._uid).hashCode());
        String prepayId = "wx-prepay-" + order.id;
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.id);
        data.addProperty("prepay_id", prepayId);
        data.addProperty("pay_params", "partnerid=stub&prepayid=" + prepayId
                + "&noncestr=" + nonce + "&timestamp=" + System.currentTimeMillis() / 1000 + "&package=Sign=WXPay&sign=" + nonce);
        JsonObject o = ApiServer.ok();
        o.add("data", data);
        return o;
    }

    private Gift gift(String id) {
        for (Gift g : gifts) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    private Object sendGift(User me, Map<String, String> p) {
        Gift gift = gift(p.get("gift_id"));
        User to = server.user(p.get("user_id"));
        int count = Integer.parseInt(p.getOrDefault("count", "1"));
        long cost = gift == null ? 0 : (long) gift.price * count;
        String error = gift == null || to == null || count < 1 ? "礼物或用户不存在" : me.diamond < cost ? "余额不足" : null;
        if (error != null) {
            return failure(error);
        }
        me.diamond -= cost;
        to.diamond += cost;
        to.charm_value += (long) gift.charm_value * count;
        earn(to._uid, cost);
        received.computeIfAbsent(to._uid, k -> new LinkedHashMap<>()).merge(gift.id, count, Integer::sum);
        return ApiServer.ok();
    }

    private Object receivedGifts(User me, Map<String, String> p) {
        JsonArray data = new JsonArray();
        int total = 0;
        for (Map.Entry<String, Integer> e : received.getOrDefault(p.get("user_id"), Collections.<String, Integer>emptyMap()).entrySet()) {
            Gift gift = gift(e.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("gift_count", e.getValue());
            item.addProperty("logo", gift.logo);
            item.addProperty("name", gift.name);
            data.add(item);
            total += e.getValue();
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("total_count", total);
        o.add("data", data);
        return o;
    }

    private Object versionInfo() {
        Settings s = server.settings;
        JsonObject version = new JsonObject();
        version.addProperty("upgrade_type", s.upgradeType);
        version.addProperty("version", s.version);
        version.addProperty("version_code", s.versionCode);
        version.addProperty("desc", s.versionDesc);
        version.addProperty("download_url", s.downloadUrl);
        JsonObject o = ApiServer.ok();
        o.add("version_info", version);
        return o;
    }

    private Object editUser(User me, Map<String, String> p) {
        me.nickname = p.getOrDefault("nickname", me.nickname);
        if (p.containsKey("gender")) {
            me.isMan = "1".equals(p.get("gender"));
            me.gender = me.isMan ? "男" : "女";
        }
        me.city = p.getOrDefault("city", me.city);
        me.desc = p.getOrDefault("desc", me.desc);
        if (p.containsKey("logo")) {
            me.logo = me.logo_big = me.poster = p.get("logo");
        }
        me.blood_type = p.getOrDefault("blood_type", me.blood_type);
        me.occupation = p.getOrDefault("occupation", me.occupation);
        me.emotional = p.getOrDefault("emotional", me.emotional);
        me.cover = p.getOrDefault("cover", me.cover);
        me.birth_date = p.getOrDefault("birth_date", me.birth_date);
        try {
            String[] ymd = me.birth_date.split("-");
            LocalDate birth = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            me.age = Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            // 没有或不认得的生日，年龄不变
        }
        return ApiServer.ok();
    }
}
