/*
 * A FlutterTextureRenderer draws into the given SurfaceTexture, and an EventChannel named with the
 * texture entry's id reports to Dart. onListen stores a sink, and both the renderer callbacks from
 * createRendererEvents and the TextureChangeListener methods send events only while that sink is
 * set. onCancel and dispose clear it, after which events are silently dropped. The constructor
 * creates rendererEvents before installing them and creates the EGL surface before the channel
 * opens.
 */
package flutter.meeting;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;

import app.calratro.EventBuilder;
import app.calratro.MainThreadResultSink;
import app.flutter.rtc.FlutterTextureRenderer;
import app.renderer.TextureChangeListener;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.flutter.SpilVideoRenderType;

import io.flutter.view.TextureRegistry;

import org.webrtc.video.gles.RendererCommon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

/**
 * Renders video into a Flutter texture and reports first frame, size, rotation and mirroring
 * changes to Dart over an {@code EventChannel}.
 */
public class MeetingRtcVideoRenderer implements EventChannel.StreamHandler, TextureChangeListener {

    public static final String LOG_TAG = "MeetingRTCVideoRenderer";

    public final SurfaceTexture surfaceTexture;
    public final SpilVideoRenderType renderType;
    public RendererCommon.RendererEvents rendererEvents;

    public final FlutterTextureRenderer eglRenderer;
    /**
     * Stays -1 until setTextureId is called, so events sent earlier carry id -1.
     */
    public int textureId = -1;

    /**
     * The <tt>EventSink</tt> via which {@link #eventChannel} sends events to Dart; {@code null}
     * while no listener is attached.
     */
    public EventChannel.EventSink eventSink = null;

    public EventChannel eventChannel;

    public final TextureRegistry.SurfaceTextureEntry textureEntry;

    public MeetingRtcVideoRenderer(@NonNull SurfaceTexture surfaceTexture, TextureRegistry.SurfaceTextureEntry textureEntry,
                                   final SpilVideoRenderType renderType, final BinaryMessenger messenger) {
        LogUtil.voipWarning(LOG_TAG, "renderType [" + renderType +"]");
        // The render type's name is given to the EGL renderer, with false as its second argument.
        eglRenderer = new FlutterTextureRenderer(renderType.getName(), false);
        this.renderType = renderType;
        // Must run before setEvents below so that a non-null events object is installed.
        createRendererEvents();
        this.surfaceTexture = surfaceTexture;
        this.textureEntry = textureEntry;
        createEglSurface();
        eglRenderer.setEvents(rendererEvents);
        eglRenderer.setTextureId(textureEntry.id());
        // The channel name ends with the texture entry id, so each renderer has its own channel
        // and Dart must subscribe with the same id.
        eventChannel = new EventChannel(messenger, "FlutterMeetingVideoRender.EventChannel_" + textureEntry.id());
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onRotationChanged(int rotation) {
        // Reading the field once into a local keeps the null check and the send on the same sink,
        // even if onCancel or dispose clears the field meanwhile.
        EventChannel.EventSink eventSink = this.eventSink;

        if (eventSink != null) {
            EventBuilder params = EventBuilder
                    .create("didTextureChangeRotation")
                    .putInt("id", textureId)
                    .putInt("rotation", rotation);
            eventSink.success(params.build());
        }
    }

    /*
     * @see EventChannel.StreamHandler#onListen(Object, EventChannel.EventSink)
     */
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Each subscription replaces the sink. For LOCAL rendering a first-frame event is sent at
        // once, while other types wait for onFirstFrameRendered.
        eventSink = new MainThreadResultSink(events);
        if (renderType == SpilVideoRenderType.LOCAL) {
            sendFirstFrame();
        }
    }

    @Override
    public void onMirrorChanged(boolean isMirrored) {
        EventChannel.EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            // Unlike the other change events, the mirror event carries no id.
            EventBuilder params = EventBuilder
                    .create("didTextureChangeMirrored")
                    .put("isMirrored", isMirrored);
            eventSink.success(params.build());
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        EventChannel.EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            EventBuilder params = EventBuilder
                    .create("didTextureChangeVideoSize")
                    .putInt("id", textureId)
                    .putInt("width", width)
                    .putInt("height", height);
            eventSink.success(params.build());
        }
    }

    public void sendFrameStopped() {
        EventChannel.EventSink eventSink = this.eventSink;

        if (eventSink != null) {
            EventBuilder params = new EventBuilder();
            params.putString("event", "didFrameStopRendered");
            params.putInt("id", textureId);
            eventSink.success(params.build());
        }
    }

    /**
     * Releases the EGL renderer, detaches the stream handler, drops the sink and releases the
     * texture entry. The object cannot render again afterwards.
     */
    public void dispose() {
        if (eglRenderer != null) {
            eglRenderer.release();
        }
        if (eventChannel != null) {
            eventChannel.setStreamHandler(null);
        }
        eventSink = null;
        textureEntry.release();
    }

    public void sendFirstFrame() {
        EventChannel.EventSink eventSink = this.eventSink;

        if (eventSink != null) {
            EventBuilder params = new EventBuilder();
            params.putString("event", "didFirstFrameRendered");
            params.putInt("id", textureId);
            eventSink.success(params.build());
        }
    }

    /**
     * Static read of textureId, used by the anonymous renderer events to reach the enclosing
     * instance's current value.
     */
    public static int getTextureId(MeetingRtcVideoRenderer moveIn) {
        return moveIn.textureId;
    }

    /*
     * @see EventChannel.StreamHandler#onCancel(Object)
     */
    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @NonNull
    public FlutterTextureRenderer getEglRenderer() {
        return eglRenderer;
    }

    public void stopRendering() {
        // Releases the EGL renderer and blocks until that is done. createEglSurface sets it up
        // again.
        eglRenderer.releaseBlocking();
    }

    @NonNull
    public SurfaceTexture getSurfaceTexture() {
       return surfaceTexture;
    }

    public final void createRendererEvents() {
        rendererEvents = new RendererCommon.RendererEvents() {

            // Starts at -1 so the first rotation seen with a listener attached is always reported.
            public int lastRotation = -1;

            // Width and height start at 0, so the first non-zero frame size is reported.
            public int lastWidth = 0;

            public int lastHeight = 0;

            @Override
            public void onFirstFrameRendered() {
                EventChannel.EventSink sink = eventSink;
                if (sink == null) {
                    return;
                }
                EventBuilder params = new EventBuilder();
                params.putString("event", "didFirstFrameRendered");
                params.putInt("id", getTextureId(MeetingRtcVideoRenderer.this));
                sink.success(params.build());
            }

            @Override
            public void onRendererStatistic(RendererCommon.RendererStatistic statistic) {
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int videoRotation) {
                // Size is compared and recorded even with no listener, so a size seen before Dart
                // subscribes is dropped and not resent. Rotation is recorded only when a sink
                // exists. Example: frames 640x480 at 0 then 640x480 at 90 with a listener produce
                // one size event and then one rotation event.
                if (this.lastWidth != videoWidth || this.lastHeight != videoHeight) {
                    onVideoSizeChanged(videoWidth, videoHeight);
                    this.lastWidth = videoWidth;
                    this.lastHeight = videoHeight;
                }

                if (eventSink != null && this.lastRotation != videoRotation) {
                    onRotationChanged(videoRotation);
                    this.lastRotation = videoRotation;
                }
            }
        };
    }

    /**
     * Called by the constructor and by the plugin's stopRenderer to attach EGL output to the
     * stored SurfaceTexture.
     */
    public void createEglSurface() {
        eglRenderer.createEglSurface(surfaceTexture);
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }
}
