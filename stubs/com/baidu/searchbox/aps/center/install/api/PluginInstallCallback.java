// Stand-in for com.baidu.searchbox.aps.center.install.api.PluginInstallCallback (plugin framework).
package com.baidu.searchbox.aps.center.install.api;

public interface PluginInstallCallback {
    void onResult(String packageName, int resultCode, String info);
}
