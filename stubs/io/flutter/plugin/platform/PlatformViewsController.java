// Stand-in for io.flutter.plugin.platform.PlatformViewsController of the Flutter embedding (not
// on Maven Central): holds the registered view factories and the platform views created from
// them, by view id.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    /** The live platform views by view id. */
    private final SparseArray<PlatformView> viewWrappers = new SparseArray<>();

    @Override
    public synchronized boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public PlatformViewRegistry getRegistry() {
        return this;
    }

    /** Creates a view of the given type (what a Dart create request does); null for an unknown type. */
    public synchronized PlatformView createPlatformView(Context context, String viewTypeId, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) {
            return null;
        }
        PlatformView view = factory.create(context, viewId, args);
        viewWrappers.put(viewId, view);
        return view;
    }

    public synchronized PlatformView getPlatformViewById(int viewId) {
        return viewWrappers.get(viewId);
    }

    /** Disposes the view with the given id. */
    public synchronized void disposePlatformView(int viewId) {
        PlatformView view = viewWrappers.get(viewId);
        if (view != null) {
            viewWrappers.remove(viewId);
            view.dispose();
        }
    }

    /** Disposes every live view (the engine is going away). */
    public synchronized void onDetachedFromJNI() {
        for (int i = viewWrappers.size() - 1; i >= 0; i--) {
            disposePlatformView(viewWrappers.keyAt(i));
        }
    }
}
