// Stand-in for com.baidu.searchbox.aps.base.db.PluginCache (plugin framework): one plugin's facts, read
// from the plugin records (PluginDatabase); -1 / empty when there is no record.
package com.baidu.searchbox.aps.base.db;

import android.content.Context;

import com.baidu.searchbox.aps.base.Plugin;

public class PluginCache {
    private final String packageName;

    private PluginCache(String packageName) {
        this.packageName = packageName;
    }

    public static PluginCache getInstance(String packageName) {
        return new PluginCache(packageName);
    }

    private Plugin ofType(Context context, int type) {
        for (Plugin p : PluginDatabase.getInstance(context).getPluginsByPackage(packageName)) {
            if (p.type == type) {
                return p;
            }
        }
        return null;
    }

    public long getInstallVersion(Context c) { Plugin p = ofType(c, 1); return p == null ? -1 : p.version; }
    public long getDownloadVersion(Context c) { Plugin p = ofType(c, 2); return p == null ? -1 : p.version; }
    public long getUpdateVersion(Context c) { Plugin p = ofType(c, 3); return p == null ? -1 : p.updateVersion; }
    public boolean isInstallBroken(Context c) { Plugin p = ofType(c, 1); return p != null && p.needRemove; }
    public boolean isSilentEnable(Context c) { Plugin p = ofType(c, 3); return p != null && p.enable; }
    public String getInstallTip(Context c) { return ""; }

    public String getName(Context c) {
        for (Plugin p : PluginDatabase.getInstance(c).getPluginsByPackage(packageName)) {
            if (p.name != null) {
                return p.name;
            }
        }
        return packageName;
    }
}
