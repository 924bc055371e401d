// Stand-in for com.baidu.searchbox.aps.center.callback.PresetCallback (plugin framework).
package com.baidu.searchbox.aps.center.callback;

public interface PresetCallback {
    void exportDataInHost();
}
