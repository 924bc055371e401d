/*
 * On engine attach this plugin creates one surface texture, wraps it in a MeetingRtcVideoRenderer
 * and opens a method channel whose handler answers with that texture's id. The activity lifecycle
 * callbacks only log. The renderer field stays null until setupChannels has run, so getRenderer
 * and getEglRenderer must not be used earlier. pauseRenderer and stopRenderer check for null.
 */
package flutter.meeting;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;

import app.calratro.EventBuilder;
import app.calratro.MainThreadEventSink;
import app.flutter.rtc.FlutterTextureRenderer;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.flutter.SpilVideoRenderType;

import conference.video.VideoStreamLogic;

import io.flutter.view.TextureRegistry;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MeetingRtcPlugin implements FlutterPlugin, ActivityAware{

    public static final String LOG_TAG = "FlutterMeetingRTCPlugin";

    public MeetingRtcVideoRenderer renderer;

    public MethodChannel channel;

    public MethodChannel.MethodCallHandler channelHandler;

    public final SpilVideoRenderType renderType;

    public MeetingRtcPlugin(final SpilVideoRenderType renderType) {
        this.renderType = renderType;
    }

    /**
     * Only "createVideoRenderer" is answered, with the texture id sent as both textureId and
     * streamId through a MainThreadEventSink. Any other method name leaves the result without a
     * reply.
     */
    public static void handleMethodCall(final int textureId, final MethodCall call, final MethodChannel.Result result) {
        final MainThreadEventSink methodChannelResult = new MainThreadEventSink(result);
        if ("createVideoRenderer".equals(call.method)) {
            final EventBuilder json = new EventBuilder();
            json.putLong("textureId", textureId);
            json.putLong("streamId", textureId);
            methodChannelResult.success(json.build());
        }
    }

    /**
     * No-op before setup. Otherwise it calls the renderer's stopRendering, which calls
     * releaseBlocking on its EGL renderer.
     */
    public void pauseRenderer() {
        if (renderer == null) {
            return;
        }
        renderer.stopRendering();
    }

    /**
     * No-op before setup. Otherwise it creates the EGL surface again on the renderer's existing
     * SurfaceTexture.
     */
    public void stopRenderer() {
        if (renderer == null) {
            return;
        }
        renderer.createEglSurface();
    }

    @NonNull
    public FlutterTextureRenderer getEglRenderer() {
        // Throws NullPointerException if called before setupChannels has created the renderer.
        return renderer.getEglRenderer();
    }

    @NonNull
    public MeetingRtcVideoRenderer getRenderer() {
        return renderer;
    }

    public final void setupChannels(BinaryMessenger messenger, TextureRegistry textures) {
        // Video stream listeners are registered before the texture and renderer are created.
        VideoStreamLogic.getInstance().registerListeners();

        final TextureRegistry.SurfaceTextureEntry textureEntry = textures.createSurfaceTexture();
        final SurfaceTexture surfaceTexture = textureEntry.surfaceTexture();
        renderer = new MeetingRtcVideoRenderer(surfaceTexture, textureEntry, renderType, messenger);
        // The texture entry's long id is narrowed to int, and the renderer and the method handler
        // both use that narrowed value.
        final int textureId = (int) textureEntry.id();
        renderer.setTextureId(textureId);

        channel = new MethodChannel(messenger, "FlutterMeetingVideoPlugin.MethodChannel");
        // The lambda captures this textureId, so every call on the channel reports the same
        // texture.
        channelHandler = (call, result) -> handleMethodCall(textureId, call, result);
        channel.setMethodCallHandler(channelHandler);
    }

    public final void teardownChannels() {
        // Detaching the handler means later method calls no longer reach handleMethodCall. The
        // renderer and its texture are not touched here.
        channelHandler = null;
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        LogUtil.voipDebug(LOG_TAG, "onAttachedToActivity: " + binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        LogUtil.voipDebug(LOG_TAG, "onDetachedFromActivityForConfigChanges: ");
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Channels and the renderer are built on every engine attach, using that engine's
        // messenger and texture registry.
        setupChannels(binding.getBinaryMessenger(), binding.getTextureRegistry());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        teardownChannels();
    }

    @Override
    public void onDetachedFromActivity() {
        LogUtil.voipDebug(LOG_TAG, "onDetachedFromActivity: ");
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        LogUtil.voipDebug(LOG_TAG, "onReattachedToActivityForConfigChanges: ");
    }
}
