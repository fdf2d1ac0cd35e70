// Stand-in for Agora's RTC engine (io.agora.rtc.RtcEngine): no audio or video. It joins and leaves
// channels through the server stand-in (paths agora/rtc/...), reports the other users' video from
// the server's channel list and carries data-stream messages; events come on the engine's own thread.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.agora.AgoraHttp;
import io.agora.rtc.video.VideoCanvas;

import java.io.IOException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngine {

    private static final long POLL_MS = 500;
    private static final int STATS_EVERY = 4;// remote video stats every 4 polls (2 s)
    private static final int WIDTH = 640;// size reported for a remote user's video
    private static final int HEIGHT = 480;
    private static final int BITRATE = 400;// kbps reported while a remote user sends video
    // 本替身的错误码
    private static final int REFUSED = 1;// the server said no
    private static final int NO_SERVER = 2;// the server could not be reached
    private static final int NOT_IN_CHANNEL = 3;

    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService thread = AgoraHttp.thread("agora-rtc");
    private final AtomicInteger streams = new AtomicInteger();
    // The fields below are read and written on the engine's thread only.
    private String channel;// null while not in a channel
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;
    private boolean videoMuted;
    private ScheduledFuture<?> polling;
    private int polls;
    private final Set<Integer> decoded = new HashSet<>();// remote users whose first video was reported
    /** In a channel with video on; read by the video pre-processing plug-in's stand-in (stubs/native). */
    private static volatile boolean localVideo;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Context and appId are ignored here; Agora's create sets up the engine with the appId.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /** A plain view where the video would be drawn. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** Returns 0: the join is under way; success or failure comes through the handler. */
    public int joinChannel(final String channelKey, final String channelName, String optionalInfo, final int optionalUid) {
        final long start = System.currentTimeMillis();
        thread.execute(() -> {
            if (channel != null) {
                handler.onError(REFUSED);
                return;
            }
            channel = channelName;
            // A uid of 0 stays 0 here, unlike Agora, which assigns a uid and reports it in
            // onJoinChannelSuccess.
            uid = optionalUid;
            if (!tell("agora/rtc/join", "video", String.valueOf(videoEnabled && !videoMuted))) {
                channel = null;
                return;
            }
            joinedAt = System.currentTimeMillis();
            localVideo = videoEnabled;
            polls = 0;
            decoded.clear();
            polling = thread.scheduleWithFixedDelay(this::poll, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
            handler.onJoinChannelSuccess(channelName, optionalUid, (int) (joinedAt - start));
        });
        return 0;
    }

    public void leaveChannel() {
        thread.execute(() -> {
            if (channel == null) {
                return;
            }
            polling.cancel(false);
            tell("agora/rtc/leave");
            channel = null;
            localVideo = false;
        });
    }

    public void enableVideo() {
        setVideo(true, videoMuted);
    }

    public void disableVideo() {
        setVideo(false, videoMuted);
    }

    public void muteLocalVideoStream(boolean muted) {
        setVideo(videoEnabled, muted);
    }

    /** The others in the channel see whether this user sends video. */
    private void setVideo(final boolean enabled, final boolean muted) {
        thread.execute(() -> {
            videoEnabled = enabled;
            videoMuted = muted;
            localVideo = channel != null && enabled;
            if (channel != null) {
                tell("agora/rtc/join", "video", String.valueOf(enabled && !muted));
            }
        });
    }

    /**
     * reliable and ordered are ignored and ids just count up, unlike Agora, which sets delivery by
     * them.
     */
    public int createDataStream(boolean reliable, boolean ordered) {
        return streams.incrementAndGet();
    }

    /** Returns 0: the message is on its way to the others in the channel. */
    public int sendStreamMessage(final int streamId, final byte[] message) {
        thread.execute(() -> {
            if (channel == null) {
                handler.onError(NOT_IN_CHANNEL);
                return;
            }
            tell("agora/rtc/send", "stream", String.valueOf(streamId), "data", Base64.getEncoder().encodeToString(message));
        });
        return 0;
    }

    // 没有声音和画面：the media settings below have nothing to act on.

    public void setVideoProfile(int profile, boolean swapWidthAndHeight) {
    }

    public void setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
    }

    public void setEnableSpeakerphone(boolean enabled) {
    }

    public void muteLocalAudioStream(boolean muted) {
    }

    public void muteAllRemoteAudioStreams(boolean muted) {
    }

    public void enableAudioVolumeIndication(int interval, int smooth) {
    }

    public void setChannelProfile(int profile) {
    }

    public void setLogFile(String filePath) {
    }

    public void switchCamera() {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void setupLocalVideo(VideoCanvas local) {
    }

    public void setupRemoteVideo(VideoCanvas remote) {
    }

    /** Sends this user's request about the current channel; a refusal goes to onError. */
    private boolean tell(String path, String... more) {
        String[] form = new String[4 + more.length];
        form[0] = "channel";
        form[1] = channel;
        form[2] = "uid";
        form[3] = String.valueOf(uid);
        System.arraycopy(more, 0, form, 4, more.length);
        try {
            if (AgoraHttp.ok(AgoraHttp.post(path, form))) {
                return true;
            }
            handler.onError(REFUSED);
        } catch (IOException e) {
            handler.onError(NO_SERVER);
        }
        return false;
    }

    private void poll() {
        JsonObject reply;
        try {
            reply = AgoraHttp.post("agora/rtc/poll", "channel", channel, "uid", String.valueOf(uid));
        } catch (IOException e) {
            return;// 服务器暂时连不上：下次再取
        }
        if (!AgoraHttp.ok(reply)) {
            return;
        }
        try {
            for (JsonElement m : reply.getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                handler.onStreamMessage(o.get("uid").getAsInt(), o.get("stream").getAsInt(),
                        Base64.getDecoder().decode(o.get("data").getAsString()));
            }
            boolean stats = ++polls % STATS_EVERY == 0;
            Set<Integer> present = new HashSet<>();
            for (JsonElement m : reply.getAsJsonArray("members")) {
                int other = m.getAsJsonObject().get("uid").getAsInt();
                boolean video = m.getAsJsonObject().get("video").getAsBoolean();
                present.add(other);
                if (!videoEnabled) {
                    continue;
                }
                if (video && decoded.add(other)) {
                    handler.onFirstRemoteVideoDecoded(other, WIDTH, HEIGHT, (int) (System.currentTimeMillis() - joinedAt));
                }
                if (stats) {
                    // These stats carry no uid, so the stats of several remote users cannot be
                    // told apart.
                    IRtcEngineEventHandler.RemoteVideoStats s = new IRtcEngineEventHandler.RemoteVideoStats();
                    s.receivedBitrate = video ? BITRATE : 0;
                    handler.onRemoteVideoStats(s);
                }
            }
            decoded.retainAll(present);
        } catch (RuntimeException ex) {
            ex.printStackTrace();// the app's handler failed; polling goes on
        }
    }
}
