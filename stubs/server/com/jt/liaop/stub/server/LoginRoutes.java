// Stand-in for the app's backend: the paths of log-in, registration and account; also the SMS
// gateway (it prints each code it sends) and Getui's push server (client id, alias, pushes).
package com.jt.liaop.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * sms/login makes a code for a phone and answers a user_key; the next call (login, phone/login/check,
 * bind/verify) must bring that user_key, its phone and the code, and uses it up. A user found by
 * phone is the one whose phone field it is; a phone log-in of an unknown phone makes a user with a
 * new numeric uid and that phone (is_new). Passwords are kept as the hash the app sends.
 */
public class LoginRoutes {

    private static final Map<ApiServer, LoginRoutes> ROUTES = new HashMap<>();

    /** An SMS code and what it was sent for. */
    private static class Sms {
        String phone, code, method;
    }

    private final ApiServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Sms> sms = new HashMap<>();// user_key -> code
    private final Map<String, String> passwords = new HashMap<>();// _uid -> hash
    private final Map<String, String> verified = new HashMap<>();// _uid -> phone checked for a new password / binding
    private final Map<String, String> clientIds = new HashMap<>();// _uid -> Getui client id
    private final Map<String, String> aliases = new HashMap<>();// client id -> alias
    private final Map<String, List<String>> pushes = new HashMap<>();// client id -> payloads not yet fetched
    /** Default avatars offered to new users: {gender "1" man / "2" woman, path under the server's url}. */
    public final List<String[]> avatars = Arrays.asList(new String[]{"1", "avatar/m1.png"}, new String[]{"1", "avatar/m2.png"},
            new String[]{"2", "avatar/f1.png"}, new String[]{"2", "avatar/f2.png"});

    private LoginRoutes(ApiServer server) {
        this.server = server;
    }

    static void install(ApiServer server) {
        LoginRoutes r = new LoginRoutes(server);
        synchronized (ROUTES) {
            ROUTES.put(server, r);
        }
        server.route("/sms/login", r::smsLogin);
        server.route("/login", r::login);
        server.route("/phone/login", r::phoneLogin);
        server.route("/complete/info", r::completeInfo);
        server.route("/phone/login/check", r::passwordCheck);
        server.route("/phone/reset/password", r::resetPassword);
        server.route("/bind/verify", r::bindVerify);
        server.route("/bind/phone", r::bindPhone);
        server.route("/update/location", r::updateLocation);
        server.route("/client/id", r::clientId);
        server.route("/push/alias", r::pushAlias);
        server.route("/push/send", r::pushSend);
        server.route("/push/poll", r::pushPoll);
    }

    public static LoginRoutes of(ApiServer server) {
        synchronized (ROUTES) {
            return ROUTES.get(server);
        }
    }

    // ---- for tests ----

    /** The last code sent to a phone (what the user reads on the phone), or null. */
    public String smsCode(String phone) {
        synchronized (server) {
            String code = null;
            for (Sms s : sms.values()) {
                code = s.phone.equals(phone) ? s.code : code;
            }
            return code;
        }
    }

    public void setPassword(String uid, String hash) {
        synchronized (server) {
            passwords.put(uid, hash);
        }
    }

    public String passwordHash(String uid) {
        synchronized (server) {
            return passwords.get(uid);
        }
    }

    public String clientIdOf(String uid) {
        synchronized (server) {
            return clientIds.get(uid);
        }
    }

    public String aliasOf(String clientId) {
        synchronized (server) {
            return aliases.get(clientId);
        }
    }

    /** The user whose phone it is, or null. */
    public User userOfPhone(String phone) {
        synchronized (server) {
            for (User u : server.users()) {
                if (!phone.isEmpty() && u.phone.equals(phone)) {
                    return u;
                }
            }
            return null;
        }
    }

    // ---- routes ----

    private static JsonObject fail(int messageCode, String error) {
        JsonObject o = ApiServer.fail(error);
        o.addProperty("message_code", messageCode);
        return o;
    }

