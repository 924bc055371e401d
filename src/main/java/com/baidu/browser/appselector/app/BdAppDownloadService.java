/*
 * Runs app downloads through a shared download manager, configured by each start intent. onCreate
 * obtains the manager and registers this service's callback. Each onStartCommand reads the package
 * name, download URL and flags, falling back to fixed defaults, and starts a download unless that
 * package is already downloading. onDestroy releases the manager.
 */
package com.baidu.browser.appselector.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import com.baidu.browser.appselector.download.AppDownloadCallback;
import com.baidu.browser.appselector.download.AppDownloadManager;
import com.baidu.browser.appselector.download.AppSelectorLog;

public class BdAppDownloadService extends Service {

    private AppDownloadCallback downloadCallback = new ServiceDownloadCallback(this);
    
    private AppDownloadManager downloadManager;
 
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = AppDownloadManager.getInstance(getApplicationContext());
        downloadManager.setCallback(downloadCallback);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadManager.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppSelectorLog.log("onStartCommand");
        String packageName = intent.getStringExtra("packageName");
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.baidu.browser.apps";
        }
        if (intent.getBooleanExtra("restartDownload", false)) {
            downloadManager.restartDownload(packageName);
        }
        String downloadPath = intent.getStringExtra("startDownload");
        if (TextUtils.isEmpty(downloadPath)) {
            downloadPath = "https://apps.example/res/marketing/apk/Browser_Android.apk?t=2048";
        }
        // These flags are set on the shared manager before each start. By default direct download
        // is on, and notification and auto-install are off.
        downloadManager.setDirectlyDownload(intent.getBooleanExtra("setDirectlyDownload", true));
        downloadManager.setUseNotification(intent.getBooleanExtra("setUseNotification", false));
        downloadManager.setAutoInstall(intent.getBooleanExtra("setAutoInstall", false));
        // A repeated start for a package that is already downloading is only logged.
        if (!downloadManager.isDownloading(packageName)) {
            AppSelectorLog.log("start a new task");
            downloadManager.startDownload(downloadPath, packageName);
        } else {
            AppSelectorLog.log("a task isDownloading");
        }
        
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT; 
    }

}
