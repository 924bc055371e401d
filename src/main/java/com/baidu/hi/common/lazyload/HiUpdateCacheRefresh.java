/*
 * Decides from cached upgrade info whether a newer version exists and, if so, launches the upgrade
 * confirm activity, never twice at once. handleUpdateResponse writes pushed values into
 * preferences, then runs refresh and checkUpdateFromCache; checkUpdateManually reads the same
 * cache. A launch must first pass claimDialog, and showUpgradeDialog registers lifecycle callbacks
 * that keep dialogShowing and dialogLaunchTime in step with the ConfirmUpgradeDialog activity.
 * Both fields are volatile because the callbacks and the callers may run on different threads.
 */
package com.baidu.hi.common.lazyload;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ConfirmUpgradeDialog;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.Utils;

import account2.NotificationsLogic;

/**
 * 版本升级：根据缓存的升级信息（版本号、下载地址、说明、是否强制）提示用户升级
 */
public class HiUpdateCacheRefresh {
    private static final String TAG = "HiUpdateCacheRefresh";

    /**
     * 升级包下载通知的 id
     */
    public static final int DOWNLOAD_NOTIFICATION_ID = 0x4855;

    private static volatile HiUpdateCacheRefresh instance;

    /**
     * 升级确认框是否正在显示
     */
    private volatile boolean dialogShowing;
    /**
     * 最近一次启动升级确认框的时间，确认框创建后清零
     */
    private volatile long dialogLaunchTime;
    /**
     * Checked and set under this object's lock in trackDialog, so the lifecycle callbacks are
     * registered at most once per instance.
     */
    private boolean dialogTrackerRegistered;

    public static HiUpdateCacheRefresh getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (HiUpdateCacheRefresh.class) {
                if (instance == null) {
                    instance = new HiUpdateCacheRefresh();
                }
            }
        }
        return instance;
    }

    /**
     * 按缓存的升级版本刷新设置入口上的新版本提示
     */
    public void refresh() {
        NotificationsLogic.checkUpdateNotification(HiApplication.context);
    }

    /**
     * 缓存中有比当前版本新的版本时提示升级
     *
     * @param showDialog 有新版本时是否弹出升级确认框（强制升级时总是弹出）
     * @param manual     用户主动检查：没有新版本时提示已是最新版本
     * @return 是否有可升级的新版本
     */
    public boolean checkUpdateFromCache(Context context, boolean showDialog, boolean manual) {
        String serverVersion = PreferenceUtil.getString(NotificationsLogic.updateVersionCodeKey);
        String url = PreferenceUtil.getString(NotificationsLogic.updateUrlKey);
        String currentVersion = Utils.getVersionName(Utils.VersionScene.Update);
        // An update needs both a non-empty download url and
        // NotificationsLogic.isVersionOlder(current, server) returning true, so a cache with no
        // url never reports one.
        boolean hasUpdate = !TextUtils.isEmpty(url) && NotificationsLogic.isVersionOlder(currentVersion, serverVersion);
        LogUtil.i(TAG, "checkUpdateFromCache: current=" + currentVersion + " server=" + serverVersion
                + " hasUpdate=" + hasUpdate);
        if (!hasUpdate) {
            if (manual) {
                ToastUtils.showShortResToast(context, R.string.latest_version_already);
            }
            return false;
        }
        boolean force = PreferenceUtil.getBoolean(NotificationsLogic.updateForceKey, false);
        // A forced update launches the dialog even when showDialog is false, but claimDialog still
        // blocks a second launch. The method returns true whether or not a dialog was launched.
        if ((showDialog || force) && claimDialog()) {
            showUpgradeDialog(context, PreferenceUtil.getString(NotificationsLogic.updateDetailKey), url, force);
        }
        return true;
    }

    /**
     * 处理动态配置下发的升级信息（JSON，键同本地缓存的键：update_version_code、update_url、
     * update_detail、update_sign、update_force），写入缓存后按缓存提示升级
     *
     * @param isFirstStart 首次启动时有新版本即弹出升级确认框
     */
    public void handleUpdateResponse(Context context, String response, boolean isFirstStart) {
        JSONObject info;
        try {
            // A parse failure returns here and leaves every cached value as it was.
            info = JSON.parseObject(response);
        } catch (Exception e) {
            LogUtil.e(TAG, "handleUpdateResponse: bad update info", e);
            return;
        }
        if (info == null) {
            return;
        }
        String[] textKeys = {NotificationsLogic.updateVersionCodeKey, NotificationsLogic.updateUrlKey,
                NotificationsLogic.updateDetailKey, NotificationsLogic.updateSignKey};
        for (String key : textKeys) {
            // Keys missing from the response keep their cached values, so a partial response is
            // merged into the cache rather than replacing it.
            if (info.containsKey(key)) {
                PreferenceUtil.putString(key, info.getString(key));
            }
        }
        if (info.containsKey(NotificationsLogic.updateForceKey)) {
            PreferenceUtil.putBoolean(NotificationsLogic.updateForceKey, info.getBooleanValue(NotificationsLogic.updateForceKey));
        }
        // The cache is written before refresh and the check run, so both see the new values;
        // manual is false, so no "latest version" toast appears.
        refresh();
        checkUpdateFromCache(context, isFirstStart, false);
    }

    /**
     * 用户在“关于”等处主动检查升级
     */
    public void checkUpdateManually(Context context) {
        checkUpdateFromCache(context, true, true);
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void cancelDownloadNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case there is nothing to cancel.
        if (manager != null) {
            manager.cancel(DOWNLOAD_NOTIFICATION_ID);
        }
    }

    private void showUpgradeDialog(Context context, String detail, String url, boolean force) {
        trackDialog(context);
        Intent intent = new Intent(context, ConfirmUpgradeDialog.class);
        intent.putExtra("StrMsg", detail);
        intent.putExtra("StrUrl", url);
        intent.putExtra("iUpgradeType", force);
        // Needed because the context may be an application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false while the confirm dialog is showing or was launched in the last 5 s and not yet
     * created, so a second call does not launch another one.
     */
    private synchronized boolean claimDialog() {
        long now = SystemClock.elapsedRealtime();
        // With a launch at 1000 ms, a call at 3000 ms is refused (2000 < 5000) and one at 7000 ms
        // is allowed (6000 ms). After the activity is created, dialogLaunchTime is 0 and
        // dialogShowing alone blocks launches until the activity is destroyed.
        if (dialogShowing || (dialogLaunchTime > 0 && now - dialogLaunchTime < 5000L)) {
            return false;
        }
        dialogLaunchTime = now;
        return true;
    }

    /**
     * dialogShowing follows the confirm dialog's own lifecycle.
     */
    private synchronized void trackDialog(Context context) {
        // When the application context is not an Application, nothing is tracked, and only
        // claimDialog's 5 second window limits launches.
        if (dialogTrackerRegistered || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        dialogTrackerRegistered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        if (activity instanceof ConfirmUpgradeDialog) {
                            dialogShowing = true;
                            // Clearing the launch time hands blocking over from the time window to
                            // dialogShowing.
                            dialogLaunchTime = 0;
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (activity instanceof ConfirmUpgradeDialog) {
                            dialogShowing = false;
                        }
                    }
                });
    }
}
