// Stand-in for com.baidu.browser.explorer.net.RequestFactory (outside SDK).
package com.baidu.browser.explorer.net;

public class RequestFactory {
}
