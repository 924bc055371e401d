// Stand-in for com.baidu.searchbox.aps.center.init.manager.preset.PresetPluginInfo (outside SDK).
package com.baidu.searchbox.aps.center.init.manager.preset;

public class PresetPluginInfo {
}
