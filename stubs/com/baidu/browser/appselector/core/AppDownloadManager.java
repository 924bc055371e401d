// Stand-in for com.baidu.browser.appselector.core.AppDownloadManager (outside SDK).
package com.baidu.browser.appselector.core;

public class AppDownloadManager {
}