    /** method: 4 log-in, 0 register, 1 retrieve password, 2 set password (current user), 3 bind phone. */
    private Object smsLogin(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String method = p.get("method");
        if (!phone.matches("1\\d{10}")) {
            return fail(1, "手机号码格式不正确");
        }
        User current = server.userOfGuid(p.get("guid"));
        if ("2".equals(method) && (current == null || !phone.equals(current.phone))) {
            return fail(1, "不是本账号绑定的手机号");
        }
        User owner = userOfPhone(phone);
        if ("3".equals(method) && owner != null && owner != current) {
            return fail(1, "该手机号已被绑定");
        }
        Sms s = new Sms();
        s.phone = phone;
        s.code = String.format("%06d", random.nextInt(1000000));
        s.method = method;
        String userKey = Long.toHexString(random.nextLong());
        sms.put(userKey, s);
        System.out.println("[sms] " + phone + " 验证码 " + s.code);
        JsonObject o = ApiServer.ok();
        o.addProperty("user_key", userKey);
        o.addProperty("openId", phone);
        o.addProperty("createDate", System.currentTimeMillis() / 1000);
        return o;
    }

    /** Uses up the code of user_key if phone (when given), method and code match; null then, else the failure. */
    private JsonObject checkCode(Map<String, String> p, String method, String phone) {
        Sms s = sms.get(p.get("user_key"));
        if (s == null || !s.method.equals(method) || (phone != null && !phone.equals(s.phone))) {
            return fail(1, "请先获取验证码");
        }
        if (!s.code.equalsIgnoreCase(p.get("sms_code"))) {
            return fail(2, "验证码错误");
        }
        sms.remove(p.get("user_key"));
        return null;
    }

