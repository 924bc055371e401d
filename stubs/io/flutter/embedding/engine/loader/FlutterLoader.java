// Stand-in for io.flutter.embedding.engine.loader.FlutterLoader of the Flutter embedding (not on
// Maven Central): finds the Flutter assets; no Flutter engine library is loaded here.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private static final String DEFAULT_ASSETS_DIR = "flutter_assets";

    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }

    /** The directory of the app's Flutter bundle within its assets. */
    public String findAppBundlePath() {
        return DEFAULT_ASSETS_DIR;
    }
}
