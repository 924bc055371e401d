/*
 * PluginService subclass that PluginProcessManager binds as the host side, or starts from the
 * megapp process.
 */
package com.baidu.searchbox.aps.invoker.process;

/**
 * 主进程服务
 *
 */
public class HostPluginService extends PluginService {
    private static final String TAG = "SearchBoxPluginService";
}
