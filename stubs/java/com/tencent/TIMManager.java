// Stands in for the Tencent IM SDK: login, the local conversations and the link to the server stand-in.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Talks to the server stand-in (system property liaop.server) under im/... on one background
 * thread; callbacks run on the main thread. Conversations, messages, drafts and unread counts are
 * kept in memory. While a user is logged in, the messages waiting for the user are fetched every
 * second (and whenever the app asks a conversation for messages) and handed to the listeners.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "tim-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final List<TIMConversation> conversations = new ArrayList<>();// the latest message's first
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private String loginUser;
    private String sig;
    private ScheduledFuture<?> poll;

    /** Work for the background thread. */
    interface Call<T> {
        T call() throws Exception;
    }

    /** A refusal by the server, with its code. */
    static class Failure extends Exception {
        final int code;

        Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Friends are always kept by the server stand-in. */
    public void enableFriendshipStorage(boolean enable) {
    }

    /** The local storage is memory, so it is ready at once. */
    public void initStorage(int appId, TIMUser user, String sig, TIMCallBack cb) {
        run(() -> null, cb);
    }

    public void login(int appId, TIMUser user, final String sig, TIMCallBack cb) {
        final String identifier = user.identifier;
        run(() -> {
            post("im/login", "identifier", identifier, "sig", sig);
            loggedIn(identifier, sig);
            return null;
        }, cb);
    }

    /** Logs out locally even if the server cannot be told. */
    public void logout(TIMCallBack cb) {
        run(() -> {
            try {
                return post("im/logout");
            } finally {
                loggedOut();
            }
        }, cb);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /** Conversations with messages or a draft, newest first (by their last message). */
    public synchronized long getConversationCount() {
        return listed().size();
    }

    public synchronized TIMConversation getConversationByIndex(long index) {
        return listed().get((int) index);
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        for (TIMConversation c : conversations) {
            if (c.getType() == type && c.getPeer().equals(peer)) {
                return c;
            }
        }
        TIMConversation c = new TIMConversation(type, peer);
        conversations.add(c);
        return c;
    }

    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        for (TIMConversation c : conversations) {
            if (c.getType() == type && c.getPeer().equals(peer)) {
                conversations.remove(c);
                c.deleteMessages();
                return true;
            }
        }
        return false;
    }

    /** A conversation that gets a message comes first (if it is kept). */
    synchronized TIMConversation moveToTop(TIMConversation c) {
        if (conversations.remove(c)) {
            conversations.add(0, c);
        }
        return c;
    }

    private List<TIMConversation> listed() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : conversations) {
            if (c.getMessageCount() > 0 || c.hasDraft()) {
                list.add(c);
            }
        }
        return list;
    }

    private synchronized void loggedIn(String identifier, String sig) {
        if (!identifier.equals(loginUser)) {
            conversations.clear();
        }
        loginUser = identifier;
        this.sig = sig;
        if (poll == null) {
            poll = worker.scheduleWithFixedDelay(() -> {
                try {
                    fetch();
                } catch (Exception e) {
                    // the next round tries again
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    private synchronized void loggedOut() {
        loginUser = null;
        sig = null;
        conversations.clear();
        if (poll != null) {
            poll.cancel(false);
            poll = null;
        }
    }

    /** Fetches the messages waiting for the logged-in user into their conversations (background thread). */
    void fetch() throws Exception {
        if (getLoginUser() == null) {
            return;
        }
        JSONArray waiting = post("im/poll").getJSONArray("messages");
        final List<TIMMessage> got = new ArrayList<>();
        final List<TIMMessageListener> told;
        synchronized (this) {
            for (int i = 0; i < waiting.length(); i++) {
                JSONObject o = waiting.getJSONObject(i);
                TIMMessage msg = TIMMessage.fromJson(o, loginUser);
                moveToTop(getConversation(TIMConversationType.C2C, o.getString("from"))).received(msg);
                got.add(msg);
            }
            told = new ArrayList<>(listeners);
        }
        if (!got.isEmpty()) {
            onMain(() -> {
                for (TIMMessageListener l : told) {
                    l.onNewMessages(got);
                }
            });
        }
    }

    /** Runs the call on the background thread; its result or error goes to cb on the main thread. */
    <T> void run(final Call<T> call, final TIMValueCallBack<T> cb) {
        worker.execute(() -> {
            try {
                final T value = call.call();
                onMain(() -> cb.onSuccess(value));
            } catch (final Failure e) {
                onMain(() -> cb.onError(e.code, e.getMessage()));
            } catch (final Exception e) {
                onMain(() -> cb.onError(-1, String.valueOf(e)));
            }
        });
    }

    void run(Call<Object> call, final TIMCallBack cb) {
        run(call, new TIMValueCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                cb.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** POSTs the form (name, value, ...) with the logged-in user's identifier and sig; the reply must be a success. */
    JSONObject post(String path, String... form) throws Exception {
        String base = System.getProperty("liaop.server");
        if (base == null) {
            throw new Failure(-1, "liaop.server is not set");
        }
        StringBuilder body = new StringBuilder();
        synchronized (this) {
            if (loginUser != null) {
                body.append("identifier=").append(URLEncoder.encode(loginUser, "UTF-8"))
                        .append("&sig=").append(URLEncoder.encode(sig, "UTF-8"));
            }
        }
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
        } finally {
            http.disconnect();
        }
        JSONObject o = new JSONObject(reply.toString("UTF-8"));
        if (!"success".equals(o.optString("status"))) {
            throw new Failure(o.optInt("code", -1), o.optString("error"));
        }
        return o;
    }
}
