// Stand-in for com.baidu.browser.explorer.net.HttpMethod (outside SDK).
package com.baidu.browser.explorer.net;

public class HttpMethod {
}
