// Stand-in for org.webrtc.video.frame.NV12Buffer of the vendor-modified WebRTC (the app's media engine; not served):
// an NV12 (Y plane + interleaved UV) buffer, convertible to I420.
package org.webrtc.video.frame;

import java.nio.ByteBuffer;

public class NV12Buffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    private final int stride;
    private final int sliceHeight;
    private final ByteBuffer buffer;
    private final RefCounter refCounter;

    public NV12Buffer(int width, int height, int stride, int sliceHeight, ByteBuffer buffer, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.sliceHeight = sliceHeight;
        this.buffer = buffer;
        this.refCounter = new RefCounter(releaseCallback);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** Copies the Y plane and splits the interleaved UV plane into U and V. */
    @Override
    public VideoFrame.I420Buffer toI420() {
        JavaI420Buffer out = JavaI420Buffer.allocate(width, height);
        ByteBuffer dataY = out.getDataY();
        ByteBuffer dataU = out.getDataU();
        ByteBuffer dataV = out.getDataV();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dataY.put(row * out.getStrideY() + col, buffer.get(row * stride + col));
            }
        }
        int uvOffset = stride * sliceHeight;
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                int src = uvOffset + row * stride + 2 * col;
                dataU.put(row * out.getStrideU() + col, buffer.get(src));
                dataV.put(row * out.getStrideV() + col, buffer.get(src + 1));
            }
        }
        return out;
    }

    @Override
    public void retain() {
        refCounter.retain();
    }

    @Override
    public void release() {
        refCounter.release();
    }
}
