/*
 * Keeps one process-wide holder for a FlutterPageEngine: callers store it with setEngine, read it
 * with getEngine and release it with detach. While the live float window is showing, detach leaves
 * the engine in place.
 */
package engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messaging.VoipFacade;

import floatwindow.LiveFloatWindow;

import flutter.bridge.FlutterPageEngine;

public class EngineCache implements EngineHolder {
    public static final String TAG = "LiveEngineCache";
    public FlutterPageEngine engine;

    public static final class Holder {
        public static final EngineCache instance = new EngineCache();
    }

    public static EngineCache getInstance(){
        return Holder.instance;
    }

    @Override
    public void setEngine(@NonNull FlutterPageEngine engine) {
        this.engine = engine;
    }

    @Nullable
    @Override
    public FlutterPageEngine getEngine() {
        return engine;
    }

    @Override
    public void detach() {
        // 悬浮窗展示时保留引擎
        if (LiveFloatWindow.isShowing) {
            return;
        }
        try {
            if (engine != null) {
                VoipFacade.logCallNotice(TAG, "doing detach");
                engine.detach();
                // Clearing the field after detaching makes a second detach do nothing until a new
                // engine is set.
                engine = null;
            }
        } catch (Exception e) {
            VoipFacade.logCallNotice(TAG, "detach error");
        }
    }
}
