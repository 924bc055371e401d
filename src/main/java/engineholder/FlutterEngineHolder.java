package engineholder;

import androidx.annotation.Nullable;

import flutter.bridge.FlutterPageEngine;

/**
 * Keeps the smart-device page's engine so a new intent can reuse it; release() detaches and
 * destroys it when the page goes.
 */
public final class FlutterEngineHolder {

    private static final FlutterEngineHolder INSTANCE = new FlutterEngineHolder();

    @Nullable
    private FlutterPageEngine engineEntry;

    public static FlutterEngineHolder getInstance() {
        return INSTANCE;
    }

    @Nullable
    public synchronized FlutterPageEngine getEngineEntry() {
        return engineEntry;
    }

    public synchronized void setEngineBindings(@Nullable FlutterPageEngine engine) {
        engineEntry = engine;
    }

    public synchronized void release() {
        if (engineEntry != null) {
            engineEntry.detach();
            engineEntry = null;
        }
    }
}
