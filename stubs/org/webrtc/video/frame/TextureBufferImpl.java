// Stand-in for org.webrtc.video.frame.TextureBufferImpl of the vendor-modified WebRTC (the app's media engine; not served):
// a frame buffer held in a GL texture.
package org.webrtc.video.frame;

import android.graphics.Matrix;
import android.os.Handler;

import org.webrtc.video.YuvConverter;

public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    private final int width;
    private final int height;
    private final Type type;
    private final int id;
    private final Matrix transformMatrix;
    private final Handler toI420Handler;
    private final YuvConverter yuvConverter;
    private final RefCounter refCounter;

    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Handler toI420Handler,
            YuvConverter yuvConverter, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.toI420Handler = toI420Handler;
        this.yuvConverter = yuvConverter;
        this.refCounter = new RefCounter(releaseCallback);
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public int getTextureId() {
        return id;
    }

    @Override
    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** Reads the texture back as I420 through the converter (one is made when none was given). */
    @Override
    public VideoFrame.I420Buffer toI420() {
        YuvConverter converter = yuvConverter != null ? yuvConverter : new YuvConverter();
        return converter.convert(this);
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
