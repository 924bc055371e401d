package render;

import android.graphics.SurfaceTexture;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

import org.webrtc.video.gles.RendererCommon;
import org.webrtc.video.render.SurfaceTextureRenderer;

/**
 * Renderer drawing into one Flutter texture; reports its first frame and frame size changes to the
 * Dart side over the engine channel, keyed by the texture id.
 */
public class TextureRenderer extends SurfaceTextureRenderer {
    private static MethodChannel channel;

    public final long textureId;
    private final RendererCommon.RendererEvents events = new RendererCommon.RendererEvents() {
        @Override
        public void onFirstFrameRendered() {
            send("onFirstFrameRendered", 0, 0, 0);
        }

        @Override
        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            send("onFrameResolutionChanged", videoWidth, videoHeight, rotation);
        }

        @Override
        public void onRendererStatistic(RendererCommon.RendererStatistic statistic) {
        }
    };

    public TextureRenderer(long textureId, String name) {
        super(name);
        this.textureId = textureId;
        init(null, events);
    }

    public static void setChannel(MethodChannel methodChannel) {
        channel = methodChannel;
    }

    public void bindSurfaceTexture(SurfaceTexture surfaceTexture) {
        createEglSurface(surfaceTexture);
    }

    /** Drops the shown frame; the next frame counts as the first one again. */
    public void clearFrame() {
        init(null, events);
    }

    public void updateTextureSize(int width, int height) {
        changeSurfaceTextureSize(width, height);
        redraw();
    }

    private void send(String method, int width, int height, int rotation) {
        MethodChannel methodChannel = channel;
        if (methodChannel == null) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        event.put("textureId", textureId);
        event.put("width", width);
        event.put("height", height);
        event.put("rotation", rotation);
        methodChannel.invokeMethod(method, event);
    }
}
