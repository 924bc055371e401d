// Stand-in for com.baidu.browser.appselector.core.AppDownloadCallback (outside SDK).
package com.baidu.browser.appselector.core;

public class AppDownloadCallback {
}
