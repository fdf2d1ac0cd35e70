// Stand-in for Agora's RTC event handler (io.agora.rtc.IRtcEngineEventHandler): each event does
// nothing until overridden; they come on the engine's own thread.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * Only receivedBitrate is here; Agora's RemoteVideoStats also carries the uid and the frame
     * size.
     */
    public static class RemoteVideoStats {
        public int receivedBitrate;// kbps
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }
}
