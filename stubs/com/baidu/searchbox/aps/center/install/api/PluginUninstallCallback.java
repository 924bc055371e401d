// Stand-in for com.baidu.searchbox.aps.center.install.api.PluginUninstallCallback (plugin framework).
package com.baidu.searchbox.aps.center.install.api;

public interface PluginUninstallCallback {
    void onResult(String packageName, int resultCode);
}
