// Stand-in for org.webrtc.video.CapturerObserver of the vendor-modified WebRTC (the app's media engine; not served):
// told when capture starts or stops and about each captured frame.
package org.webrtc.video;

import org.webrtc.video.frame.VideoFrame;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
