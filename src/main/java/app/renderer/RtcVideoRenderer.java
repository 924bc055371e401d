/*
 * Draws video from a native texture renderer into a Flutter SurfaceTexture entry and reports frame
 * events to Flutter as maps over a per-texture event channel. These events cover the first frame,
 * size, rotation and mirroring. The constructor wires up the renderer, EGL surface and channel.
 * Flutter's listen and cancel calls set and clear the sink, and events are dropped while no sink
 * is attached. dispose tears everything down and must be the last call.
 */
package app.renderer;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.flutter.SpilVideoRenderType;

import app.flutter.rtc.FlutterTextureRenderer;
import app.calratro.EventBuilder;
import app.calratro.MainThreadResultSink;

import org.webrtc.video.gles.RendererCommon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class RtcVideoRenderer  implements EventChannel.StreamHandler, TextureChangeListener {

    public static final String TAG = "FlutterRTCVideoRenderer";

    @NonNull
    public final SurfaceTexture surfaceTexture;
    public final io.flutter.view.TextureRegistry.SurfaceTextureEntry textureEntry;
    public RendererCommon.RendererEvents rendererEvents;
    public final FlutterTextureRenderer renderer;
    public final EventChannel eventChannel;
    public EventChannel.EventSink eventSink;
    /**
     * Stays -1 until setRendererId is called; the size, rotation and first-frame events carry this
     * value as their id.
     */
    public int rendererId = -1;


    public RtcVideoRenderer(
            @NonNull SurfaceTexture surfaceTexture,
            io.flutter.view.TextureRegistry.SurfaceTextureEntry textureEntry,
            SpilVideoRenderType renderType, BinaryMessenger messenger) {
        LogUtil.voipWarning(TAG,"renderType ["+renderType+"]");
        this.renderer = new FlutterTextureRenderer(renderType.getName(),true);
        // Must run before setEvents below, which would otherwise receive a null callback object.
        createRendererEvents();
        this.surfaceTexture = surfaceTexture;
        this.eventSink = null;
        this.textureEntry = textureEntry;
        // Needs renderer, assigned above, and surfaceTexture, assigned just before.
        initEglSurface();
        renderer.setEvents(rendererEvents);
        renderer.setTextureId(textureEntry.id());

        // The channel name ends with the texture id, so each renderer gets its own stream on the
        // Dart side.
        this.eventChannel = new EventChannel(messenger,
                "FlutterSpilVideoRender.EventChannel_"
                        + textureEntry.id());
        eventChannel.setStreamHandler(this);
    }

    // TextureChangeListener
    @Override
    public void onRotationChanged(int rotation) {
        if(eventSink != null){
            EventBuilder msg=EventBuilder.create("didTextureChangeRotation")
                    .put("id",rendererId)
                    .put("rotation",rotation);
            eventSink.success(msg.build());
        }
    }

    @Override
    public void onMirrorChanged(boolean mirror) {
        if(eventSink != null){
            // Unlike the other events, this one carries no id.
            EventBuilder msg=EventBuilder.create("didTextureChangeMirrored")
                    .put("isMirrored",mirror);
            eventSink.success(msg.build());
        }
    }

    @Override
    public void onVideoSizeChanged(int w, int h) {
        if(eventSink != null){
            EventBuilder msg=EventBuilder.create("didTextureChangeVideoSize")
                    .put("id",rendererId)
                    .putNumber("width",w)
                    .putNumber("height",h);
            eventSink.success(msg.build());
        }
    }

    public void dispose() {
        if (renderer != null) {
            renderer.release();
        }
        if (eventChannel != null) {
            eventChannel.setStreamHandler(null);
        }
        this.eventSink = null;
        // The texture entry goes last, after the renderer that draws into it is released.
        textureEntry.release();
    }

    public static int getRendererId(RtcVideoRenderer renderer) {
        return renderer.rendererId;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink=new MainThreadResultSink(events);
    }

    public void start(){
        renderer.releaseBlocking();
    }

    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }

    public FlutterTextureRenderer getRenderer() {
        return renderer;
    }

    @NonNull
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public final void createRendererEvents(){
        rendererEvents = new RendererCommon.RendererEvents() {
            // Rotation starts at -1, so the first frame always reports its rotation; a size is
            // reported on the first frame with non-zero width or height.
            public int lastRotation = -1;
            public int lastWidth = 0;
            public int lastHeight = 0;

            @Override
            public void onFirstFrameRendered() {
                EventBuilder msg = new EventBuilder();
                msg.putString("event", "didFirstFrameRendered");
                msg.put("id", getRendererId(RtcVideoRenderer.this));
                if (eventSink != null) {
                    eventSink.success(msg.build());
                }
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int videoRotation) {
                // Size is tracked even with no sink attached, so a size seen before onListen is
                // not resent later; onVideoSizeChanged just drops it.
                if (lastWidth != videoWidth || lastHeight != videoHeight) {
                    // 通知flutter新的宽高
                    onVideoSizeChanged(videoWidth, videoHeight);
                    lastWidth = videoWidth;
                    lastHeight = videoHeight;
                }

                // Rotation is tracked only while a sink exists, so after a listener attaches, the
                // current rotation is sent on the next frame. Example: frames at 640x480 rotation
                // 0, then 640x480 rotation 90, give one size event and two rotation events.
                if(eventSink != null && lastRotation != videoRotation){
                    onRotationChanged(videoRotation);
                    lastRotation = videoRotation;
                }
            }

            @Override
            public void onRendererStatistic(RendererCommon.RendererStatistic statistic) {

            }
        };

    }

    public void initEglSurface(){
        renderer.createEglSurface(surfaceTexture);
    }

    public void setRendererId(int rendererId) {
        this.rendererId = rendererId;
    }
}
