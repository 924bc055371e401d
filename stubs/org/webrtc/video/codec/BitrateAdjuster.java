// Stand-in for org.webrtc.video.codec.BitrateAdjuster of the vendor-modified WebRTC (the app's media engine; not served):
// turns a target bitrate and frame rate into what the encoder is configured with.
package org.webrtc.video.codec;

public interface BitrateAdjuster {
    void setTargets(int targetBitrateBps, int targetFps);

    void reportEncodedFrame(int size);

    int getAdjustedBitrateBps();

    int getCodecConfigFramerate();
}
