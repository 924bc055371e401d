// Stand-in for com.baidu.megapp.install.IInstallCallBack (plugin loader): outcome of a local install.
package com.baidu.megapp.install;

public interface IInstallCallBack {
    void onPacakgeInstalled(String packageName);

    void onPackageInstallFail(String packageName, String failReason);
}
