/*
 * Implements ChannelBindings by forwarding each call, with the same name and engine, to two
 * singletons, Flutter2HostApi and HostToFlutterRouter, and logs each call.
 */
package flutter.bridge;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.utils.LogUtil;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBindingsDelegate implements ChannelBindings {

    public static final String LOG_TAG = "FlutterBoostEngineBindingsDelegate";

    @Override
    public void setUpChannel2(@NonNull String name, FlutterEngine engine) {
        LogUtil.d(LOG_TAG, "setUpChannel() called");

        // set up some channels
        Flutter2HostApi.getInstance().attachEngine(name, engine);
        // Both singletons receive the identical name and engine pair, and removeChannel2 detaches
        // that same pair from both in the same order.
        HostToFlutterRouter.getInstance().attachEngine(name, engine);
    }

    @Override
    public void removeChannel2(@NonNull String name, FlutterEngine engine) {
        LogUtil.d(LOG_TAG, "removeChannel() called with: engine = [" + engine + "]");
        Flutter2HostApi.getInstance().detachEngine(name, engine);
        HostToFlutterRouter.getInstance().detachEngine(name, engine);
    }
}