    /** The UserInfo reply of a log-in: sig, is_new, user, default avatars. */
    private JsonObject loggedIn(User user, String guid, boolean isNew) {
        server.bindGuid(guid, user._uid);
        JsonArray pictures = new JsonArray();
        for (String[] a : avatars) {
            JsonObject pic = new JsonObject();
            pic.addProperty("gender", a[0]);
            pic.addProperty("picture_url", server.url() + a[1]);
            pictures.add(pic);
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("sig", user.sig);
        o.addProperty("is_new", isNew);
        o.add("user", gson.toJsonTree(user));
        o.add("pictures", pictures);
        return o;
    }

    /** Phone + SMS code log-in (source_location 4); QQ/WeChat (3, 5) can't reach here. */
    private Object login(Map<String, String> p) {
        String phone = p.get("phone");
        if (!"4".equals(p.get("source_location")) || phone == null) {
            return ApiServer.fail("不支持的登录方式");
        }
        JsonObject failed = checkCode(p, "4", phone);
        if (failed != null) {
            return failed;
        }
        User user = userOfPhone(phone);
        boolean isNew = user == null;
        if (isNew) {
            user = server.addUser(server.newUid(), p.getOrDefault("nickname", phone), true);
            user.gender = "";
            user.phone = phone;
        }
        return loggedIn(user, p.get("guid"), isNew);
    }

    private Object phoneLogin(Map<String, String> p) {
        User user = userOfPhone(p.getOrDefault("phone", ""));
        String hash = user == null ? null : passwords.get(user._uid);
        if (hash == null || !hash.equals(p.get("password"))) {
            return ApiServer.fail("手机号或密码错误");
        }
        return loggedIn(user, p.get("guid"), false);
    }

    private Object completeInfo(Map<String, String> p) {
        User user = server.userOfGuid(p.get("guid"));
        String gender = p.get("gender");
        String nickname = p.getOrDefault("nickname", "");
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        if (user == null) {
            o.addProperty("error_message", "未登录");
        } else if (!"1".equals(gender) && !"2".equals(gender) || nickname.isEmpty()) {
            o.addProperty("error_message", "请填写性别和昵称");
        } else {
            user.isMan = "1".equals(gender);
            user.gender = user.isMan ? "男" : "女";
            user.nickname = nickname;
            user.logo = user.logo_big = p.getOrDefault("img", "");
            o.addProperty("status", "success");
        }
        return o;
    }

    /** Change password, step 1: the code sent (method 2) to the current user's phone. */
    private Object passwordCheck(Map<String, String> p) {
        User user = server.userOfGuid(p.get("guid"));
        if (user == null) {
            return fail(1, "未登录");
        }
        JsonObject failed = checkCode(p, "2", user.phone);
        if (failed != null) {
            return failed;
        }
        verified.put(user._uid, user.phone);
        return ApiServer.ok();
    }

    /** Change password, step 2: only after the code was checked. */
    private Object resetPassword(Map<String, String> p) {
        User user = server.userOfGuid(p.get("guid"));
        String password = p.get("password");
        if (user == null || !user.phone.equals(verified.get(user._uid)) || password == null || password.isEmpty()) {
            return ApiServer.fail("请先验证手机号");
        }
        verified.remove(user._uid);
        passwords.put(user._uid, password);
        return loggedIn(user, p.get("guid"), false);
    }

    /** Bind phone, step 1: the code sent (method 3) to the new phone. */
    private Object bindVerify(Map<String, String> p) {
        User user = server.userOfGuid(p.get("guid"));
        if (user == null) {
            return fail(1, "未登录");
        }
        String phone = p.get("phone");
        JsonObject failed = checkCode(p, "3", phone);
        if (failed != null) {
            return failed;
        }
        verified.put(user._uid, phone);
        return ApiServer.ok();
    }

    /** Bind phone, step 2: the checked phone and the password for it. */
    private Object bindPhone(Map<String, String> p) {
        User user = server.userOfGuid(p.get("guid"));
        String phone = p.get("phone");
        if (user == null || phone == null || !phone.equals(verified.get(user._uid))) {
            return ApiServer.fail("请先验证手机号");
        }
        verified.remove(user._uid);
        user.phone = phone;
        passwords.put(user._uid, p.get("password"));
        return ApiServer.ok();
    }

    private Object updateLocation(Map<String, String> p) {
        User user = server.userOfGuid(p.get("guid"));
        if (user == null) {
            return ApiServer.fail("未登录");
        }
        user.city = p.getOrDefault("city", "");
        return ApiServer.ok();
    }

    private Object clientId(Map<String, String> p) {
        User user = server.userOfGuid(p.get("guid"));
        if (user == null) {
            return ApiServer.fail("未登录");
        }
        clientIds.put(user._uid, p.get("client_id"));
        return ApiServer.ok();
    }

    /** Getui: the alias a client id is bound to (bound=1) or unbound from. */
    private Object pushAlias(Map<String, String> p) {
        String clientId = p.get("client_id");
        if ("1".equals(p.get("bound"))) {
            aliases.put(clientId, p.get("alias"));
        } else if (p.getOrDefault("alias", "").equals(aliases.get(clientId))) {
            aliases.remove(clientId);
        }
        return ApiServer.ok();
    }

    /** Getui's console: a payload (the app's PushEntity JSON) for every client id bound to the alias. */
    private Object pushSend(Map<String, String> p) {
        String alias = p.getOrDefault("alias", "");
        int sent = 0;
        for (Map.Entry<String, String> e : aliases.entrySet()) {
            if (e.getValue().equals(alias)) {
                pushes.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(p.getOrDefault("payload", ""));
                sent++;
            }
        }
        return sent > 0 ? ApiServer.ok() : ApiServer.fail("别名没有绑定客户端");
    }

    /** Getui: the payloads waiting for a client id, fetched (and removed) by its SDK. */
    private Object pushPoll(Map<String, String> p) {
        // Payloads wait here until a client polls for them. Getui's SDK instead receives them over
        // its own connection.
        List<String> waiting = pushes.remove(p.get("client_id"));
        JsonObject o = ApiServer.ok();
        o.add("payloads", gson.toJsonTree(waiting != null ? waiting : new ArrayList<String>()));
        return o;
    }
}
