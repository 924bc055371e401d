// Stand-in for com.baidu.searchbox.aps.center.install.api.PluginUninstallCallback (outside SDK).
package com.baidu.searchbox.aps.center.install.api;

public class PluginUninstallCallback {
}
