/*
 * Shows one system notification per plugin download, driven by HiPluginDownloadManager callbacks.
 * buildDownloadNotification records the package, builds a custom-view notification at zero
 * progress when the job's status passes isDisplayDownloadUI, and registers itself with the
 * manager. After that, onDownloadUpdate and onStateChanged act only for recorded packages: they
 * refresh the progress, switch to an installing or error view, or cancel on state 2. Each
 * notification is posted under the job's notification id from the manager's queue, and each method
 * does nothing to the notification once the job is gone. mNotification and mProgress are shared
 * across packages, so they hold whatever was built or reached last.
 */
package com.baidu.hi.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.baidu.hi.plugin.download.PluginDownloadInfo;
import com.baidu.hi.plugin.utils.Utils;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin Notification
 */

public class HiPluginDownloadNotifier implements HiPluginDownloadManager.HiPluginDownloadCallback {

    private static final String TAG = "HiPluginDownloadNotifier";
    private static volatile HiPluginDownloadNotifier mInstance = null;
    /**
     * Overwritten by each getInstance call; used for strings, resources and manager lookups.
     */
    private static Context mContext;
    private NotificationManager mNotifManager;
    private Notification mNotification;
    /**
     * Packages whose callbacks this notifier acts on; the contains check in
     * buildDownloadNotification keeps each name at most once.
     */
    private List<String> packageNameList = new ArrayList<>();
    /**
     * Last percent posted, used to skip notify calls when the percent has not changed.
     */
    private int mProgress;

