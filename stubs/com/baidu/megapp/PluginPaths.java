// Stand-in for com.baidu.megapp.PluginPaths (plugin loader): where plugin files live. Plugins cannot be
// loaded here (see MAPackageManager), so none counts as installed.
package com.baidu.megapp;

import android.content.Context;

import java.io.File;

public class PluginPaths {
    public static File getDexOptDir(Context context, String packageName) {
        File dir = new File(context.getDir("megapp", Context.MODE_PRIVATE), packageName + File.separator + "dalvik-cache");
        dir.mkdirs();
        return dir;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return false;
    }

    public static boolean loadInstalled(Context context, String packageName) {
        return false;
    }
}
