// Stand-in for com.baidu.browser.explorer.net.HttpRequest (outside SDK).
package com.baidu.browser.explorer.net;

public class HttpRequest {
}
