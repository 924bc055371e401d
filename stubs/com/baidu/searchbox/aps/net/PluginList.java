// Stand-in for com.baidu.searchbox.aps.net.PluginList (plugin framework): the server's plugin list.
package com.baidu.searchbox.aps.net;

import com.baidu.searchbox.aps.base.Plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginList {
    private final List<Plugin> plugins = new ArrayList<>();

    public List<Plugin> getPluginList() {
        return plugins;
    }
}
