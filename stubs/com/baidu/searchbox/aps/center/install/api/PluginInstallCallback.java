// Stand-in for com.baidu.searchbox.aps.center.install.api.PluginInstallCallback (outside SDK).
package com.baidu.searchbox.aps.center.install.api;

public class PluginInstallCallback {
}
