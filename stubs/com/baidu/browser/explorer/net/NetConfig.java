// Stand-in for com.baidu.browser.explorer.net.NetConfig (outside SDK).
package com.baidu.browser.explorer.net;

public class NetConfig {
}
