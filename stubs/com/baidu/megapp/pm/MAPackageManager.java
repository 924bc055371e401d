// Stand-in for com.baidu.megapp.pm.MAPackageManager (plugin loader): installed plugin packages. Loading
// plugin APKs needs the plugin runtime, which is not here: nothing is installed and installs fail.
package com.baidu.megapp.pm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.megapp.install.IInstallCallBack;

public class MAPackageManager {
    private static MAPackageManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized MAPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MAPackageManager();
        }
        return instance;
    }

    /** The permission that guards the plugin install broadcasts: the app's own package permission. */
    public static String getBroadcastPermission(Context context) {
        return context.getPackageName() + ".permission.PLUGIN_BROADCAST";
    }

    public boolean isPackageInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    public MAPackageInfo getPackageInfo(String packageName) {
        return null;
    }

    public void installBuildinApk(final String packageName, final IInstallCallBack cb) {
        fail(packageName, "no built-in plugin " + packageName, cb);
    }

    public void installApkFile(final String packageName, String apkFile, final IInstallCallBack cb) {
        fail(packageName, "plugin runtime unavailable for " + apkFile, cb);
    }

    private void fail(final String packageName, final String reason, final IInstallCallBack cb) {
        if (cb != null) {
            main.post(() -> cb.onPackageInstallFail(packageName, reason));
        }
    }
}
