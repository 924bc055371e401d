// Stand-in for org.webrtc.video.YuvConverter of the vendor-modified WebRTC (the app's media engine; not served):
// reads texture frames back as I420. With no GL here the pixels read back are black (Y 16, UV 128)
// at the texture's size.
package org.webrtc.video;

import org.webrtc.video.frame.JavaI420Buffer;
import org.webrtc.video.frame.VideoFrame;

import java.nio.ByteBuffer;

public class YuvConverter {
    public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer textureBuffer) {
        JavaI420Buffer out = JavaI420Buffer.allocate(textureBuffer.getWidth(), textureBuffer.getHeight());
        fill(out.getDataY(), (byte) 16);
        fill(out.getDataU(), (byte) 128);
        fill(out.getDataV(), (byte) 128);
        return out;
    }

    private static void fill(ByteBuffer buffer, byte value) {
        for (int i = 0; i < buffer.capacity(); i++) {
            buffer.put(i, value);
        }
    }

    public void release() {
    }
}
