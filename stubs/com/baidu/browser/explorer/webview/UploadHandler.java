// Stand-in for com.baidu.browser.explorer.webview.UploadHandler (browser kit): a type the SDK's own files name; its members are not written yet.
package com.baidu.browser.explorer.webview;

public class UploadHandler {
}
