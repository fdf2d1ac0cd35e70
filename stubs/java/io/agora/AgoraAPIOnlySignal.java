// Stand-in for Agora's signalling SDK object (io.agora.AgoraAPIOnlySignal): login, channels and
// invitations go through the server stand-in (paths agora/...); the account's events are polled
// from it while logged in and given to the callback, all on the stand-in's own thread.
package io.agora;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AgoraAPIOnlySignal {

    private static final long POLL_MS = 500;
    // 本替身的错误码
    private static final int LOGOUT_ASKED = 0;// logout() was called
    private static final int REFUSED = 1;// the relay said no (or no longer knows the account)
    private static final int NO_SERVER = 2;// the relay could not be reached

    private interface Failure {
        void failed(int code, String desc);
    }

    private final ScheduledExecutorService thread = AgoraHttp.thread("agora-signal");
    private volatile NativeAgoraAPI.CallBack callback = new NativeAgoraAPI.CallBack();
    // Written on the stand-in's thread only; null while logged out.
    private volatile String account;
    private ScheduledFuture<?> polling;

    AgoraAPIOnlySignal() {
    }

    public void callbackSet(NativeAgoraAPI.CallBack callback) {
        this.callback = callback;
    }

    /** 1 while logged in, else 0. */
    public int isOnline() {
        return account != null ? 1 : 0;
    }

    /** A new login replaces the old one; the relay checks only that the token is not empty. */
    public void login(String appId, final String account, final String token, int uid, String deviceID) {
        // Here appId, uid and deviceID go unused and the relay picks the uid; the real SDK logs in
        // with the given app ID.
        thread.execute(() -> {
            stopPolling();
            this.account = null;
            try {
                JsonObject reply = AgoraHttp.post("agora/login", "account", account, "token", token);
                if (!AgoraHttp.ok(reply)) {
                    callback.onLoginFailed(REFUSED);
                    return;
                }
                this.account = account;
                // Events then reach the callback only at these 500 ms polls, so up to that late;
                // the real SDK gets them pushed over its connection.
                polling = thread.scheduleWithFixedDelay(this::poll, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
                callback.onLoginSuccess(reply.get("uid").getAsInt(), 0);
            } catch (IOException e) {
                callback.onLoginFailed(NO_SERVER);
            }
        });
    }

    public void logout() {
        thread.execute(() -> {
            String me = account;
            if (me == null) {
                return;
            }
            stopPolling();
            account = null;
            try {
                AgoraHttp.post("agora/logout", "account", me);
            } catch (IOException e) {
                // logged out here all the same
            }
            callback.onLogout(LOGOUT_ASKED);
        });
    }

    public void channelJoin(final String channelID) {
        send("agora/channel/join", channelID, "", (code, desc) -> callback.onChannelJoinFailed(channelID, code));
    }

    public void channelLeave(String channelID) {
        send("agora/channel/leave", channelID, "", (code, desc) -> callback.onError("channelLeave", code, desc));
    }

    public void channelInviteUser(final String channelID, final String account, final int uid) {
        send("agora/invite", channelID, account, (code, desc) -> callback.onInviteFailed(channelID, account, uid, code));
    }

    public void channelInviteAccept(String channelID, String account, int uid) {
        send("agora/invite/accept", channelID, account, (code, desc) -> callback.onError("channelInviteAccept", code, desc));
    }

    public void channelInviteRefuse(String channelID, String account, int uid) {
        send("agora/invite/refuse", channelID, account, (code, desc) -> callback.onError("channelInviteRefuse", code, desc));
    }

    public void channelInviteEnd(String channelID, String account, int uid) {
        send("agora/invite/end", channelID, account, (code, desc) -> callback.onError("channelInviteEnd", code, desc));
    }

    /** Sends the logged-in account's request; its outcome comes back as events, a refusal to failure. */
    private void send(final String path, final String channel, final String peer, final Failure failure) {
        thread.execute(() -> {
            try {
                JsonObject reply = AgoraHttp.post(path, "account", account, "channel", channel, "peer", peer);
                if (!AgoraHttp.ok(reply)) {
                    failure.failed(REFUSED, AgoraHttp.error(reply));
                }
            } catch (IOException e) {
                failure.failed(NO_SERVER, String.valueOf(e));
            }
        });
    }

    private void stopPolling() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    private void poll() {
        JsonObject reply;
        try {
            reply = AgoraHttp.post("agora/events", "account", account);
        } catch (IOException e) {
            return;// 服务器暂时连不上：下次再取
        }
        if (!AgoraHttp.ok(reply)) {
            // The relay no longer knows the account: it was logged out there.
            stopPolling();
            account = null;
            callback.onLogout(REFUSED);
            return;
        }
        for (JsonElement e : reply.getAsJsonArray("events")) {
            try {
                deliver(e.getAsJsonObject());
            } catch (RuntimeException ex) {
                ex.printStackTrace();// the app's callback failed; later events still come
            }
        }
    }

    private void deliver(JsonObject e) {
        String channel = e.has("channel") ? e.get("channel").getAsString() : "";
        String peer = e.has("account") ? e.get("account").getAsString() : "";
        int uid = e.has("uid") ? e.get("uid").getAsInt() : 0;
        NativeAgoraAPI.CallBack cb = callback;
        switch (e.get("type").getAsString()) {
            case "channelJoined":
                cb.onChannelJoined(channel);
                break;
            case "channelUserList":
                JsonArray accounts = e.getAsJsonArray("accounts");
                JsonArray uids = e.getAsJsonArray("uids");
                String[] names = new String[accounts.size()];
                int[] ids = new int[uids.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = accounts.get(i).getAsString();
                    ids[i] = uids.get(i).getAsInt();
                }
                cb.onChannelUserList(names, ids);
                break;
            case "channelUserJoined":
                cb.onChannelUserJoined(peer, uid);
                break;
            case "channelUserLeaved":
                cb.onChannelUserLeaved(peer, uid);
                break;
            case "inviteReceived":
                cb.onInviteReceived(channel, peer, uid);
                break;
            case "inviteReceivedByPeer":
                cb.onInviteReceivedByPeer(channel, peer, uid);
                break;
            case "inviteAcceptedByPeer":
                cb.onInviteAcceptedByPeer(channel, peer, uid);
                break;
            case "inviteRefusedByPeer":
                cb.onInviteRefusedByPeer(channel, peer, uid);
                break;
            case "inviteEndByPeer":
                cb.onInviteEndByPeer(channel, peer, uid);
                break;
            case "inviteEndByMyself":
                cb.onInviteEndByMyself(channel, peer, uid);
                break;
        }
    }
}
