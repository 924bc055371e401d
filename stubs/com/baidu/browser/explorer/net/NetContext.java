// Stand-in for com.baidu.browser.explorer.net.NetContext (outside SDK).
package com.baidu.browser.explorer.net;

public class NetContext {
}
