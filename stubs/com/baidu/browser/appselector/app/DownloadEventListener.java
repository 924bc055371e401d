// Stand-in for com.baidu.browser.appselector.app.DownloadEventListener (browser kit: download events of the app-chooser screen).
package com.baidu.browser.appselector.app;

public class DownloadEventListener extends com.baidu.browser.appselector.core.AppDownloadCallback {
    public DownloadEventListener(android.app.Activity activity) {
    }
}
