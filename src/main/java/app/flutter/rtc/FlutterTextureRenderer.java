/*
 * Renders video frames into a SurfaceTexture that is identified by a numeric texture id, and keeps
 * that id and an optional Android view alongside the base renderer. Renderer events go to two
 * listeners: the one given to init and a second one that can be set at any time through setEvents.
 * init builds a combined listener that forwards to both, hands it to the base class, and then
 * applies the follow-frame flag fixed at construction. resize and releaseBlocking must be called
 * on the main thread, and releaseBlocking waits until the release callback has run.
 */
package app.flutter.rtc;

import android.graphics.SurfaceTexture;
import android.view.View;

import app.messaging.Logger2;

import java.util.concurrent.CountDownLatch;

import org.webrtc.utils.ThreadUtils;
import org.webrtc.video.gles.EglBase;
import org.webrtc.video.gles.RendererCommon;
import org.webrtc.video.render.SurfaceTextureRenderer;

public class FlutterTextureRenderer extends SurfaceTextureRenderer {
    public static final String TAG = "FlutterSurfaceTextureRe";
    public long textureId;
    public View view;
    /**
     * Fixed per instance and passed to setTextureFollowFrame each time init runs.
     */
    public final boolean followFrame;

    /**
     * Listener set through setEvents; it may change after init, since the combined listener reads
     * this field on every event.
     */
    public RendererCommon.RendererEvents events;
    /**
     * Listener passed to init; null is allowed and is simply skipped.
     */
    public RendererCommon.RendererEvents initialEvents;

    public RendererCommon.RendererEvents combinedEvents;

    /**
     * Defaults followFrame to false.
     */
    public FlutterTextureRenderer(String name) {
        this(name, false);
    }

    public FlutterTextureRenderer(String name, boolean followFrame) {
        super(name);
        this.followFrame = followFrame;
    }

    public long getTextureId() {
        return textureId;
    }

    public void setTextureId(long textureId) {
        this.textureId = textureId;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }


    /**
     * Statistics reaching this override go to the base class first and then only to the setEvents
     * listener, not to the one passed to init.
     */
    @Override
    public void OnRendererStatistics(RendererCommon.RendererStatistic rendererStatistic) {
        super.OnRendererStatistics(rendererStatistic);
        if (events != null) {
            events.onRendererStatistic(rendererStatistic);
        }
    }

    // Forwards every renderer event to both the external listener and the one passed to init().
    public final void initCombinedEvents() {
        combinedEvents = new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                if (events != null) {
                    events.onFirstFrameRendered();
                }
                if (initialEvents != null) {
                    initialEvents.onFirstFrameRendered();
                }
            }

            @Override
            public void onFrameResolutionChanged(int width, int height, int rotation) {
                if (events != null) {
                    events.onFrameResolutionChanged(width, height, rotation);
                }
                if (initialEvents != null) {
                    initialEvents.onFrameResolutionChanged(width, height, rotation);
                }
            }

            @Override
            public void onRendererStatistic(RendererCommon.RendererStatistic rendererStatistic) {
                if (events != null) {
                    events.onRendererStatistic(rendererStatistic);
                }
                if (initialEvents != null) {
                    initialEvents.onRendererStatistic(rendererStatistic);
                }
            }
        };
    }

    @Override
    public void init(EglBase.Context context, RendererCommon.RendererEvents rendererEvents) {
        this.initialEvents = rendererEvents;
        // The combined listener must exist before super.init, which receives it in place of the
        // caller's listener; without this step the base class would get null on the first init.
        initCombinedEvents();
        super.init(context, combinedEvents);
        this.setTextureFollowFrame(followFrame);
    }

    @Override
    public void createEglSurface(SurfaceTexture surfaceTexture) {
        super.createEglSurface(surfaceTexture);
    }

    public void setEvents(RendererCommon.RendererEvents events) {
        this.events = events;
    }

    public void resize(int width, int height) {
        Logger2.logCallNotice(TAG, "onSizeChange width " + width + "height " + height);
        ThreadUtils.checkIsOnMainThread();
        changeSurfaceTextureSize(width, height);
        redraw();
    }

    //同步
    public void releaseBlocking() {
        ThreadUtils.checkIsOnMainThread();
        // The release callback counts the latch down, so the await returns only after that
        // callback has run and ignores interrupts meanwhile.
        final CountDownLatch awaiter = new CountDownLatch(1);
        releaseEglSurface(awaiter::countDown);
        ThreadUtils.awaitUninterruptibly(awaiter);
    }
}
