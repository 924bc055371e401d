// Stand-in for com.baidu.searchbox.aps.base.PluginManager (outside SDK).
package com.baidu.searchbox.aps.base;

public class PluginManager {
}
