// Stand-in for com.baidu.searchbox.aps.center.init.manager.SilentInstallCallback (plugin centre: result of one silent install; with no plugin server none succeed).
package com.baidu.searchbox.aps.center.init.manager;

public class SilentInstallCallback implements com.baidu.searchbox.aps.center.install.api.PluginInstallCallback {
    public SilentInstallCallback(Object manager, java.util.Map<String, ?> groupMap) {
    }

    @Override
    public void onResult(String packageName, int resultCode, String info) {
    }
}
