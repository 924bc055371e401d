// Stand-in for com.baidu.searchbox.plugin.api.InvokeCallback (outside SDK).
package com.baidu.searchbox.plugin.api;

public class InvokeCallback {
}