    /**
     * The NotificationManager comes from the context given at construction, so later getInstance
     * contexts do not change it.
     */
    public HiPluginDownloadNotifier(Context context) {
        this.mNotifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static HiPluginDownloadNotifier getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HiPluginDownloadNotifier.class) {
                if (mInstance == null) {
                    mInstance = new HiPluginDownloadNotifier(context);
                }
            }
        }
        mContext = context;
        return mInstance;
    }

    public boolean removePackageName(String packageName) {
        return packageNameList.remove(packageName);
    }

    /**
     * The package is dropped first, so later callbacks for it are ignored; the notification is
     * cancelled only if the job is still queued.
     */
    public void cancel(String packageName) {
        removePackageName(packageName);
        PluginDownloadInfo queuedJob = HiPluginDownloadManager.getInstance(mContext).getQueue().getActivedDownloadInfo(packageName);
        if (queuedJob != null) {
            mNotifManager.cancel(queuedJob.getNotificationId());
        }
    }

    public void buildDownloadNotification(String packageName) {
        LogUtil.APSD(TAG, "buildDownloadNotification: " + packageName);
        // The package is recorded before the job lookup, so it stays recorded even when no job is
        // found.
        if (!packageNameList.contains(packageName)) {
            packageNameList.add(packageName);
        }
        PluginDownloadInfo queuedJob = HiPluginDownloadManager.getInstance(mContext).getQueue().getActivedDownloadInfo(packageName);
        if (queuedJob == null) {
            return;
        }
        LogUtil.APSD(TAG, "buildDownloadNotification queuedJob: " + queuedJob);
        int status = queuedJob.getCurrentStatus();
        if (HiPluginDownloadManager.isDisplayDownloadUI(status)) {
            mNotification = new Notification(R.drawable.download_notification_anim, mContext.getString(R.string.download_ticker_dl_text), System.currentTimeMillis());
            mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.plugin_download_notification);
            mNotification.contentView.setTextViewText(R.id.app_name, queuedJob.getPluginName());
            mNotification.contentView.setTextColor(R.id.app_name, mContext.getResources().getColor(R.color.notification_download_info));
            mNotification.contentView.setTextViewText(R.id.download_progress_content, mContext.getString(R.string.connect_hint_connecting));
            mNotification.contentView.setTextColor(R.id.download_progress_content, mContext.getResources().getColor(R.color.notification_download_info));
            // Maximum is 100, so the bar's value is a whole percent.
            mNotification.contentView.setProgressBar(R.id.download_progress, 100, 0, false);
            if (mNotifManager != null) {
                mNotifManager.notify(queuedJob.getNotificationId(), mNotification);
            }
            // Reset so the first update whose percent differs from 0 causes a refresh.
            mProgress = 0;
            // Callbacks start only after a progress notification has been built.
            HiPluginDownloadManager.getInstance(mContext).registerCallback(this);
        }
    }

    public void refreshDownloadNotification(String packageName, long totalSize, long curSize, int progress) {
        LogUtil.APSD(TAG, "refreshDownloadNotification --> totalSize : " + totalSize + " curSize : " + curSize + " progress : " + progress);
        PluginDownloadInfo queuedJob = HiPluginDownloadManager.getInstance(mContext).getQueue().getActivedDownloadInfo(packageName);
        if (queuedJob == null) {
            return;
        }
        String formatCurSize = Utils.formetFileSize(curSize);
        String formatTotalSize = Utils.formetFileSize(totalSize);
        // The format string gets the percent, then current size, then total size, each size passed
        // through Utils.formetFileSize.
        String progressText = String.format(mContext.getString(R.string.download_progress_text), progress, formatCurSize, formatTotalSize);
        if (mNotification != null) {
            mNotification.contentView.setTextViewText(R.id.app_name, queuedJob.getPluginName());
            mNotification.contentView.setTextViewText(R.id.download_progress_content, progressText);
            mNotification.contentView.setProgressBar(R.id.download_progress, 100, progress, false);
        }
        if (mNotifManager != null) {
            mNotifManager.notify(queuedJob.getNotificationId(), mNotification);
        }
    }

    /**
     * Changes the notification only when the stored status is 11 or 21.
     */
    public void buildInstallNotification(String packageName) {
        LogUtil.APSD(TAG, "buildInstallNotification");
        PluginDownloadInfo queuedJob = HiPluginDownloadManager.getInstance(mContext).getQueue().getActivedDownloadInfo(packageName);
        if (queuedJob == null) {
            return;
        }
        if (queuedJob.getCurrentStatus() == 11 || queuedJob.getCurrentStatus() == 21) {
            String installingTxt = mContext.getString(R.string.installing);
            if (mNotification != null) {
                mNotification.contentView.setTextViewText(R.id.app_name, queuedJob.getPluginName());
                mNotification.contentView.setTextViewText(R.id.download_progress_content, installingTxt);
                // The bar is shown full while installing.
                mNotification.contentView.setProgressBar(R.id.download_progress, 100, 100, false);
            }
            if (mNotifManager != null) {
                mNotifManager.notify(queuedJob.getNotificationId(), mNotification);
            }
        }
    }

    /**
     * Reuses the last built notification, swapping in an error icon, ticker and text.
     */
    public void buildErrorNotification(String packageName) {
        LogUtil.APSD(TAG, "buildErrorNotification");
        PluginDownloadInfo queuedJob = HiPluginDownloadManager.getInstance(mContext).getQueue().getActivedDownloadInfo(packageName);
        if (queuedJob == null) {
            return;
        }
        int icon = R.drawable.download_notification_ticker_icon;
        // Lollipop and later get a different icon resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.download_notification_ticker_ll_icon;
        }
        mNotification.icon = icon;
        mNotification.tickerText = mContext.getString(R.string.download_ticker_dl_error_text);
        mNotification.contentView.setTextViewText(R.id.app_name, queuedJob.getPluginName());
        mNotification.contentView.setTextViewText(R.id.download_progress_content, mContext.getString(R.string.update_error));
        mNotification.contentView.setTextColor(R.id.download_progress_content, mContext.getResources().getColor(R.color.c_8));
        // The bar drops back to zero on error.
        mNotification.contentView.setProgressBar(R.id.download_progress, 100, 0, false);
        if (mNotifManager != null) {
            mNotifManager.notify(queuedJob.getNotificationId(), mNotification);
        }
    }

    @Override
    public void onDownloadUpdate(String packageName, long totalSize, long curSize) {
        // Percent uses long arithmetic and truncates: 512000 of 2048000 bytes gives 51200000 /
        // 2048000 = 25, and 2047999 of 2048000 gives 99. A repeat of 25 posts nothing.
        if (packageNameList.contains(packageName)) {
            if (totalSize > 0) {
                int progress = mProgress;
                mProgress = (int) (curSize * 100 / totalSize);
                if (mProgress != progress) {
                    refreshDownloadNotification(packageName, totalSize, curSize, mProgress);
                }
            }
        }
    }

    @Override
    public void onStateChanged(String packageName, int state) {
        // State 2 cancels the notification, 11 and 21 switch to the installing view, 14 and 24 to
        // the error view; other codes are ignored.
        if (packageNameList.contains(packageName)) {
            switch (state) {
                case 2:
                    cancel(packageName);
                    break;
                case 11:
                case 21:
                    buildInstallNotification(packageName);
                    break;
                case 14:
                case 24:
                    buildErrorNotification(packageName);
                    break;
                default:
                    break;
            }
        }
    }
}
