// Stand-in for com.baidu.megapp.install.RemoteInstaller (plugin loader: the host side that hears install results across processes).
package com.baidu.megapp.install;

public interface RemoteInstaller extends android.os.IInterface {
    void notifyInstalled(String packageName, String srcPath, String installPath, int versionCode, String versionName,
            String processMode, String exportedPackage) throws android.os.RemoteException;

    void notifyInstallFailed(String packageName, String srcPath, String reason) throws android.os.RemoteException;
}
