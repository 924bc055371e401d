// Stand-in for com.baidu.searchbox.plugin.api.PluginInvoker (outside SDK).
package com.baidu.searchbox.plugin.api;

public class PluginInvoker {
}
