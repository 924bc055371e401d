// Stand-in for org.webrtc.video.FrameDroper of the vendor-modified WebRTC (the app's media engine; not served):
// drops frames that arrive faster than a target frame rate.
package org.webrtc.video;

import android.os.SystemClock;

public class FrameDroper {
    private long lastKeptMs = -1;

    /** True when this frame comes sooner than 1/maxFps after the last kept one. */
    public synchronized boolean dropFrame(int maxFps) {
        long now = SystemClock.elapsedRealtime();
        if (maxFps <= 0) {
            return true;
        }
        long interval = 1000L / maxFps;
        if (lastKeptMs >= 0 && now - lastKeptMs < interval) {
            return true;
        }
        lastKeptMs = now;
        return false;
    }
}
