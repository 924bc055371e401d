// Stand-in for com.baidu.searchbox.aps.center.install.state.InstallStateManager (plugin framework): the
// install state of each plugin key as last set; 0 (idle) when unknown.
package com.baidu.searchbox.aps.center.install.state;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class InstallStateManager {
    private static final InstallStateManager INSTANCE = new InstallStateManager();
    private final Map<String, Integer> states = new HashMap<>();

    public static InstallStateManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void setState(String key, int state) { states.put(key, state); }

    public synchronized int getState(String key) {
        Integer s = states.get(key);
        return s == null ? 0 : s;
    }
}
