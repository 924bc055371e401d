// Stand-in for com.baidu.searchbox.aps.center.install.api.PluginInstallManager (outside SDK).
package com.baidu.searchbox.aps.center.install.api;

public class PluginInstallManager {
}
