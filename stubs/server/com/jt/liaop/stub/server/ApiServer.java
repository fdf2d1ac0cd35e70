// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 with its state in memory.
package com.jt.liaop.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server. Each path of the app (host prefix + lowercased constant name with '_' -> '/')
 * is a route: path -> handler. A handler gets the query and form parameters and returns the
 * object that is written back as JSON. Signed requests (_t_, _s_) are not checked.
 */
public class ApiServer {

    /** Answers one path from the server's state; a byte[] reply is written as it is, a String as an HTML page, others as JSON. */
    public interface Handler {
        Object handle(Map<String, String> params);
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    // 状态
    public final Settings settings = new Settings();
    private final Map<String, User> users = new HashMap<>();// _uid -> user
    private final Map<String, String> guids = new HashMap<>();// guid -> _uid
    private int sigCount;
    private int uidCount = 20000000;// the last uid given to a new user

    /** Starts on a free port of 127.0.0.1. */
    public static ApiServer start() throws IOException {
        return start(0);
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    private ApiServer(int port) throws IOException {
        AgoraRelay.install(this);
        UploadStore.install(this);
        route("/initial", this::initial);
        route("/user/info", this::userInfo);
        route("/sig/refresh", this::sigRefresh);
        ImRelay.install(this);
        LoginRoutes.install(this);
        MeRoutes.install(this);
        MessageRoutes.install(this);
        HomeRoutes.install(this);
        PictureRoutes.install(this);
        UserRoutes.install(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- state, for tests and for the handlers ----

    /** Adds a user with login id uid and issues the user's IM sig. */
    public synchronized User addUser(String uid, String nickname, boolean man) {
        User user = new User(uid, nickname, man);
        user.sig = "sig-" + uid + "-" + (++sigCount);
        users.put(uid, user);
        return user;
    }

    /** A login id no user has yet: a number that fits an int (the app makes it the RTC uid). */
    public synchronized String newUid() {
        while (users.containsKey(String.valueOf(++uidCount))) {
        }
        return String.valueOf(uidCount);
    }

    public synchronized User user(String uid) {
        return users.get(uid);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Binds a device (guid) to the user who logged in on it. */
    public synchronized void bindGuid(String guid, String uid) {
        guids.put(guid, uid);
    }

    public synchronized User userOfGuid(String guid) {
        String uid = guid == null ? null : guids.get(guid);
        return uid == null ? null : users.get(uid);
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    public static JsonObject fail(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("error", error);
        return o;
    }

    // ---- splash ----

    private Object initial(Map<String, String> p) {
        JsonObject sw = new JsonObject();
        sw.addProperty("review", settings.review);
        sw.addProperty("live_level", settings.liveLevel);
        sw.addProperty("level_low", settings.levelLow);
        sw.addProperty("level_high", settings.levelHigh);
        JsonObject version = new JsonObject();
        version.addProperty("upgrade_type", settings.upgradeType);
        version.addProperty("version", settings.version);
        version.addProperty("version_code", settings.versionCode);
        version.addProperty("desc", settings.versionDesc);
        version.addProperty("download_url", settings.downloadUrl);
        JsonObject image = new JsonObject();
        image.addProperty("image", settings.startImage);
        JsonObject o = new JsonObject();
        o.add("switch", sw);
        o.addProperty("system_timestamp", System.currentTimeMillis() / 1000);
        o.addProperty("report_interval", settings.reportInterval);
        o.add("version_info", version);
        o.add("start_image", image);
        return o;
    }

    private Object userInfo(Map<String, String> p) {
        User user = users.get(p.get("uid"));
        if (user == null) {
            return fail("用户不存在");
        }
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : gson.toJsonTree(user).getAsJsonObject().entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private Object sigRefresh(Map<String, String> p) {
        User user = userOfGuid(p.get("guid"));
        if (user == null) {
            return fail("未登录");
        }
        JsonObject o = ok();
        o.addProperty("sig", user.sig);
        return o;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.endsWith("/poll") && !path.endsWith("/events")) {// the clients' polling is not logged
            System.out.println("[server] " + ex.getRequestMethod() + " " + path);
        }
        int code = 200;
        Object reply;
        try {
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                code = 404;
                reply = fail("no such path: " + path);
            } else {
                synchronized (this) {
                    reply = handler.handle(params);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = fail(String.valueOf(e));
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                : reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
