// Stand-in for com.baidu.browser.explorer.net.NetConfig (browser kit): the network settings: context
// and request factory.
package com.baidu.browser.explorer.net;

public class NetConfig {
    public NetContext context;
    public RequestFactory requestFactory;
}
