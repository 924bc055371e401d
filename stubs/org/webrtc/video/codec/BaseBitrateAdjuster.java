// Stand-in for org.webrtc.video.codec.BaseBitrateAdjuster of the vendor-modified WebRTC (the app's media engine; not served):
// passes the targets through unchanged.
package org.webrtc.video.codec;

public class BaseBitrateAdjuster implements BitrateAdjuster {
    protected int targetBitrateBps;
    protected int targetFps;

    @Override
    public void setTargets(int targetBitrateBps, int targetFps) {
        this.targetBitrateBps = targetBitrateBps;
        this.targetFps = targetFps;
    }

    @Override
    public void reportEncodedFrame(int size) {
    }

    @Override
    public int getAdjustedBitrateBps() {
        return targetBitrateBps;
    }

    @Override
    public int getCodecConfigFramerate() {
        return targetFps;
    }
}
