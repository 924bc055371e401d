// Stand-in for com.baidu.searchbox.aps.center.install.api.PluginStateChangeListener (plugin framework).
package com.baidu.searchbox.aps.center.install.api;

public interface PluginStateChangeListener {
    void onDownloadUpdate(String packageName, PluginInstallManager.DownloadProgressData data);

    void onStateChanged(String packageName, int state);
}
