// Stand-in for com.baidu.searchbox.aps.base.db.PluginCache (outside SDK).
package com.baidu.searchbox.aps.base.db;

public class PluginCache {
}
