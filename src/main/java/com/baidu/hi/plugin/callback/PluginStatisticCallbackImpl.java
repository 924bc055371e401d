/*
 * Receives statistics events from the plugin framework. Each one is written to the debug log as a
 * header followed by its arguments joined with "|". Four events also bump a counter through
 * PluginStatUtil: invoking, installing, starting a download and finishing a download. Each counter
 * uses a fixed event key and the plugin's package name. Every method returns false, whether or not
 * it counted anything. The class holds no state beyond its log tag.
 */
package com.baidu.hi.plugin.callback;

import android.content.Context;

import com.baidu.hi.plugin.utils.PluginStatUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.searchbox.aps.base.callback.StatisticCallback;

public class PluginStatisticCallbackImpl implements StatisticCallback {
    /**
     * Log tag for every statistics line from this class.
     */
    private static final String TAG = "PluginStatisticCallbackImpl";

    @Override
    public boolean addCheckDownloadApkStatisticInHost(Context context, int version,
            String packageName, long lastModify, String s2, long diff) {
        // The first value follows the header with no separator. With version 3, package "a.b",
        // lastModify 100, s2 "x" and diff 5, the line ends "---3|a.b|100|x|5". This event is
        // logged but never counted.
        LogUtil.APSD(TAG, "--- PluginStatisticCallbackImpl.addCheckDownloadApkStatisticInHost ---"
                + version + "|" + packageName + "|"
                + lastModify + "|" + s2 + "|" + diff);
        // Returns false after logging, as every method here does.
        return false;
    }

    @Override
    public boolean addInvokePluginStatisticInHost(Context context, int version,
            String packageName, String action, String where, int pageId,
            Object[] object, boolean isSuccess, long longTime) {
        // The object array and the context are not included in the logged text.
        LogUtil.APSD(TAG, "--- PluginStatisticCallbackImpl.addInvokePluginStatisticInHost ---"
                + version + "|" + packageName + "|"
                + action + "|" + where + "|" + pageId + "|"
                + isSuccess + "|" + longTime);
        // The only extra step is a counter under "invoke_plugin" for this package. isSuccess and
        // longTime are logged but do not reach the counter.
        PluginStatUtil.countPluginEvent(context, "invoke_plugin", packageName);
        return false;
    }

    @Override
    public boolean addInstallStatisticInHost(Context context, int version,
            String packageName, String controlType, long longTime) {
        LogUtil.APSD(TAG, "--- PluginStatisticCallbackImpl.addInstallStatisticInHost ---"
                + version + "|" + packageName + "|"
                + controlType + "|" + longTime);
        // Install events are counted under "install_plugin". The control type is only logged.
        PluginStatUtil.countPluginEvent(context, "install_plugin", packageName);
        return false;
    }

    @Override
    public boolean addUninstallStatisticInHost(Context context, int version,
            String packageName, long longTime) {
        LogUtil.APSD(TAG, "--- PluginStatisticCallbackImpl.addUninstallStatisticInHost ---"
                + version + "|" + packageName + "|"
                + longTime);
        // Uninstalls are logged but not counted, unlike installs.
        return false;
    }

    @Override
    public boolean addDownloadStartStatisticInHost(Context context, int version,
            String packageName, long size) {
        LogUtil.APSD(TAG, "--- PluginStatisticCallbackImpl.addDownloadStartStatisticInHost ---"
                + version + "|" + packageName + "|"
                + size);
        // A download start is counted separately from a finished download, so the two keys can be
        // compared per package.
        PluginStatUtil.countPluginEvent(context, "start_download_plugin", packageName);
        return false;
    }

    @Override
    public boolean addDownloadStatisticInHost(Context context, int version,
            String packageName, long size, String s2) {
        LogUtil.APSD(TAG, "--- PluginStatisticCallbackImpl.addDownloadStatisticInHost ---"
                + version + "|" + packageName + "|"
                + size + "|" + s2);
        // Download completion is counted under "download_plugin" by package name. Size and s2 are
        // only logged.
        PluginStatUtil.countPluginEvent(context, "download_plugin", packageName);
        return false;
    }

    @Override
    public boolean addInvokePluginSpeedStatisticInHost(Context context, long invokeTime,
            String action, String where, String method, boolean result, int code, long costTime) {
        LogUtil.APSD(TAG, "--- PluginStatisticCallbackImpl.addInvokePluginSpeedStatisticInHost ---"
                + invokeTime + "|" + action + "|"
                + where + "|" + method + "|"
                + result + "|" + code + "|" + costTime);
        // Speed events are logged only. This one has a context but records nothing through
        // PluginStatUtil.
        return false;
    }

    @Override
    public boolean addInstallPluginSpeedStatisticInHost(String action, String where,
            String method, long costTime, boolean result, boolean fromBackup) {
        // This event has no Context parameter, and it is logged without being counted.
        LogUtil.APSD(TAG, "--- PluginStatisticCallbackImpl.addInstallPluginSpeedStatisticInHost ---"
                + action + "|" + where + "|"
                + method + "|" + costTime + "|"
                + result + "|" + fromBackup);
        return false;
    }
}
