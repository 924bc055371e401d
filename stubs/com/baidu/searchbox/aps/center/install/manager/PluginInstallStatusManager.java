// Stand-in for com.baidu.searchbox.aps.center.install.manager.PluginInstallStatusManager (outside SDK).
package com.baidu.searchbox.aps.center.install.manager;

public class PluginInstallStatusManager {
}
