// Stand-in for com.baidu.megapp.install.ApkInstallerResultService (plugin loader: the service install results are sent to; plugins never install, so it offers no binder).
package com.baidu.megapp.install;

public class ApkInstallerResultService extends android.app.Service {
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }
}
