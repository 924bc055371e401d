// Stand-in for com.baidu.searchbox.plugin.api.InvokeListener (outside SDK).
package com.baidu.searchbox.plugin.api;

public class InvokeListener {
}
