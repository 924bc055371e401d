// Stand-in for com.baidu.browser.appselector.app.ServiceDownloadCallback (outside SDK).
package com.baidu.browser.appselector.app;

public class ServiceDownloadCallback {
}
