// Stand-in for com.baidu.browser.appselector.core.AppDownloadCallback (browser kit): told how a
// package download goes; a listener overrides what it needs.
package com.baidu.browser.appselector.core;

public class AppDownloadCallback {
    public void onProgress(String packageName, long downloaded, long total) {
        android.util.Log.v("AppDownload", packageName + " " + downloaded + "/" + total);
    }

    public void onSuccess(String packageName, java.io.File file) {
        android.util.Log.i("AppDownload", packageName + " downloaded to " + file);
    }

    public void onFail(String packageName, String reason) {
        android.util.Log.w("AppDownload", packageName + " failed: " + reason);
    }
}
