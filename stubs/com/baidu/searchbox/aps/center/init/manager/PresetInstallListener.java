// Stand-in for com.baidu.searchbox.aps.center.init.manager.PresetInstallListener (plugin centre: result of installing a preset plugin).
package com.baidu.searchbox.aps.center.init.manager;

public class PresetInstallListener implements com.baidu.megapp.install.IInstallCallBack {
    public PresetInstallListener(Object manager, com.baidu.searchbox.aps.center.init.manager.preset.PresetPluginInfo info) {
    }

    @Override
    public void onPacakgeInstalled(String packageName) {
    }

    @Override
    public void onPackageInstallFail(String packageName, String failReason) {
    }
}
