// Stand-in for com.baidu.browser.net.BdNet (outside SDK).
package com.baidu.browser.net;

public class BdNet {

    public static class NetState {
    }

    public static class NetError {
    }
}
