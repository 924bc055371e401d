// Stand-in for com.baidu.browser.appselector.download.AppSelectorLog (browser kit): the download
// service's log.
package com.baidu.browser.appselector.download;

public class AppSelectorLog {
    public static void log(String msg) {
        android.util.Log.d("AppSelectorDownload", String.valueOf(msg));
    }
}
