/*
 * Routes app-update notification actions and a reconnect request to their handlers. The install
 * action launches the downloaded APK. Stop and cancel clear the download notification and abort
 * the transfer by its URL. Retry either re-runs a manual update check or just clears the
 * notification. The relogin action restarts the core network service on a background task, and any
 * other action is only logged.
 */
package com.baidu.hi.receiver;

import app.bos.client.HttpClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.lazyload.HiUpdateCacheRefresh;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

/**
 * 自定义广播接收器
 */

public class HiEventReceiver extends BroadcastReceiver {

    public static final String LOG_TAG = "HiEventReceiver";

    public static final String RELOGIN_ACTION = "com.baidu.hi.mina.exception.relogin";

    /**
     * 处理接收到的广播事件
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Switching on a null String throws a NullPointerException, so a missing action ends
        // handling here.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        LogUtil.w(LOG_TAG, "AppUpdate::onReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "com.baidu.hi.notification.download.install":
                boolean isForce = intent.getBooleanExtra("download.install.force", false);
                AnalyticsEvents.reportEvent98(isForce);
                FileUtil2.installApk(intent.getStringExtra("download.install.path"),
                        intent.getStringExtra("download.install.name"));
                break;
            case "com.baidu.hi.notification.download.stop":
            // Stop and cancel share one path. The notification is cleared even when no URL extra
            // is present, and the HTTP cancel runs only when a URL is given because the transfer
            // is looked up by that URL.
            case "com.baidu.hi.notification.download.cancel":

                //取消下载
                HiUpdateCacheRefresh.getInstance().cancelDownloadNotification(context);

                //停止下载
                String apkUrl = intent.getStringExtra("download.install.url");
                if (!TextUtils.isEmpty(apkUrl)) {
                    HttpClient.getInstance().cancel(apkUrl);
                }
                break;
            case "com.baidu.hi.notification.download.retry":
                String url = intent.getStringExtra("download.install.url");
                // With no URL there is nothing to retry, so the notification is just dismissed.
                // Otherwise a fresh manual update check runs with the application context rather
                // than the receiver's context.
                if (TextUtils.isEmpty(url)) {
                    //取消弹框通知
                    HiUpdateCacheRefresh.getInstance().cancelDownloadNotification(context);
                } else {
                    HiUpdateCacheRefresh.getInstance().checkUpdateManually(HiApplication.context);
                }
                break;
            case RELOGIN_ACTION:
                // onReceive runs on the main thread, so the reconnect is handed to TaskExecutor.
                TaskExecutor.getInstance().execute(()-> relogin());
                break;
            default:
                LogUtil.e(LOG_TAG, "unexpected intent:" + intent.getAction());
                break;
        }
    }

    /**
     * 重新登录
     */
    public static void relogin() {
        // Reconnection is done only by starting and binding the core service. The method is
        // static, so no receiver instance is needed to call it.
        NetManager.getInstance().startAndBindCoreService();
    }
}
