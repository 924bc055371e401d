// Stand-in for com.baidu.megapp.util.SignatureUtils (plugin loader): the signatures of an APK file.
package com.baidu.megapp.util;

import android.app.ActivityThread;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignatureUtils {
    @SuppressWarnings("deprecation")
    public static Signature[] getSignatures(String apkPath) {
        PackageManager pm = ActivityThread.currentApplication().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        return info == null ? null : info.signatures;
    }
}
