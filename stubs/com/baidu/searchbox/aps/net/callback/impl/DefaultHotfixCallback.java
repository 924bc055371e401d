// Stand-in for com.baidu.searchbox.aps.net.callback.impl.DefaultHotfixCallback (plugin framework): no
// hot fix is applied when the host has none.
package com.baidu.searchbox.aps.net.callback.impl;

import com.baidu.searchbox.aps.net.callback.HotfixCallback;

public class DefaultHotfixCallback implements HotfixCallback {
    @Override
    public boolean onHotfix(String packageName, String data) {
        return false;
    }
}
