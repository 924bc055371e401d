/*
 * Watches connectivity broadcasts while the service runs and reacts to moves between Wi-Fi, mobile
 * data and no network by resuming or failing file transfers. onCreate registers networkReceiver,
 * and each broadcast after the first is compared with networkState, so only a change of network
 * type starts work. When the network is lost, the receiver marks the current download and transfer
 * task as failed and schedules run() one second later. run() checks again and pauses all downloads
 * if the network is still down. onDestroy cancels that pending check and unregisters the receiver.
 */
package com.baidu.hi.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.entity.HttpDownloadFile;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.logic.FileTransferManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

public class NetworkChangeService extends Service implements Runnable {

    public static final String TAG = "com.baidu.hi.services.NetworkChangeService";
    /**
     * Starting value and the marker for no connection. The number 2 differs from the
     * ConnectivityManager.TYPE_MOBILE (0) and TYPE_WIFI (1) codes otherwise stored in
     * networkState, so the first real connection always counts as a change.
     */
    public static final int NO_NETWORK_STATE = 2;

    /**
     * Last network type the receiver acted on: TYPE_WIFI, TYPE_MOBILE or NO_NETWORK_STATE. A
     * connection of any other type leaves it unchanged.
     */
    public int networkState = NO_NETWORK_STATE;

    /**
     * Set in onCreate so that the broadcast delivered right after registration is ignored.
     * CONNECTIVITY_ACTION is sticky, so that broadcast only reports the current state rather than
     * a change.
     */
    public boolean skipNextChange;

    /**
     * Shared by the receiver, which posts the delayed run() check, and by onDestroy, which cancels
     * it.
     */
    private final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        skipNextChange = true;
        LogUtil.d(TAG, "监听广播");
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, mFilter);
    }

    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!skipNextChange) {
                boolean isconnect = false;
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                    ConnectivityManager connectivityManager = NetworkUtil2.getConnectivityManager();
                    NetworkInfo netInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
                    // Counts as connected only if the active network info is non-null, available
                    // and connected. EnterpriseCloudLogic is told on every such broadcast, even
                    // when the network type has not changed.
                    if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                        isconnect = true;
                        EnterpriseCloudLogic.getInstance().onNetworkConnected();
                    }

                    if (isconnect) {
                        // Acts only on a change into Wi-Fi; a Wi-Fi broadcast while networkState
                        // is already TYPE_WIFI does nothing. Example: networkState is TYPE_MOBILE
                        // and the active type is Wi-Fi, so the state becomes TYPE_WIFI and the
                        // current download is resumed.
                        if (networkState != ConnectivityManager.TYPE_WIFI && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            networkState = ConnectivityManager.TYPE_WIFI;
                            LogUtil.d(TAG, "WIFI状态");

                            String currentFileKey = HttpFileDownloadLogic.getInstance().getCurrentFileKey();
                            if (currentFileKey != null) {
                                HttpDownloadFile httpDownloadFile = HttpFileDownloadLogic.getInstance().getFile(currentFileKey);
                                // Only a current download with status 1 or 9 is resumed, and its
                                // status is set to 1 first.
                                if (httpDownloadFile != null && (httpDownloadFile.getStatus() == 1 || httpDownloadFile.getStatus() == 9)) {
                                    httpDownloadFile.setStatus(1);
                                    HttpFileDownloadLogic.getInstance().resumeDownload(currentFileKey);
                                }
                            }

                        } else if (networkState != ConnectivityManager.TYPE_MOBILE && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // A switch into mobile data resumes the same kind of eligible
                            // download. It then marks as failed the HTTP download task and the
                            // FileTransferManager task whose ids are current at that moment.
                            networkState = ConnectivityManager.TYPE_MOBILE;

                            LogUtil.d(TAG, "非WIFI状态");
                            String currentFileKey = HttpFileDownloadLogic.getInstance().getCurrentFileKey();
                            if (currentFileKey != null) {
                                HttpDownloadFile httpDownloadFile = HttpFileDownloadLogic.getInstance().getFile(currentFileKey);
                                if (httpDownloadFile != null && (httpDownloadFile.getStatus() == 1 || httpDownloadFile.getStatus() == 9)) {
                                    httpDownloadFile.setStatus(1);
                                    HttpFileDownloadLogic.getInstance().resumeDownload(currentFileKey);
                                }
                            }
                            HttpFileDownloadLogic.getInstance().setFailedByUrl(
                                    HttpFileDownloadLogic.getInstance().getCurrentTaskId());

                            String currentTaskId = FileTransferManager.getInstance().getCurrentTaskId();
                            FileTransferManager.getInstance().setTaskFailed(currentTaskId);
                        }

                    } else {
                        // Reached on every broadcast that has no connected active network, not
                        // only on a change.
                        networkState = NO_NETWORK_STATE;
                        LogUtil.d(TAG, "没网络状态");

                        // 1秒之后再检测一次网络状态
                        handler.removeCallbacks(NetworkChangeService.this);
                        // The handler is created with the service on the main thread, so run() is
                        // posted to the main looper.
                        handler.postDelayed(NetworkChangeService.this, 1000l);


                        // Transfers are failed at once, without waiting for the delayed check.
                        HttpFileDownloadLogic.getInstance().setFailedByUrl(
                                HttpFileDownloadLogic.getInstance().getCurrentTaskId());

                        String currentTaskId = FileTransferManager.getInstance().getCurrentTaskId();
                        FileTransferManager.getInstance().setTaskFailed(currentTaskId);
                    }
                }
            }
            // Cleared after every broadcast, including the ignored one, so only the first
            // broadcast after onCreate is skipped.
            skipNextChange = false;
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "关闭广播监听");
        // Drops any pending run() so that it cannot fire after the service is destroyed.
        handler.removeCallbacks(this);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is logged so that destruction still completes.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Runs one second after a disconnect broadcast. If the network has come back it returns at
     * once. Otherwise it resumes an eligible current download (status 1 or 9, reset to 1) and then
     * calls pauseAllDownloads.
     */
    @Override
    public void run() {

        if (NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
            return;
        }

        String currentFileKey = HttpFileDownloadLogic.getInstance().getCurrentFileKey();
        if (currentFileKey != null) {
            HttpDownloadFile httpDownloadFile = HttpFileDownloadLogic.getInstance().getFile(currentFileKey);
            if (httpDownloadFile != null && (httpDownloadFile.getStatus() == 1 || httpDownloadFile.getStatus() == 9)) {
                httpDownloadFile.setStatus(1);
                HttpFileDownloadLogic.getInstance().resumeDownload(currentFileKey);
            }
        }
        HttpFileDownloadLogic.getInstance().pauseAllDownloads();
    }
}
