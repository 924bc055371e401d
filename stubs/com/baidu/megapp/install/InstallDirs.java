// Stand-in for com.baidu.megapp.install.InstallDirs (plugin loader: where plugins are installed).
package com.baidu.megapp.install;

public class InstallDirs {
    public static java.io.File getInstallDir(android.content.Context context) {
        java.io.File dir = new java.io.File(context.getFilesDir(), "megapp");
        dir.mkdirs();
        return dir;
    }
}
