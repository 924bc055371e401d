/*
 * Keeps one lazily created FlutterEngine for the base_service channel in a process-wide singleton.
 * ensureEngine builds the engine from the application's engine group, runs the default Dart
 * entrypoint and attaches it to Flutter2HostApi. destroyEngine detaches and destroys it, then
 * clears the field so the next ensureEngine builds a fresh one.
 */
package flutter.bridge;

import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.utils.LogUtil;

import io.flutter.embedding.engine.FlutterEngine;

public class BaseEngineService {
    public final static String LOG_TAG = "RuliuFlutterService";
    public final static String CHANNEL_NAME = "base_service";
    public static volatile BaseEngineService INSTANCE;

    public FlutterEngine engine = null;

    /**
     * Double-checked locking: INSTANCE is volatile, so other threads see a fully built object, and
     * the lock is taken only until the first instance exists.
     */
    public static BaseEngineService getInstance() {
        if (INSTANCE == null) {
            synchronized (BaseEngineService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BaseEngineService();
                }
            }
        }
        return INSTANCE;
    }

    public void destroyEngine() {
        if (engine == null)
            return;

        Flutter2HostApi.getInstance().detachEngine(CHANNEL_NAME, engine);
        engine.destroy();
        engine = null;
    }

    public void ensureEngine() {
        if (engine == null) {
            long curTimeStamp = System.currentTimeMillis();
            engine = HiApplication.getInstance().engineGroup.createAndRunDefaultEngine(HiApplication.context);
            engine.getDartExecutor().executeDartEntrypoint(io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint.createDefault());
            LogUtil.d(LOG_TAG, "create engine cost:" + (System.currentTimeMillis() - curTimeStamp));
        }
        // Runs on every call, including when the engine already existed.
        Flutter2HostApi.getInstance().attachEngine(CHANNEL_NAME, engine);
    }
}
