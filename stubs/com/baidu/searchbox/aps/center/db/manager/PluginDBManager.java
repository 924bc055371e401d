// Stand-in for com.baidu.searchbox.aps.center.db.manager.PluginDBManager (outside SDK).
package com.baidu.searchbox.aps.center.db.manager;

public class PluginDBManager {
}
