// Stand-in for com.baidu.searchbox.aps.center.ui.PluginIconLoader (outside SDK).
package com.baidu.searchbox.aps.center.ui;

public class PluginIconLoader {
}
