// Stand-in for com.baidu.browser.appselector.download.AppDownloadManager (browser kit): a type the SDK's own files name; its members are not written yet.
package com.baidu.browser.appselector.download;

public class AppDownloadManager {
}
