/*
 * PluginService subclass that PluginProcessManager binds or starts as the megapp side from the
 * main process.
 */
package com.baidu.searchbox.aps.invoker.process;

/**
 * Megapp进程服务
 * 
 */
public class MegappPluginService extends PluginService {
    private static final String TAG = "MegappPluginService";
}
