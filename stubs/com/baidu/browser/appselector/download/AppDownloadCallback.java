// Stand-in for com.baidu.browser.appselector.download.AppDownloadCallback (browser kit): the download
// service's callback, the same events as the chooser's.
package com.baidu.browser.appselector.download;

public class AppDownloadCallback extends com.baidu.browser.appselector.core.AppDownloadCallback {
}
