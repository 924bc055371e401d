// Stand-in for org.webrtc.video.render (renderer frame bookkeeping) of the vendor-modified WebRTC (the app's media engine; not served):
// tracks first frame, frame size changes and render statistics for the renderers and reports them
// to RendererEvents.
package org.webrtc.video.render;

import android.os.SystemClock;

import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.RendererCommon;

final class FrameStats {
    private static final long STATS_INTERVAL_MS = 4000;

    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private int framesReceived;
    private int framesRendered;
    private int framesDropped;
    private long statsStartMs = -1;

    synchronized void reset() {
        firstFrameRendered = false;
        frameWidth = 0;
        frameHeight = 0;
        frameRotation = 0;
        framesReceived = 0;
        framesRendered = 0;
        framesDropped = 0;
        statsStartMs = -1;
    }

    int getFrameWidth() {
        return frameWidth;
    }

    int getFrameHeight() {
        return frameHeight;
    }

    int getFrameRotation() {
        return frameRotation;
    }

    /** Counts a frame; returns the statistic to report when the interval is over, else null. */
    RendererCommon.RendererStatistic onFrame(VideoFrame frame, boolean dropped, RendererCommon.RendererEvents events) {
        RendererCommon.RendererStatistic stat = null;
        boolean first = false;
        boolean resized = false;
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            if (statsStartMs < 0) {
                statsStartMs = now;
            }
            ++framesReceived;
            if (dropped) {
                ++framesDropped;
            } else {
                ++framesRendered;
                if (!firstFrameRendered) {
                    firstFrameRendered = true;
                    first = true;
                }
            }
            if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight
                    || frame.getRotation() != frameRotation) {
                frameWidth = frame.getRotatedWidth();
                frameHeight = frame.getRotatedHeight();
                frameRotation = frame.getRotation();
                resized = true;
            }
            if (now - statsStartMs >= STATS_INTERVAL_MS) {
                stat = new RendererCommon.RendererStatistic(framesReceived, framesRendered, framesDropped, now - statsStartMs);
                framesReceived = 0;
                framesRendered = 0;
                framesDropped = 0;
                statsStartMs = now;
            }
        }
        if (events != null) {
            if (resized) {
                events.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getRotation());
            }
            if (first) {
                events.onFirstFrameRendered();
            }
        }
        return stat;
    }
}
