// Stand-in for com.baidu.searchbox.aps.net.callback.HotfixCallback (plugin framework): the host's
// hot-fix hook.
package com.baidu.searchbox.aps.net.callback;

public interface HotfixCallback {
    boolean onHotfix(String packageName, String data);
}
