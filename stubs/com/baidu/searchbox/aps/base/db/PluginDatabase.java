// Stand-in for com.baidu.searchbox.aps.base.db.PluginDatabase (outside SDK).
package com.baidu.searchbox.aps.base.db;

public class PluginDatabase {
}
