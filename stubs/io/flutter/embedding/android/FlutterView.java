// Stand-in for io.flutter.embedding.android.FlutterView of the Flutter embedding (not on Maven
// Central): a FrameLayout holding the Flutter render surface, attached to one engine at a time.
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.flutterview.FirstFrameListener;
import app.flutterview.FlutterRenderable;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Connects only its single render surface and its first-frame listeners to the engine's renderer.
 * When attached, Flutter's FlutterView also wires up input, the keyboard, accessibility and
 * viewport metrics, none of which happens here.
 */
public class FlutterView extends FrameLayout {
    private final FlutterRenderable renderSurface;
    private final Set<FirstFrameListener> firstFrameListeners = new CopyOnWriteArraySet<>();
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        this(context, attrs, new FlutterSurfaceView(context));
    }

    public FlutterView(Context context, FlutterSurfaceView flutterSurfaceView) {
        this(context, null, flutterSurfaceView);
    }

    public FlutterView(Context context, FlutterTextureView flutterTextureView) {
        this(context, null, flutterTextureView);
    }

    private FlutterView(Context context, AttributeSet attrs, View surfaceView) {
        super(context, attrs);
        renderSurface = (FlutterRenderable) surfaceView;
        addView(surfaceView);
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        if (flutterEngine == engine) {
            return;
        }
        if (flutterEngine != null) {
            detachFromFlutterEngine();
        }
        flutterEngine = engine;
        renderSurface.attachToRenderer(engine.getRenderer());
        for (FirstFrameListener l : firstFrameListeners) {
            engine.getRenderer().addIsDisplayingFlutterUiListener(l);
        }
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine == null) {
            return;
        }
        for (FirstFrameListener l : firstFrameListeners) {
            flutterEngine.getRenderer().removeIsDisplayingFlutterUiListener(l);
        }
        renderSurface.detachFromRenderer();
        flutterEngine = null;
    }

    public boolean isAttachedToFlutterEngine() {
        return flutterEngine != null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    public void addOnFirstFrameRenderedListener(FirstFrameListener listener) {
        firstFrameListeners.add(listener);
        if (flutterEngine != null) {
            flutterEngine.getRenderer().addIsDisplayingFlutterUiListener(listener);
        }
    }

    public void removeOnFirstFrameRenderedListener(FirstFrameListener listener) {
        firstFrameListeners.remove(listener);
        if (flutterEngine != null) {
            flutterEngine.getRenderer().removeIsDisplayingFlutterUiListener(listener);
        }
    }
}
