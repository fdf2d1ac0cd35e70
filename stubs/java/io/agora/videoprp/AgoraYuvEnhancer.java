// Stand-in for Agora's video beautifier plug-in (io.agora.videoprp.AgoraYuvEnhancer): there are no video frames here to work on.
package io.agora.videoprp;

import android.content.Context;

public class AgoraYuvEnhancer {

    public AgoraYuvEnhancer(Context context) {
    }

    public void StartPreProcess() {
        // 没有视频帧：nothing to process
    }
}
