// Stand-in for com.baidu.searchbox.aps.base.utils.BaseConfiger (plugin framework).
package com.baidu.searchbox.aps.base.utils;

import com.baidu.searchbox.aps.base.PluginManager;

public class BaseConfiger {
    public static boolean isDebug() {
        return PluginManager.isDebug();
    }
}
