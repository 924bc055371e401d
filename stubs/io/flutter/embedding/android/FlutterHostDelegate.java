// Part of the stand-in for the Flutter embedding's android package (not on Maven Central): the
// engine setup and lifecycle shared by FlutterActivity and FlutterFragment, as the embedding's
// activity-and-fragment delegate does it.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;

import app.flutterview.FirstFrameListener;
import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Chooses the engine in onAttach, taking a cached id first, then the host's engine, then a new
 * one. It builds the view, starts Dart in onStart and relays lifecycle calls. Unlike Flutter's
 * activity-and-fragment delegate, onDetach always calls detachFromActivity and has no separate
 * path for a configuration change.
 */
final class FlutterHostDelegate {
    /** What the delegate asks of its activity or fragment. */
    interface Host {
        Context getContext();

        Activity getActivity();

        String getCachedEngineId();

        FlutterEngine provideFlutterEngine(Context context);

        void configureFlutterEngine(FlutterEngine flutterEngine);

        void cleanUpFlutterEngine(FlutterEngine flutterEngine);

        String getDartEntrypointFunctionName();

        String getInitialRoute();

        RenderMode getRenderMode();

        TransparencyMode getTransparencyMode();

        boolean shouldAttachEngineToActivity();

        boolean shouldDestroyEngineWithHost();

        void onFlutterUiDisplayed();

        void onFlutterUiNoLongerDisplayed();
    }

    private final Host host;
    private FlutterEngine flutterEngine;
    private FlutterView flutterView;
    private boolean isEngineFromHost;
    private final FirstFrameListener displayListener = new FirstFrameListener() {
        @Override
        public void onFlutterUiDisplayed() {
            host.onFlutterUiDisplayed();
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
            host.onFlutterUiNoLongerDisplayed();
        }
    };

    FlutterHostDelegate(Host host) {
        this.host = host;
    }

    FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Finds the engine (cache, host, else a new one), configures it and attaches the activity. */
    void onAttach(Context context) {
        if (flutterEngine == null) {
            String cachedEngineId = host.getCachedEngineId();
            if (cachedEngineId != null) {
                flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
                isEngineFromHost = true;
                if (flutterEngine == null) {
                    throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                            + cachedEngineId + "'");
                }
            } else {
                flutterEngine = host.provideFlutterEngine(context);
                isEngineFromHost = flutterEngine != null;
                if (flutterEngine == null) {
                    flutterEngine = new FlutterEngine(context);
                }
            }
        }
        if (host.shouldAttachEngineToActivity() && host.getActivity() != null) {
            flutterEngine.getActivityControlSurface().attachToActivity(host.getActivity());
        }
        host.configureFlutterEngine(flutterEngine);
    }

    FlutterView createFlutterView(Context context) {
        if (host.getRenderMode() == RenderMode.surface) {
            flutterView = new FlutterView(context,
                    new FlutterSurfaceView(context, host.getTransparencyMode() == TransparencyMode.transparent));
        } else {
            FlutterTextureView textureView = new FlutterTextureView(context);
            textureView.setOpaque(host.getTransparencyMode() == TransparencyMode.opaque);
            flutterView = new FlutterView(context, textureView);
        }
        flutterView.addOnFirstFrameRenderedListener(displayListener);
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    /** Sets the initial route and runs the Dart entrypoint unless the engine already runs Dart. */
    void onStart() {
        if (flutterEngine.getDartExecutor().isExecutingDart()) {
            return;
        }
        String initialRoute = host.getInitialRoute();
        if (initialRoute != null) {
            flutterEngine.getNavigationChannel().setInitialRoute(initialRoute);
        }
        flutterEngine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                host.getDartEntrypointFunctionName()));
    }

    void onResume() {
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    void onPause() {
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    void onStop() {
        flutterEngine.getLifecycleChannel().appIsPaused();
    }

    void onDestroyView() {
        if (flutterView != null) {
            flutterView.removeOnFirstFrameRenderedListener(displayListener);
            flutterView.detachFromFlutterEngine();
        }
    }

    /** Detaches the activity and, when the host owns the engine's life, destroys the engine. */
    void onDetach() {
        if (flutterEngine == null) {
            return;
        }
        if (host.shouldAttachEngineToActivity()) {
            flutterEngine.getActivityControlSurface().detachFromActivity();
        }
        host.cleanUpFlutterEngine(flutterEngine);
        if (host.shouldDestroyEngineWithHost()) {
            flutterEngine.destroy();
            if (host.getCachedEngineId() != null) {
                FlutterEngineCache.getInstance().remove(host.getCachedEngineId());
            }
            flutterEngine = null;
        }
    }

    boolean isEngineFromHost() {
        return isEngineFromHost;
    }

    void onBackPressed() {
        flutterEngine.getNavigationChannel().popRoute();
    }
}
