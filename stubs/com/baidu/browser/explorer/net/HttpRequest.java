// Stand-in for com.baidu.browser.explorer.net.HttpRequest (browser kit): a type the SDK's own files name; its members are not written yet.
package com.baidu.browser.explorer.net;

public class HttpRequest {
}
