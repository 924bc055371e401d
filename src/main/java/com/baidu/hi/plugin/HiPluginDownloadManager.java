/*
 * Tracks plugin download and install jobs: a singleton holds a PluginDownloadQueue of per-package
 * jobs and a list of callbacks. addStateChangeListener queues a new job with status 1, hooks the
 * shared state listener through HiPluginAPIManager and can start the install; if the job is not
 * queued, it only reopens the download screen for the package's active job. The state listener
 * writes each progress update and state code into the queued job, passes them on to registered
 * callbacks, may open the download activity, and drops the job and listener for the states it
 * marks for removal. The static mContext is replaced on every getInstance call, so later launches
 * use the most recently passed context.
 */
package com.baidu.hi.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.hi.plugin.download.PluginDownloadInfo;
import com.baidu.hi.plugin.download.PluginDownloadQueue;
import com.baidu.hi.utils.LogUtil;
import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;
import com.baidu.searchbox.aps.center.install.api.PluginStateChangeListener;

import java.util.ArrayList;

public class HiPluginDownloadManager {
    private static final String TAG = "HiPluginDownloadManager";

    public static final String INTENT_ACTION_DOWNLOAD_PLUGIN = "com.baidu.hi.plugin.DOWNLOAD_UI";
    public static final String INTENT_EXTRA_PACKAGE_NAME = "plugin_package_name";
    public static final String INTENT_EXTRA_PLUGIN_NAME = "plugin_name";
    public static final String INTENT_EXTRA_PLUGIN_DOWNLOAD_STATUS = "plugin_download_status";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HiPluginDownloadManager mInstance = null;
    /**
     * Static and overwritten on each getInstance call; every activity launch and
     * HiPluginAPIManager call made here uses it.
     */
    private static Context mContext;
    /**
     * Jobs are looked up by package name; the notifier reads this same queue through getQueue, so
     * both classes see one set of jobs.
     */
    private PluginDownloadQueue mQueue = new PluginDownloadQueue();
    private ArrayList<HiPluginDownloadCallback> registrants = new ArrayList<HiPluginDownloadCallback>();
    /**
     * Lock for registerCallback and unregisterCallback only.
     */
    private Object mObject = new Object();

