// Stand-in for com.baidu.searchbox.aps.center.install.api.PluginStateChangeListener (outside SDK).
package com.baidu.searchbox.aps.center.install.api;

public class PluginStateChangeListener {
}
