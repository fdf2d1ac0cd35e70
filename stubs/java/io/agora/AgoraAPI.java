// Stand-in for Agora's signalling SDK entry point (io.agora.AgoraAPI).
package io.agora;

import android.content.Context;

public class AgoraAPI {

    private static AgoraAPIOnlySignal instance;

    /** The process's one signalling object. The relay behind it needs no app key. */
    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appKey) {
        if (instance == null) {
            instance = new AgoraAPIOnlySignal();
        }
        return instance;
    }
}
