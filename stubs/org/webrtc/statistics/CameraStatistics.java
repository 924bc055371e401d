// Stand-in for org.webrtc.statistics.CameraStatistics of the vendor-modified WebRTC (the app's media engine; not served):
// counts captured frames and every two seconds reports the frame rate, or a freeze when none
// came in for four seconds, on the given handler.
package org.webrtc.statistics;

import android.os.Handler;

public class CameraStatistics {
    public interface Events {
        void onCameraFramerate(CameraStatistics camera, int framerate);

        void onCameraFreezed(CameraStatistics camera);
    }

    private static final int CHECK_INTERVAL_MS = 2000;
    private static final int FREEZE_TIMEOUT_MS = 4000;

    private final Events events;
    private final Handler handler;
    private int frameCount;
    private int freezePeriodCount;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            int fps = Math.round(frameCount * 1000.0f / CHECK_INTERVAL_MS);
            if (frameCount == 0) {
                ++freezePeriodCount;
                if (CHECK_INTERVAL_MS * freezePeriodCount >= FREEZE_TIMEOUT_MS && events != null) {
                    events.onCameraFreezed(CameraStatistics.this);
                    return;
                }
            } else {
                freezePeriodCount = 0;
            }
            frameCount = 0;
            if (events != null) {
                events.onCameraFramerate(CameraStatistics.this, fps);
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public CameraStatistics(Events events, Handler handler) {
        this.events = events;
        this.handler = handler;
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    public void addFrame() {
        ++frameCount;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void release() {
        handler.removeCallbacks(check);
    }
}
