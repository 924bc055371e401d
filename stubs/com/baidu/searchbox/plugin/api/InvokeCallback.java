// Stand-in for com.baidu.searchbox.plugin.api.InvokeCallback (plugin framework): a plugin call's answer.
package com.baidu.searchbox.plugin.api;

public interface InvokeCallback {
    void onResult(int resultCode, String result);
}
