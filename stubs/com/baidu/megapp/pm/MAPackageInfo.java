// Stand-in for com.baidu.megapp.pm.MAPackageInfo (plugin loader): an installed plugin package.
package com.baidu.megapp.pm;

public class MAPackageInfo {
    public String packageName;
    public int versionCode;
    public String versionName;
    public int processMode;
    public String srcApkPath;
}
