// Stand-in for com.baidu.browser.appselector.download.AppDownloadManager (outside SDK).
package com.baidu.browser.appselector.download;

public class AppDownloadManager {
}
