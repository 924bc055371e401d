// Stand-in for com.baidu.searchbox.aps.base.utils.ResourceUtils (plugin framework): host resources by name.
package com.baidu.searchbox.aps.base.utils;

import android.content.Context;

import com.baidu.searchbox.aps.base.PluginManager;

public class ResourceUtils {
    private static int get(String name, String type) {
        Context c = PluginManager.getAppContext();
        return c == null ? 0 : c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int getHostIdId(String name) { return get(name, "id"); }
    public static int getHostColorId(String name) { return get(name, "color"); }
    public static int getHostDrawableId(String name) { return get(name, "drawable"); }
    public static int getHostDimenId(String name) { return get(name, "dimen"); }
    public static int getHostLayoutId(String name) { return get(name, "layout"); }
    public static int getHostStringId(String name) { return get(name, "string"); }
}
