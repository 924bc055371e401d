// Stand-in for com.baidu.searchbox.aps.center.invoke.manager.PluginInvokeManager (plugin framework):
// counts how often each plugin is opened.
package com.baidu.searchbox.aps.center.invoke.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PluginInvokeManager {
    private static final PluginInvokeManager INSTANCE = new PluginInvokeManager();
    private final Map<String, Integer> opens = new HashMap<>();

    public static PluginInvokeManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void recordOpen(String packageName) {
        opens.merge(packageName, 1, Integer::sum);
    }

    public synchronized int getOpenCount(String packageName) {
        Integer n = opens.get(packageName);
        return n == null ? 0 : n;
    }
}
