// Stand-in for com.baidu.searchbox.aps.base.callback.StatisticCallback (plugin framework): statistics
// hooks the host implements.
package com.baidu.searchbox.aps.base.callback;

import android.content.Context;

public interface StatisticCallback {
    boolean addCheckDownloadApkStatisticInHost(Context context, int version, String packageName, long lastModify, String s2, long diff);

    boolean addInvokePluginStatisticInHost(Context context, int version, String packageName, String action, String where, int pageId, Object[] object, boolean isSuccess, long longTime);

    boolean addInstallStatisticInHost(Context context, int version, String packageName, String controlType, long longTime);

    boolean addUninstallStatisticInHost(Context context, int version, String packageName, long longTime);

    boolean addDownloadStartStatisticInHost(Context context, int version, String packageName, long size);

    boolean addDownloadStatisticInHost(Context context, int version, String packageName, long size, String s2);

    boolean addInvokePluginSpeedStatisticInHost(Context context, long invokeTime, String action, String where, String method, boolean result, int code, long costTime);

    boolean addInstallPluginSpeedStatisticInHost(String action, String where, String method, long costTime, boolean result, boolean fromBackup);
}
