/*
 * Contract for storing, reading and releasing a single FlutterPageEngine.
 */
package engine;

import androidx.annotation.NonNull;

import flutter.bridge.FlutterPageEngine;

public interface EngineHolder {
    void setEngine(@NonNull FlutterPageEngine engine);

    FlutterPageEngine getEngine();

    void detach();
}
