// Stand-in for org.webrtc.video.frame.EncodedImage of the vendor-modified WebRTC (the app's media engine; not served):
// one encoded frame: its bytes, size, capture time and frame type.
package org.webrtc.video.frame;

import java.nio.ByteBuffer;

public class EncodedImage {
    public enum FrameType {
        EmptyFrame,
        VideoFrameKey,
        VideoFrameDelta
    }

    public final ByteBuffer buffer;
    public final int encodedWidth;
    public final int encodedHeight;
    public final long captureTimeNs;
    public final FrameType frameType;

    public EncodedImage(ByteBuffer buffer, int encodedWidth, int encodedHeight, long captureTimeNs, FrameType frameType) {
        this.buffer = buffer;
        this.encodedWidth = encodedWidth;
        this.encodedHeight = encodedHeight;
        this.captureTimeNs = captureTimeNs;
        this.frameType = frameType;
    }
}
