package newhome;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.HostToFlutterRouter;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Sends the host's IM events to the IM pages of an engine: the engine is attached to
 * HostToFlutterRouter for as long as the plugin is on it (the engine already attached does nothing).
 */
public class IMEventPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        FlutterEngine engine = binding.getFlutterEngine();
        HostToFlutterRouter.getInstance().attachEngine(String.valueOf(engine.hashCode()), engine);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        FlutterEngine engine = binding.getFlutterEngine();
        HostToFlutterRouter.getInstance().detachEngine(String.valueOf(engine.hashCode()), engine);
    }
}
