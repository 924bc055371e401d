/*
 * Static plugin lookup keyed by a string; it currently returns null for every input.
 */
package theme;

import java.util.List;

import com.baidu.searchbox.aps.base.Plugin;

public class PluginRegistry {

    public static List<Plugin> listPlugins(String prefMgrExt) {
        return null;
    }
}
