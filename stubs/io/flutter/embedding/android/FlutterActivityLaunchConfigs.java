// Stand-in for io.flutter.embedding.android.FlutterActivityLaunchConfigs of the Flutter embedding
// (not on Maven Central): the intent extras a FlutterActivity is launched with.
package io.flutter.embedding.android;

public final class FlutterActivityLaunchConfigs {
    public static final String DEFAULT_DART_ENTRYPOINT = "main";
    public static final String DEFAULT_INITIAL_ROUTE = "/";
    public static final String EXTRA_INITIAL_ROUTE = "route";
    public static final String EXTRA_BACKGROUND_MODE = "background_mode";
    public static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    public static final String EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";

    /** Whether the activity window is opaque or lets what is below show through. */
    public enum BackgroundMode {
        opaque,
        transparent
    }

    private FlutterActivityLaunchConfigs() {
    }
}