    /**
     * The instance is created at most once under the class lock, but the context argument is
     * stored on every call, even when the instance already exists.
     */
    public static HiPluginDownloadManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HiPluginDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new HiPluginDownloadManager();
                }
            }
        }
        mContext = context;
        return mInstance;
    }

    public PluginDownloadQueue getQueue() {
        return mQueue;
    }

    /**
     * Receives progress as total bytes first, then current bytes, and raw state codes as passed to
     * the shared state listener.
     */
    public interface HiPluginDownloadCallback {
        void onDownloadUpdate(String packageName, long totalSize, long curSize);

        void onStateChanged(String packageName, int state);
    }

    public void registerCallback(HiPluginDownloadCallback callback) {
        synchronized (mObject) {
            registrants.add(callback);
        }
    }

    public void unregisterCallback(HiPluginDownloadCallback callback) {
        synchronized (mObject) {
            this.registrants.remove(callback);
        }
    }

    /**
     * Neither queues a job nor starts an install; it only opens the download screen. A queued job
     * opens it with its stored state, if isDisplayDownloadUI accepts that state (a job at 12 opens
     * nothing); with no queued job the screen opens with state 1.
     */
    public void startInstall(String packageName, String name) {
        PluginDownloadInfo queuedJob = mQueue.getActivedDownloadInfo(packageName);
        if (queuedJob != null) {
            LogUtil.APSD(TAG, "startInstall queuedJob: " + queuedJob);
            int state = queuedJob.getCurrentStatus();
            if (isDisplayDownloadUI(state)) {
                startDownloadActivity(mContext, packageName, name, state);
            }
        } else {
            LogUtil.APSD(TAG, "startInstall packageName: " + packageName);
            startDownloadActivity(mContext, packageName, name, 1);
        }
    }

    public void addStateChangeListener(String packageName, String name, boolean isInstall) {
        PluginDownloadInfo info = new PluginDownloadInfo(packageName);
        // The cast keeps the low 32 bits of the millisecond clock, so the id can be negative; the
        // notifier posts and cancels the job's notification under this id.
        info.setNotificationId((int) System.currentTimeMillis());
        info.setPluginName(name);
        info.setCurrentStatus(1);
        // When queueDownload returns false, no listener is added and no install is started; the
        // package's active job, if any, only gets its screen reopened.
        boolean isSuccess = mQueue.queueDownload(info);
        if (isSuccess) {
            LogUtil.APSD(TAG, "addStateChangeListener start... queuedJob: " + info);
            // One shared listener object is registered per package, which lets
            // removeStateChangeListener unregister the same instance.
            HiPluginAPIManager.getInstance().addStateChangeListener(mContext, packageName, mPluginStateChangListener);
            if (isInstall) {
                HiPluginAPIManager.getInstance().startInstall(mContext, packageName, mInstallCallback);
            }
        } else {
            PluginDownloadInfo queuedJob = mQueue.getActivedDownloadInfo(packageName);
            if (queuedJob != null) {
                LogUtil.APSD(TAG, "addStateChangeListener restart... queuedJob: " + queuedJob);
                int state = queuedJob.getCurrentStatus();
                if (isDisplayDownloadUI(state)) {
                    startDownloadActivity(mContext, packageName, name, state);
                }
            }
        }
    }

    /**
     * Unhooks the listener before dropping the job from the queue.
     */
    public void removeStateChangeListener(String packageName) {
        HiPluginAPIManager.getInstance().removeStateChangeListener(mContext, packageName, mPluginStateChangListener);
        mQueue.removeDownload(packageName);
    }

    /**
     * Accepts seven codes: 1, the status new jobs start with, plus the codes the state listener
     * logs as downloading (10, 20), installing (11, 21) and net data (13, 23). The notifier uses
     * the same test to decide whether to show a progress notification.
     */
    public static boolean isDisplayDownloadUI(int state) {
        return (state == 1
                || state == 13
                || state == 23
                || state == 10
                || state == 20
                || state == 11
                || state == 21);
    }

    public void startDownloadActivity(Context context, String packageName, String name, int state) {
        // A null context is logged and nothing launches.
        if (context == null) {
            LogUtil.APSE(TAG, "startDownloadActivity context null.");
            return;
        }
        LogUtil.APSD(TAG, "startDownloadActivity packageName: " + packageName + "|" + state);
        // Implicit intent resolved by action plus the default category; the launched screen gets
        // package, plugin name and state as extras.
        Intent intent = new Intent(INTENT_ACTION_DOWNLOAD_PLUGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(INTENT_EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(INTENT_EXTRA_PLUGIN_NAME, name);
        intent.putExtra(INTENT_EXTRA_PLUGIN_DOWNLOAD_STATUS, state);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Receives the outcome of the install started in addStateChangeListener; the result code picks
     * the label written to the log.
     */
    private PluginInstallCallback mInstallCallback = new PluginInstallCallback() {

        @Override
        public void onResult(String packagename, int resultCode, String info) {
            String tip;
            switch (resultCode) {
                case 1:
                    tip = "RESULT_CODE_SUCCESS";
                    int successId = R.string.aps_center_plugin_notification_install_success_title;
                    break;
                case 2:
                    tip = "RESULT_CODE_FAIL";
                    int failId = R.string.aps_center_plugin_notification_install_failed_title;
                    break;
                case 3:
                    tip = "RESULT_CODE_NEED_RESTART";
                    int restartId = R.string.aps_center_plugin_state_restart;
                    break;
                case 4:
                    tip = "RESULT_CODE_CANCEL";
                    int cancelId = R.string.aps_center_plugin_notification_install_failed_title;
                    break;
                default:
                    tip = "unknown";
                    int defaultId = R.string.aps_center_plugin_notification_install_failed_title;
            }
            LogUtil.APSD(TAG, "PluginInstallCallback.onResult packageName: " + packagename + " result: " + resultCode + " status: " + tip + " info: " + info);
        }
    };

    /**
     * Shared by every tracked package; each update is routed to its job by package name.
     */
    private PluginStateChangeListener mPluginStateChangListener = new PluginStateChangeListener() {
        @Override
        public void onDownloadUpdate(String packageName, PluginInstallManager.DownloadProgressData data) {
            // Updates without data or with a total of zero or less are dropped, so callbacks never
            // get a zero total to divide by.
            if (data != null && data.totalBytes > 0) {
                long totalSize = data.totalBytes;
                long curSize = data.currentBytes;
                // Sizes are stored and forwarded only while the package has an active job, but the
                // log line below is written either way.
                PluginDownloadInfo queuedJob = mQueue.getActivedDownloadInfo(packageName);
                if (queuedJob != null) {
                    queuedJob.setCurrentSize(curSize);
                    queuedJob.setTotalSize(totalSize);
                    for (int i = 0; i < registrants.size(); i++) {
                        registrants.get(i).onDownloadUpdate(packageName, totalSize, curSize);
                    }
                }
                LogUtil.APSD(TAG, "PluginStateChangeListener.onDownloadUpdate packageName: " + packageName + " totalBytes: " + totalSize + " currentBytes: " + curSize);
            }
        }

        @Override
        public void onStateChanged(String packageName, int state) {

            String info;
            boolean isNeedRemove = false;
            boolean isNeedStartUI = false;
            // States 0, 1, 12, 14, 22 and 24 mark the package for removal; 10, 13 and 23 reopen
            // the download screen; other codes only update the job and callbacks.
            switch (state) {
                case 0:
                    info = "INSTALL_STATE_CODE_NO_DATA";
                    isNeedRemove = true;
                    break;
                case 1:
                    info = "INSTALL_STATE_CODE_NOT_INSTALL";
                    isNeedRemove = true;
                    break;
                case 2:
                    info = "INSTALL_STATE_CODE_INSTALLED";
                    break;
                case 3:
                    info = "INSTALL_STATE_CODE_HAS_UPDATE";
                    break;
                case 10:
                    info = "INSTALL_STATE_CODE_INSTALL_DOWNLOADING";
                    isNeedStartUI = true;
                    break;
                case 11:
                    info = "INSTALL_STATE_CODE_INSTALL_INSTALLING";
                    break;
                case 12:
                    info = "INSTALL_STATE_CODE_INSTALL_PAUSE";
                    isNeedRemove = true;
                    break;
                case 13:
                    info = "INSTALL_STATE_CODE_INSTALL_NET_DATA";
                    isNeedStartUI = true;
                    break;
                case 14:
                    info = "INSTALL_STATE_CODE_INSTALL_ERROR";
                    isNeedRemove = true;
                    break;
                case 20:
                    info = "INSTALL_STATE_CODE_UPDATE_DOWNLOADING";
                    break;
                case 21:
                    info = "INSTALL_STATE_CODE_UPDATE_INSTALLING";
                    break;
                case 22:
                    info = "INSTALL_STATE_CODE_UPDATE_PAUSE";
                    isNeedRemove = true;
                    break;
                case 23:
                    info = "INSTALL_STATE_CODE_UPDATE_NET_DATA";
                    isNeedStartUI = true;
                    break;
                case 24:
                    info = "INSTALL_STATE_CODE_UPDATE_ERROR";
                    isNeedRemove = true;
                    break;
                default:
                    info = "UNKNOWN";
            }
            PluginDownloadInfo queuedJob = mQueue.getActivedDownloadInfo(packageName);
            if (queuedJob != null) {
                // The state is stored before callbacks run, so a callback reading the job sees the
                // new code; the notifier's installing view depends on this for 11 and 21.
                queuedJob.setCurrentStatus(state);
                if (isNeedStartUI) {
                    startDownloadActivity(mContext, packageName, queuedJob.getPluginName(), state);
                }
                for (int i = 0; i < registrants.size(); i++) {
                    registrants.get(i).onStateChanged(packageName, state);
                }
            }
            // Removal comes after the callbacks, so they can still find the job; for 14 the
            // notifier builds its error view from the job first, and only then is the job dropped.
            // It also runs when no job was queued.
            if (isNeedRemove) {
                removeStateChangeListener(packageName);
            }
            LogUtil.APSD(TAG, "PluginStateChangeListener.onStateChanged packageName: " + packageName + " status: " + state + " info: " + info);
        }
    };

}
