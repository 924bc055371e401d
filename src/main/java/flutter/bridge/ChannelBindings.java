/*
 * Contract for binding and unbinding an engine's channels under a given name.
 */
package flutter.bridge;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

public interface ChannelBindings {

    void setUpChannel2(@NonNull String name, FlutterEngine engine);

    void removeChannel2(@NonNull String name, FlutterEngine engine);
}
