// Stand-in for com.baidu.searchbox.aps.center.invoke.manager.PluginInvokeManager (outside SDK).
package com.baidu.searchbox.aps.center.invoke.manager;

public class PluginInvokeManager {
}
