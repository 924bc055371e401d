// Stand-in for org.webrtc.video.SurfaceTextureHelper of the vendor-modified WebRTC (the app's media
// engine; not served): a SurfaceTexture on its own handler thread; each frame drawn into it is
// handed to the listening VideoSink as an OES texture frame. An image filter adaptor can be put in
// front of it.
package org.webrtc.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

import org.webrtc.camerafilter.IImageFilterAdaptor;
import org.webrtc.video.frame.TextureBufferImpl;
import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.EglBase;
import org.webrtc.video.gles.GlUtil;
import org.webrtc.video.gles.RendererCommon;

public class SurfaceTextureHelper {
    /** Told the totals when listening stops: frames seen, their rate, frames delivered, their rate. */
    public interface HelperStaticListener {
        void onFrameStaticOut(int totleFrame, int totleFrameRate, int avaliableFrame, int avaliableFrameRate);
    }

    /** Told when a delivered frame's buffer is retained or released. */
    public interface FrameRefMonitor {
        void onRetainBuffer(VideoFrame.TextureBuffer buffer);

        void onReleaseBuffer(VideoFrame.TextureBuffer buffer);
    }

    private final HandlerThread thread;
    private final Handler handler;
    private final YuvConverter yuvConverter;
    private final boolean useUnixTimestamp;
    private final int oesTextureId = GlUtil.generateTexture(0x8D65);
    private final SurfaceTexture surfaceTexture;
    private VideoSink listener;
    private HelperStaticListener staticListener;
    private IImageFilterAdaptor filterAdaptor;
    private int textureWidth;
    private int textureHeight;
    private boolean textureInUse;
    private boolean disposed;
    private int frameCount;
    private int deliveredCount;
    private long listenStartMs;

    private SurfaceTextureHelper(String threadName, YuvConverter yuvConverter, boolean useUnixTimestamp) {
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
        this.yuvConverter = yuvConverter != null ? yuvConverter : new YuvConverter();
        this.useUnixTimestamp = useUnixTimestamp;
        surfaceTexture = new SurfaceTexture(false);
        surfaceTexture.setOnFrameAvailableListener(st -> onFrameAvailable(false), handler);
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, null, false);
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext, boolean alignTimestamps,
            YuvConverter yuvConverter, FrameRefMonitor frameRefMonitor, boolean useUnixTimestamp, int maxFps) {
        return new SurfaceTextureHelper(threadName, yuvConverter, useUnixTimestamp);
    }

    public static SurfaceTextureHelper createWithUseUnixtimestamp(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, null, true);
    }

    public Handler getHandler() {
        return handler;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setHelperStaticListener(HelperStaticListener listener) {
        staticListener = listener;
    }

    public void initTextureSize(int width, int height) {
        setTextureSize(width, height);
    }

    public void updateTextureSize(int width, int height) {
        setTextureSize(width, height);
        forceFrame();
    }

    public void updateTextureSizeWithoutDeliverFrame(int width, int height) {
        setTextureSize(width, height);
    }

    private synchronized void setTextureSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Texture size must be positive: " + width + "x" + height);
        }
        textureWidth = width;
        textureHeight = height;
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    public void initWithFilter(Context context, IImageFilterAdaptor adaptor, boolean isFrontCamera, boolean useCamera2) {
        initWithFilter(context, adaptor, isFrontCamera, useCamera2, true);
    }

    /** Puts the adaptor in front of this helper: it draws its output into this helper's texture. */
    public void initWithFilter(Context context, IImageFilterAdaptor adaptor, boolean isFrontCamera, boolean useCamera2,
            boolean enableOrientation) {
        filterAdaptor = adaptor;
        if (adaptor != null) {
            adaptor.init(context, textureWidth, textureHeight, isFrontCamera, surfaceTexture,
                    useCamera2 ? IImageFilterAdaptor.CAMERA_API_TYPE.CAMERA2_API : IImageFilterAdaptor.CAMERA_API_TYPE.CAMERA_API);
        }
    }

    public synchronized void startListening(VideoSink sink) {
        if (listener != null) {
            throw new IllegalStateException("SurfaceTextureHelper listener has already been set.");
        }
        listener = sink;
        frameCount = 0;
        deliveredCount = 0;
        listenStartMs = System.currentTimeMillis();
    }

    public void stopListening() {
        HelperStaticListener stats;
        int frames;
        int delivered;
        long seconds;
        synchronized (this) {
            listener = null;
            stats = staticListener;
            frames = frameCount;
            delivered = deliveredCount;
            seconds = Math.max(1, (System.currentTimeMillis() - listenStartMs) / 1000);
        }
        if (stats != null) {
            stats.onFrameStaticOut(frames, (int) (frames / seconds), delivered, (int) (delivered / seconds));
        }
    }

    /** Delivers the last frame again (as a stale frame). */
    public void forceFrame() {
        handler.post(() -> onFrameAvailable(true));
    }

    private void onFrameAvailable(boolean stale) {
        VideoSink sink;
        synchronized (this) {
            if (disposed) {
                return;
            }
            ++frameCount;
            sink = listener;
            if (sink == null || textureInUse || textureWidth == 0 || textureHeight == 0) {
                return;
            }
            textureInUse = true;
            ++deliveredCount;
        }
        float[] transform = new float[16];
        surfaceTexture.getTransformMatrix(transform);
        long timestampNs = useUnixTimestamp ? System.currentTimeMillis() * 1000000L : surfaceTexture.getTimestamp();
        TextureBufferImpl buffer = new TextureBufferImpl(textureWidth, textureHeight, VideoFrame.TextureBuffer.Type.OES,
                oesTextureId, RendererCommon.convertMatrixToAndroidGraphicsMatrix(transform), handler, yuvConverter,
                () -> {
                    synchronized (SurfaceTextureHelper.this) {
                        textureInUse = false;
                    }
                });
        VideoFrame frame = new VideoFrame(buffer, 0, timestampNs);
        sink.onFrame(frame, stale);
        frame.release();
    }

    public void dispose() {
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            listener = null;
        }
        if (filterAdaptor != null) {
            filterAdaptor.deinit();
            filterAdaptor = null;
        }
        surfaceTexture.release();
        thread.quitSafely();
    }
}
