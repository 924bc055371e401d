/*
 * Sends plugin lifecycle events such as download, install and invoke to Baidu Mobile Stat.
 */
package com.baidu.hi.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;

/**
 * 插件调用相关打点
 */

public class PluginStatUtil {
    //插件相关打点事件
    public static final String EVENT_START_DOWNLOAD_PLUGIN = "start_download_plugin";
    public static final String EVENT_DOWNLOAD_PLUGIN = "download_plugin";
    public static final String EVENT_INSTALL_PLUGIN = "install_plugin";
    public static final String EVENT_INVOKE_PLUGIN = "invoke_plugin";

    /**
     * Returns without sending when context is null or the plugin name is empty; otherwise the
     * plugin name becomes the event label.
     */
    public static void countPluginEvent(Context context, String event, String pluginName) {
        if (context == null || TextUtils.isEmpty(pluginName)) {
            return;
        }
        StatService.onEvent(context, event, pluginName);
    }

}
