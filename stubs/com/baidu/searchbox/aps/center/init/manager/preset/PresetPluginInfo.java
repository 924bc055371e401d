// Stand-in for com.baidu.searchbox.aps.center.init.manager.preset.PresetPluginInfo (plugin framework): a
// plugin shipped with the app and the CPUs it suits.
package com.baidu.searchbox.aps.center.init.manager.preset;

import java.util.List;

public class PresetPluginInfo {
    public static class CpuRule {
        public String cpuKeyword;
        public String featureKeyword;
    }

    public String packageName;
    public long version;
    public List<CpuRule> cpuRules;

    public PresetPluginInfo() {
    }

    public PresetPluginInfo(PresetPluginInfo o) {
        packageName = o.packageName;
        version = o.version;
        cpuRules = o.cpuRules;
    }

    public String getPackageName() {
        return packageName;
    }
}
