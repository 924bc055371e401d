// Stand-in for com.baidu.searchbox.aps.net.callback.impl.DefaultHotfixCallback (outside SDK).
package com.baidu.searchbox.aps.net.callback.impl;

public class DefaultHotfixCallback {
}
