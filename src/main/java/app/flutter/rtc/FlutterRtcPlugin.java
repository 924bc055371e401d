/*
 * Plugs the RTC channels into the Flutter engine. Attaching to the engine builds the method
 * channel, its Flutter2NativeRtcProcessor and the event handler; detaching releases
 * VideoStreamLogic and drops the processor. Attaching to an activity hands the existing master and
 * share textures back to VideoStreamLogic, while the other activity callbacks only log.
 */
package app.flutter.rtc;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;

import conference.video.VideoStreamLogic;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

/**
 * rtc的Flutter插件类，继承中包含插件的生命周期
 */

public class FlutterRtcPlugin implements FlutterPlugin, ActivityAware {

    public static final String TAG = "FlutterRTCPlugin";

    public Flutter2NativeRtcProcessor methodCallHandler;

    public MethodChannel methodChannel;

    /**
     * 创建方法通道和事件通道，并注册对应的处理类
     *
     * @param messenger        消息通道
     * @param textureRegistry  纹理注册
     *
     */
    public final void attachPlugin(BinaryMessenger messenger, TextureRegistry textureRegistry) {
        // VideoStreamLogic listeners are registered before the processor's constructor makes it
        // VideoStreamLogic's render manager.
        VideoStreamLogic.getInstance().registerListeners();
        methodChannel = new MethodChannel(messenger, "FlutterSpilVideoPlugin.MethodChannel");
        methodCallHandler = new Flutter2NativeRtcProcessor(messenger, textureRegistry);
        //单独注册事件处理类，将spil原生的回调通知flutter
        new FlutterWebRtcEventHandler(messenger, methodCallHandler);
        // The event handler is not stored here; its constructor registers it as the event
        // channel's stream handler and as the SDK callback. The method handler is set last, after
        // both objects exist.
        methodChannel.setMethodCallHandler(methodCallHandler);
    }

    // 插件注销，释放资源
    public final void detachPlugin() {
        VideoStreamLogic.getInstance().release();
        methodCallHandler.unregisterListener();
        // After this the processor field is null, which onAttachedToActivity checks.
        methodCallHandler = null;
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        LogUtil.voipDebug(TAG, "onAttachedToActivity: " + binding.getActivity());
        // The check skips attachment before the engine attach and after detachPlugin.
        if (methodCallHandler != null)
            methodCallHandler.attachRendererTextures();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        LogUtil.voipDebug(TAG, "onDetachedFromActivityForConfigChanges: ");
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        attachPlugin(binding.getBinaryMessenger(), binding.getTextureRegistry());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        detachPlugin();
    }

    @Override
    public void onDetachedFromActivity() {
        LogUtil.voipDebug(TAG, "onDetachedFromActivity: ");

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        LogUtil.voipDebug(TAG, "onReattachedToActivityForConfigChanges: ");
    }
}
