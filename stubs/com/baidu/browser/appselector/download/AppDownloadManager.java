// Stand-in for com.baidu.browser.appselector.download.AppDownloadManager (browser kit: the download
// service's package downloads): the chooser's downloader with one callback of its own, a restart that
// drops what came before, and an install offered at the end when asked.
package com.baidu.browser.appselector.download;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class AppDownloadManager extends com.baidu.browser.appselector.core.AppDownloadManager {
    private static AppDownloadManager instance;
    private AppDownloadCallback callback;
    private boolean directlyDownload = true;
    private boolean useNotification;
    private boolean autoInstall;

    private AppDownloadManager(Context context) {
        super(context);
    }

    public static synchronized AppDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDownloadManager(context);
        }
        return instance;
    }

    public void setCallback(AppDownloadCallback c) {
        if (callback != null) {
            removeCallback(callback);
        }
        callback = c;
        addCallback(c);
    }

    public void setDirectlyDownload(boolean directly) {
        directlyDownload = directly;
    }

    public void setUseNotification(boolean use) {
        useNotification = use;
    }

    public void setAutoInstall(boolean auto) {
        autoInstall = auto;
    }

    /** Stops the package's download and drops the part already downloaded. */
    public void restartDownload(String packageName) {
        pause(packageName);
        new File(com.baidu.browser.appselector.core.AppSelectorConfig.downloadDir, packageName + ".apk").delete();
    }

    public void startDownload(String url, String packageName) {
        download(url, packageName);
    }

    /** Drops the service's callback. */
    public void release() {
        if (callback != null) {
            removeCallback(callback);
            callback = null;
        }
    }

    @Override
    protected void onFinished(String packageName, File file, boolean ok) {
        if (ok && autoInstall) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(android.net.Uri.fromFile(file), "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
