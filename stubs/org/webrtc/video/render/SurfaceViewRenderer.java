// Stand-in for org.webrtc.video.render.SurfaceViewRenderer of the vendor-modified WebRTC (the app's media engine; not served):
// a SurfaceView that shows a video stream: it takes frames, reports the first frame, size
// changes and statistics, and lays itself out by the frame's aspect ratio and scaling type. No GL
// drawing is done here.
package org.webrtc.video.render;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.EglBase;
import org.webrtc.video.gles.RendererCommon;

public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback, AndroidVideoRenderer {
    private final FrameStats stats = new FrameStats();
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean enableHardwareScaler;
    private boolean initialized;
    private boolean surfaceReady;

    public SurfaceViewRenderer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * sharedContext is ignored in this stub; the real init sets up its EGL renderer with that
     * context.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        stats.reset();
        initialized = true;
    }

    public void release() {
        initialized = false;
        rendererEvents = null;
    }

    public void setMirror(boolean mirror) {
        // Only stored in this stub; the real setter passes it to its renderer, which mirrors the
        // drawn frames.
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        // Only stored in this stub; the real setter also sets the surface holder's fixed size from
        // the frame size.
        enableHardwareScaler = enabled;
    }

    /** Forgets the last frame: the next frame counts as the first again. */
    public void clearImage() {
        stats.reset();
    }

    @Override
    public void onFrame(VideoFrame frame, boolean backToFront) {
        if (!initialized) {
            return;
        }
        int oldW = stats.getFrameWidth();
        int oldH = stats.getFrameHeight();
        RendererCommon.RendererStatistic stat = stats.onFrame(frame, !surfaceReady, rendererEvents);
        if (stat != null && rendererEvents != null) {
            rendererEvents.onRendererStatistic(stat);
        }
        if (oldW != stats.getFrameWidth() || oldH != stats.getFrameHeight()) {
            post(this::requestLayout);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = stats.getFrameWidth();
        int h = stats.getFrameHeight();
        if (w == 0 || h == 0) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        Point size = RendererCommon.getDisplaySize(scalingType, w / (float) h,
                getDefaultSize(Integer.MAX_VALUE, widthSpec), getDefaultSize(Integer.MAX_VALUE, heightSpec));
        setMeasuredDimension(resolveSize(size.x, widthSpec), resolveSize(size.y, heightSpec));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
