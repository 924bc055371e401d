package newhome;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.Flutter2HostApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Lets the IM pages of an engine call the host: the engine is attached to Flutter2HostApi, whose
 * receivers answer the calls, for as long as the plugin is on it (attaching twice does nothing).
 */
public class IMMethodPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        FlutterEngine engine = binding.getFlutterEngine();
        Flutter2HostApi.getInstance().attachEngine(String.valueOf(engine.hashCode()), engine);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        FlutterEngine engine = binding.getFlutterEngine();
        Flutter2HostApi.getInstance().detachEngine(String.valueOf(engine.hashCode()), engine);
    }
}
