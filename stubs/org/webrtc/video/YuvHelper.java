// Stand-in for org.webrtc.video.YuvHelper of the vendor-modified WebRTC (the app's media engine; not served):
// copies planes between strided byte buffers.
package org.webrtc.video;

import java.nio.ByteBuffer;

public class YuvHelper {
    /** Copies width x height bytes from src (srcStride per row) to dst (dstStride per row). */
    public static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(row * dstStride + col, src.get(row * srcStride + col));
            }
        }
    }
}
