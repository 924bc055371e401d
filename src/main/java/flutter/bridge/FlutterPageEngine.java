/*
 * Wraps one FlutterEngine, created from the application's engine group with a named Dart
 * entrypoint and initial route, together with the ChannelBindings that wire channels to it under
 * channelName. Call attach after construction and detach once at the end. detach removes the
 * channels, then destroys the engine. Because the engine field is final, a detached instance
 * cannot get a new engine.
 */
package flutter.bridge;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Flutter page engine helper.
 */
public class FlutterPageEngine {
    public final ChannelBindings bindings;

    public final FlutterEngine engine;
    public final String channelName;

    /**
     * New engine with dart entrypoint.
     */
    public FlutterPageEngine(Activity activity, ChannelBindings bindings, @NonNull String dartEntrypoint, @NonNull String router, @NonNull String channelName) {
        this.bindings = bindings;
        // The entrypoint is resolved against the app bundle path from FlutterLoader. The Context
        // constructor repeats these steps and differs only in its parameter type and in allowing a
        // null router.
        io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint dartEntrypointObj = new io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint(io.flutter.FlutterInjector.instance().flutterLoader()
                .findAppBundlePath(), dartEntrypoint);
        engine = HiApplication.getInstance().engineGroup.createAndRunEngine(activity,
                dartEntrypointObj, router);
        this.channelName = channelName;
    }

    /**
     * New engine with dart entrypoint.
     */
    public FlutterPageEngine(@NonNull Context context,
                             @NonNull ChannelBindings bindings,
                             @NonNull String dartEntrypoint,
                             @Nullable String router,
                             @NonNull String channelName) {
        this.bindings = bindings;
        io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint dartEntrypointObj = new io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint(io.flutter.FlutterInjector.instance().flutterLoader()
                .findAppBundlePath(), dartEntrypoint);
        engine = HiApplication.getInstance().engineGroup.createAndRunEngine(context,
                dartEntrypointObj, router);
        this.channelName = channelName;
    }

    /**
     * The constructors do not call this; until it runs, the engine runs with no channels bound.
     */
    public void attach() {
        bindings.setUpChannel2(channelName, engine);
    }

    public void detach() {
        // Channels are removed under the same name attach() used, and only then is engine.destroy()
        // called.
        bindings.removeChannel2(channelName, engine);
        engine.destroy();
    }

    public FlutterEngine getEngine() {
        return engine;
    }

}
