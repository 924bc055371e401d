// Stand-in for com.baidu.searchbox.aps.center.activator.ProxyInstallCallback (plugin centre: install callback shared by the callers waiting on one package).
package com.baidu.searchbox.aps.center.activator;

public class ProxyInstallCallback implements com.baidu.searchbox.aps.center.install.api.PluginInstallCallback {
    private final String packageName;
    private final boolean showToast;

    public ProxyInstallCallback(String packageName, boolean showToast) {
        this.packageName = packageName;
        this.showToast = showToast;
    }

    @Override
    public void onResult(String packageName, int resultCode, String info) {
    }
}
