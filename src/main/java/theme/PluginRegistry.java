package theme;

import java.util.List;

import plugin.Plugin;

public class PluginRegistry {

    public static List<Plugin> listPlugins(String prefMgrExt) {
        return null;
    }
}
