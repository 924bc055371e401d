// Stand-in for io.flutter.embedding.engine.FlutterEngineConnectionRegistry of the Flutter
// embedding (not on Maven Central): the engine's plugin registry. It attaches each plugin to the
// engine and, while an activity hosts the engine, hands ActivityAware plugins the activity and
// its result and permission callbacks.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlutterEngineConnectionRegistry implements PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Binding activityBinding;

    FlutterEngineConnectionRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    @Override
    public void add(Set<FlutterPlugin> set) {
        for (FlutterPlugin plugin : set) {
            add(plugin);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin == null) {
            return;
        }
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onDetachedFromActivity();
        }
        plugin.onDetachedFromEngine(pluginBinding);
    }

    @Override
    public void remove(Set<Class<? extends FlutterPlugin>> pluginClasses) {
        for (Class<? extends FlutterPlugin> c : pluginClasses) {
            remove(c);
        }
    }

    @Override
    public void removeAll() {
        for (Class<? extends FlutterPlugin> c : new ArrayList<>(plugins.keySet())) {
            remove(c);
        }
    }

    public void attachToActivity(Activity activity) {
        boolean reattach = activityBinding != null;
        if (reattach) {
            for (FlutterPlugin p : plugins.values()) {
                if (p instanceof ActivityAware) {
                    ((ActivityAware) p).onDetachedFromActivityForConfigChanges();
                }
            }
        }
        activityBinding = new Binding(activity);
        for (FlutterPlugin p : plugins.values()) {
            if (p instanceof ActivityAware) {
                if (reattach) {
                    ((ActivityAware) p).onReattachedToActivityForConfigChanges(activityBinding);
                } else {
                    ((ActivityAware) p).onAttachedToActivity(activityBinding);
                }
            }
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin p : plugins.values()) {
            if (p instanceof ActivityAware) {
                ((ActivityAware) p).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return activityBinding != null && activityBinding.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onNewIntent(Intent intent) {
        return activityBinding != null && activityBinding.onNewIntent(intent);
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return activityBinding != null && activityBinding.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static final class Binding implements ActivityPluginBinding {
        private final Activity activity;
        private final Set<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new HashSet<>();
        private final Set<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> permissionListeners = new HashSet<>();
        private final Set<io.flutter.plugin.common.PluginRegistry.NewIntentListener> newIntentListeners = new HashSet<>();

        Binding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.remove(listener);
        }

        @Override
        public void addOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            newIntentListeners.add(listener);
        }

        @Override
        public void removeOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            newIntentListeners.remove(listener);
        }

        boolean onNewIntent(Intent intent) {
            boolean handled = false;
            for (io.flutter.plugin.common.PluginRegistry.NewIntentListener l : new ArrayList<>(newIntentListeners)) {
                handled |= l.onNewIntent(intent);
            }
            return handled;
        }

        @Override
        public void addRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.remove(listener);
        }

        boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener l : new ArrayList<>(resultListeners)) {
                handled |= l.onActivityResult(requestCode, resultCode, data);
            }
            return handled;
        }

        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean handled = false;
            List<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> copy = new ArrayList<>(permissionListeners);
            for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener l : copy) {
                handled |= l.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            return handled;
        }
    }
}
