// Stand-in for com.baidu.searchbox.aps.center.activator.InstallConfirmListener (plugin centre: "install" answer of the install dialog; with no plugin server nothing installs).
package com.baidu.searchbox.aps.center.activator;

public class InstallConfirmListener implements android.content.DialogInterface.OnClickListener {
    public InstallConfirmListener(String packageName, long versionCode, com.baidu.searchbox.aps.center.install.api.PluginInstallCallback callback) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
