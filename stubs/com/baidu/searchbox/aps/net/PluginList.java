// Stand-in for com.baidu.searchbox.aps.net.PluginList (outside SDK).
package com.baidu.searchbox.aps.net;

public class PluginList {
}
