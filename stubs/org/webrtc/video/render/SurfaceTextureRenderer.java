// Stand-in for org.webrtc.video.render.SurfaceTextureRenderer of the vendor-modified WebRTC (the app's media engine; not served):
// a renderer that draws a video stream into a SurfaceTexture (for Flutter textures): it takes
// frames, reports the first frame, size changes and statistics. No GL drawing is done here.
package org.webrtc.video.render;

import android.graphics.SurfaceTexture;

import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.EglBase;
import org.webrtc.video.gles.RendererCommon;

public class SurfaceTextureRenderer implements AndroidVideoRenderer {
    private final String name;
    private final FrameStats stats = new FrameStats();
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private RendererCommon.ScalingType scalingTypeMismatch = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private SurfaceTexture surfaceTexture;
    private boolean mirror;
    private boolean followFrame;
    private boolean initialized;
    private int surfaceWidth;
    private int surfaceHeight;
    private long streamId;
    private VideoFrame lastFrame;
    private boolean frameBackup = true;

    public SurfaceTextureRenderer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        stats.reset();
        initialized = true;
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /** Stops drawing into the texture, then runs the completion callback. */
    public void releaseEglSurface(Runnable completionCallback) {
        surfaceTexture = null;
        if (completionCallback != null) {
            completionCallback.run();
        }
    }

    public synchronized void release() {
        initialized = false;
        rendererEvents = null;
        surfaceTexture = null;
        if (lastFrame != null) {
            lastFrame.release();
            lastFrame = null;
        }
    }

    /** Statistics over the last interval; subclasses may add their own handling. */
    public void OnRendererStatistics(RendererCommon.RendererStatistic rendererStatistic) {
    }

    /** Whether the texture takes the size of each frame rather than the size it was given. */
    public void setTextureFollowFrame(boolean followFrame) {
        this.followFrame = followFrame;
    }

    public void changeSurfaceTextureSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (surfaceTexture != null && width > 0 && height > 0) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    /** Whether the last frame is kept for redraw. */
    public void setFrameBackupEnable(boolean frameBackup) {
        this.frameBackup = frameBackup;
    }

    /** Shows the last frame again (after a size change) when frames are kept. */
    public synchronized void redraw() {
        if (frameBackup && lastFrame != null && initialized) {
            stats.onFrame(lastFrame, surfaceTexture == null, null);
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        this.scalingTypeMismatch = scalingType;
    }

    /** Scaling when the frame and view orientations match, and when they do not. */
    public void setScalingType(RendererCommon.ScalingType matchOrientation, RendererCommon.ScalingType mismatchOrientation) {
        this.scalingType = matchOrientation;
        this.scalingTypeMismatch = mismatchOrientation;
    }

    public long getStreamId() {
        return streamId;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    @Override
    public void onFrame(VideoFrame frame, boolean backToFront) {
        RendererCommon.RendererEvents events;
        synchronized (this) {
            if (!initialized) {
                return;
            }
            events = rendererEvents;
            frame.retain();
            if (lastFrame != null) {
                lastFrame.release();
            }
            lastFrame = frame;
        }
        if (followFrame && (frame.getRotatedWidth() != surfaceWidth || frame.getRotatedHeight() != surfaceHeight)) {
            changeSurfaceTextureSize(frame.getRotatedWidth(), frame.getRotatedHeight());
        }
        RendererCommon.RendererStatistic stat = stats.onFrame(frame, surfaceTexture == null, events);
        if (stat != null) {
            OnRendererStatistics(stat);
        }
    }
}
