// Stand-in for io.flutter.embedding.engine.plugins.PluginRegistry of the Flutter embedding (not
// on Maven Central): the plugins added to one engine, by class.
package io.flutter.embedding.engine.plugins;

import java.util.Set;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    void add(Set<FlutterPlugin> plugins);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);

    void remove(Set<Class<? extends FlutterPlugin>> pluginClasses);

    void removeAll();
}
