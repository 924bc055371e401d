// Stand-in for com.baidu.searchbox.aps.center.ui.center.PluginCenterDataManager (outside SDK).
package com.baidu.searchbox.aps.center.ui.center;

public class PluginCenterDataManager {
}
