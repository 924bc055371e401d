// Stand-in for com.baidu.browser.explorer.webview.UploadHandler (outside SDK).
package com.baidu.browser.explorer.webview;

public class UploadHandler {
}
