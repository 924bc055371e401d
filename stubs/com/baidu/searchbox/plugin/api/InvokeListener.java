// Stand-in for com.baidu.searchbox.plugin.api.InvokeListener (plugin framework): messages a running
// plugin sends back to the host.
package com.baidu.searchbox.plugin.api;

public interface InvokeListener {
    String onExecute(String params);
}
