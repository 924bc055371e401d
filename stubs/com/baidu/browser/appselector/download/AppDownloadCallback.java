// Stand-in for com.baidu.browser.appselector.download.AppDownloadCallback (outside SDK).
package com.baidu.browser.appselector.download;

public class AppDownloadCallback {
}
