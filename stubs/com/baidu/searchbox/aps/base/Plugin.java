// Stand-in for com.baidu.searchbox.aps.base.Plugin (plugin framework): one plugin record. type is 1
// installed, 2 downloaded, 3 update available.
package com.baidu.searchbox.aps.base;

public class Plugin {
    public String packageName;
    public String name;
    public int type;
    public long version;
    public long updateVersion;
    public boolean enable = true;
    public boolean visible = true;
    public boolean needRemove;
    public String iconUrl;
    public String cmdList;

    public String getPackageName() {
        return packageName;
    }
}
