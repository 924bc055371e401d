// Stand-in for org.webrtc.video.FramerateController of the vendor-modified WebRTC (the app's media engine; not served):
// keeps frames at or under a target frame rate over a one-second window.
package org.webrtc.video;

import java.util.ArrayDeque;

public class FramerateController {
    private static final long WINDOW_MS = 1000;
    private final int targetFps;
    private final ArrayDeque<Long> frames = new ArrayDeque<>();

    public FramerateController(int targetFps) {
        this.targetFps = targetFps;
    }

    /** True when a frame at nowMs would exceed the target rate within the last second. */
    public synchronized boolean DropFrame(long nowMs) {
        while (!frames.isEmpty() && nowMs - frames.peekFirst() >= WINDOW_MS) {
            frames.pollFirst();
        }
        return targetFps > 0 && frames.size() >= targetFps;
    }

    public synchronized void AddFrame(long nowMs) {
        frames.addLast(nowMs);
    }
}
