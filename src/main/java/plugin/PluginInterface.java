package plugin;

import android.content.Context;

import java.util.Set;

/**
 * A plugin that the host calls by method name, with the parameters as one string. The answer
 * comes through the callback; the listeners let the plugin talk back to the host meanwhile.
 */
public interface PluginInterface {

    /**
     * The names of the methods that {@link #invoke} understands.
     */
    Set<String> getMethodList();

    void invoke(Context context, String pluginId, String method, String params,
                PluginResultCallback callback, PluginListener[] listeners);
}
