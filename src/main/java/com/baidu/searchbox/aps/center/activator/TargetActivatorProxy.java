/*
 * Checks whether a plugin can be opened before a load or run request is handed to TargetActivator,
 * and when it cannot, picks a recovery path and returns an int code describing what was done.
 * checkOpenable yields 1 (open), 2 (broken install) or 0. handleOpenFailed sends 2 to the
 * forced-update path and sends 0 first to the host's TargetActivatorCallback, falling back to
 * install or disable handling based on the plugin group records and the caller's flag bits.
 * Installs share one ProxyInstallCallback per package, while caller callbacks are queued and
 * fanned out by notifyCallbackResult. Static sets and maps, locked on the class monitor here, stop
 * per-package dialogs and toasts from repeating and limit background installs to one per hour.
 */
package com.baidu.searchbox.aps.center.activator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.megapp.api.INewGetClassLoaderCallback;
import com.baidu.megapp.api.INewGetContextCallBack;
import com.baidu.megapp.api.INewTargetLoadedCallBack;
import com.baidu.megapp.api.TargetActivator;
import com.baidu.megapp.PluginPaths;
import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.db.PluginCache;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.ui.PluginActivityDialog;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;
import com.baidu.searchbox.aps.center.callback.TargetActivatorCallback;
import com.baidu.searchbox.aps.center.init.manager.PluginInitManager;
import com.baidu.searchbox.aps.center.init.manager.PluginSilentInstallManager;
import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;
import com.baidu.searchbox.aps.center.install.manager.PluginInstallStatusManager;
import com.baidu.searchbox.aps.center.invoke.manager.PluginInvokeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TargetActivatorProxy {

    private static final String TAG = "TargetActivatorProxy";
    
    /**
     * Packages whose restart dialog has been requested; doRestart adds an entry before showing the
     * dialog so a second call for the same package returns early. Package-visible, so access must
     * hold the TargetActivatorProxy.class lock like the rest of this state.
     */
    static Set<String> sHasRestartDialogSet = new HashSet<String>();
    
    /**
     * Packages that already got the install toast; showInstallToast adds to it and
     * clearInstallToast removes from it, so the toast shows once per package until cleared.
     */
    private static Set<String> sHasInstallToastSet = new HashSet<String>();
    
    /**
     * One shared ProxyInstallCallback per package, created on first request in getInstallCallback
     * and reused for every later install of that package.
     */
    private static Map<String, PluginInstallCallback> sInstallCallbackMap = new HashMap<String, PluginInstallCallback>();
    
    /**
     * Caller-supplied install callbacks queued per package; getInstallCallback appends to them and
     * notifyCallbackResult removes the whole list and delivers the result to each entry.
     */
    private static Map<String, List<PluginInstallCallback>> sInstallCallbackCache = new HashMap<String, List<PluginInstallCallback>>();
    
    /**
     * Packages for which an install dialog was cancelled; handleOpenFailedInstallDialog reads it
     * only for TRY_WITH_SUCCESS, to skip re-prompting after the host already handled the failure.
     */
    static Set<String> sHasCancelDialogSet = new HashSet<String>();  
    
    /**
     * Packages whose install dialog has been shown; doInstallDialog checks it first and adds the
     * package after showing, so the dialog appears at most once per package while the entry stays.
     */
    static Set<String> sHasShowDialogSet = new HashSet<String>();
    
    /**
     * Last time, in epoch milliseconds, that a background install was attempted after the host
     * handled an open failure; read by checkInstallAfterHostExecuteSuccessTime and written by
     * recordInstallAfterHostExecuteSuccessTime.
     */
    private static Map<String, Long> sHasInstallAfterHostExecuteSuccessTimeMap 
        = new HashMap<String, Long>();
    
    /**
     * Throttle window in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000, that is one hour between
     * post-host install attempts for a package.
     */
    private static long INSTALL_AFTER_HOST_EXECUTE_SUCCESS_DURING = 1 * 60 * 60 *1000;    
    
    /**
     * Carried through the failure handlers to record whether the host was already asked. Only
     * NO_TRY lets the force, disable and install paths ask the host themselves. TRY_WITH_SUCCESS
     * also suppresses the install dialog for packages in sHasCancelDialogSet.
     */
    enum TryMode {
        /**
         * 放弃尝试
         */
        NO_TRY,
        
        /**
         * 宿主已尝试执行，且执行成功。
         */
        TRY_WITH_SUCCESS,
        
        /**
         * 宿主已尝试执行，但执行失败。
         */
        TRY_WITH_FAILED,
    }
    
    /**
     * Only static members; the private constructor prevents instances.
     */
    private TargetActivatorProxy() {
        
    }
    
    /**
     * Returns 0 only when checkOpenable reports 1. It returns -1000000 for a null context or empty
     * package name. Otherwise it returns whatever handleOpenFailed chose, for example 10 when the
     * host handled it or 21 when an install dialog path was taken. Every load and run entry point
     * uses this value to decide whether to proceed.
     */
    public static int checkAndHandleBeforeLoad(
            Context context, String packageName, int flag, Object[] params) {
        int retCode = 0;
        
        if (context == null || TextUtils.isEmpty(packageName)) {
            retCode = -1000000;
        } else {
            int openCode = checkOpenable(context, packageName, true, flag, params);
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "checkAndHandleBeforeLoad: checkOpenCode=" + openCode);
            }
            if (openCode != 1) {
                retCode = handleOpenFailed(context, packageName, openCode, flag, params);                        
            }
        }
        
        return retCode;
    }

    /**
     * True when no attempt has been recorded or the last one is older than an hour. Example:
     * nothing stored gives time -1, so true; stored 30 minutes ago gives 1,800,000 ms, not over
     * 3,600,000, so false; stored two hours ago gives true.
     */
    private static boolean checkInstallAfterHostExecuteSuccessTime(String packageName) {
        synchronized (TargetActivatorProxy.class) {
            // The -1 default makes a missing entry or a null value count as never attempted.
            Long time = -1L;
            if (sHasInstallAfterHostExecuteSuccessTimeMap.containsKey(packageName)) {
                Long value = sHasInstallAfterHostExecuteSuccessTimeMap.get(packageName);
                if (value != null) {
                    time = value;
                }
            }
            return (time < 0 || 
                    System.currentTimeMillis() - time > INSTALL_AFTER_HOST_EXECUTE_SUCCESS_DURING);
        }
    }
    
    /**
     * check plugins install and uninstall status
     * and then check open plugin can open or not .
     */
    public static int checkOpenable(
            Context context, String packageName, boolean refreshUsedMsg, 
            int flag, Object[] params) {
        // Returns 0 (cannot open), 1 (open now) or 2 (install broken). An empty package name skips
        // every check and yields 0.
        int openAble = 0;
        
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "checkOpenable: packageName=" + packageName + ", openImmediately=" + refreshUsedMsg + ", flag=" + flag);
        }
        
        if (!TextUtils.isEmpty(packageName)) {
            // 第一步：查看是否已经初始化该插件信息
            PluginInitManager initManager = PluginInitManager.getInstance(context);
            if (!initManager.hasInited(packageName)) {
                // 插件没有初始化过，需要重新初始化信息，并判断是否可以直接使用
                if (BaseConfiger.isDebug()) {
                    Log.d(TAG, "checkOpenable: has not inited!");
                }
                // After a first-time init, the only way to get 1 is a bundled local APK; otherwise
                // 0 is returned without consulting install state, so the failure handlers decide
                // what to do.
                initManager.doInit(packageName);
                if (initManager.containsLocalApk(packageName)) {
                    // 包含内置安装包，那么就可以直接执行，返回直接可以打开的标志即可。
                    if (BaseConfiger.isDebug()) {
                        Log.d(TAG, "checkOpenable: contains local apk!");
                    }
                    // The open is recorded only when the call will return 1 and the caller asked
                    // for it with refreshUsedMsg.
                    if (refreshUsedMsg) {
                        PluginInvokeManager.getInstance(context).recordOpen(packageName);
                    }
                    openAble = 1;
                }
            } else {                
                // The checks run in a fixed order: plugin state first, then install version, then
                // integrity, then the package manager. So 2 is only reported for a plugin that is
                // not in state 11 or 21 and has a non-negative install version.
                int pluginState = PluginInstallStatusManager.getInstance(context).getPluginState(packageName, false);
                // States 11 and 21 leave openAble at 0, which sends the caller into
                // handleOpenFailed.
                if (pluginState == 11 || pluginState == 21) {
                    // 状态监测：检测插件是否正在安装
                    if (BaseConfiger.isDebug()) {
                        Log.d(TAG, "checkOpenable: installing, return deny!");
                    }
                } else if (PluginCache.getInstance(packageName).getInstallVersion(context) < 0) {
                    // 版本监测：检测插件的安装版本号小于0
                    if (BaseConfiger.isDebug()) {
                        Log.d(TAG, "checkOpenable: install version < 0");
                    }
                } else if (PluginCache.getInstance(packageName).isInstallBroken(context)) {
                    // 完整性监测：检测插件的完整性
                    if (BaseConfiger.isDebug()) {
                        Log.d(TAG, "checkOpenable: install broken");
                    }
                    openAble = 2;
                } else if (MAPackageManager.getInstance(context).isPackageInstalled(packageName)) {
                    if (refreshUsedMsg) {
                        PluginInvokeManager.getInstance(context).recordOpen(packageName);
                    }
                    openAble = 1;
                } else {
                    if (BaseConfiger.isDebug()) {
                        Log.d(TAG, "checkOpenable: megapp not install packageName=" + packageName);
                    }
                }                
            }
        }
        return openAble;
    }

    /**
     * Lets showInstallToast fire again for this package; an empty package name is ignored. The
     * context argument is not used.
     */
    static void clearInstallToast(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (TargetActivatorProxy.class) {
                if (sHasInstallToastSet.contains(packageName)) {
                    sHasInstallToastSet.remove(packageName);
                }
            }
        }
    }
    
    /**
     * On Wi-Fi, installs right away with a toast. On other networks, shows the confirmation
     * dialog, whose confirm listener carries the version code and callback; no cancel listener is
     * given.
     */
    public static void doInstall(
            Context context, String packageName, long versionCode, 
            PluginInstallCallback installCallback) {
        if (CommonUtils.isWifiNetworkConnected(context)) {
            doInstallImmediatly(context, packageName, versionCode, installCallback, true);
        } else {
            doInstallDialog(
                    context, packageName, 
                    new InstallConfirmListener(packageName, versionCode, installCallback), 
                    null);
        }
    }

    /**
     * Shows the install confirmation at most once per package, tracked in sHasShowDialogSet. The
     * package's own install tip is used as the message, or the default text when the tip is empty.
     * The dialog is shown on the application context, and a dismiss listener for the package is
     * attached.
     */
    public static void doInstallDialog(
            Context context, String packageName,
            DialogInterface.OnClickListener confirmListener, 
            DialogInterface.OnClickListener cancelListener) {  
        boolean hasShowed = false;
        // The check and the later add take the lock separately, so two callers running at the same
        // moment could both pass this check.
        synchronized (TargetActivatorProxy.class) {
            hasShowed = sHasShowDialogSet.contains(packageName);
        }
        
        if (!hasShowed) {
            String tips = PluginCache.getInstance(packageName).getInstallTip(context);    
            
            PluginActivityDialog.DialogBuilder builder = new PluginActivityDialog.DialogBuilder();
            builder.setTitleRes(ResourceUtils.getHostStringId("aps_center_plugin_install_tip_title"));
            builder.setMessage(TextUtils.isEmpty(tips) ? 
                    context.getString(ResourceUtils.getHostStringId("aps_center_plugin_install_tip_default_content")) : 
                        tips);
            builder.setPositiveButtonRes(ResourceUtils.getHostStringId("aps_center_plugin_install_tip_confirm"), confirmListener);
            builder.setNegativeButtonRes(ResourceUtils.getHostStringId("aps_center_plugin_install_tip_cancel"), cancelListener);
            builder.setOnDismissListener(new InstallDialogDismissListener(packageName));
            builder.show(getAppContext());
            
            synchronized (TargetActivatorProxy.class) {
                sHasShowDialogSet.add(packageName);
            }
        }
    }

    /**
     * Gets the shared per-package proxy callback before showing the toast and starting the
     * install. The caller's callback is only queued, and it receives the outcome through
     * notifyCallbackResult.
     */
    static void doInstallImmediatly(
            Context context, String packageName, long versionCode, 
            PluginInstallCallback callback, boolean showToast) {
        PluginInstallCallback finalCallback = getInstallCallback(packageName, callback, showToast);
        if (showToast) {
            showInstallToast(context, packageName);
        }
        PluginInstallManager.getInstance(context).startInstall(packageName, finalCallback);
    }

    /**
     * Marks the package inside the lock before building the dialog, so repeated calls show the
     * restart dialog only once; an empty package name does nothing.
     */
    public static void doRestart(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (TargetActivatorProxy.class) {
                if (sHasRestartDialogSet.contains(packageName)) {
                    return ;
                } else {
                    sHasRestartDialogSet.add(packageName);
                }
            }
            doRestartDialog(context, packageName, new RestartConfirmListener(packageName), null);
        }
    }

    /**
     * Uses the plugin's cached name both as the title and as the format argument of the restart
     * message, substituting "" when the name is empty. A cancel listener is attached in addition
     * to the two buttons.
     */
    private static void doRestartDialog(
            Context context, String packageName, 
            DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        String name = PluginCache.getInstance(packageName).getName(context);
        PluginActivityDialog.DialogBuilder builder = new PluginActivityDialog.DialogBuilder();
        builder.setTitle(TextUtils.isEmpty(name) ? "" : name);
        builder.setMessage(
                String.format(
                        context.getString(
                                ResourceUtils.getHostStringId("aps_center_plugin_notification_install_need_restart_title")),
                                TextUtils.isEmpty(name) ? "" : name));
        builder.setPositiveButtonRes(
                ResourceUtils.getHostStringId("aps_center_plugin_restart"), 
                confirmListener);
        builder.setNegativeButtonRes(
                ResourceUtils.getHostStringId("aps_center_plugin_cancel"), 
                cancelListener);
        builder.setOnCancelListener(new RestartCancelListener(packageName));
        builder.show(getAppContext());
    }
    
    /**
     * All dialogs and toasts here use this application context, not the caller's context.
     */
    static Context getAppContext() {
        return PluginManager.getAppContext();
    }

    
    /**
     * Maps install results to display text. resultCode 1 yields the has-installed text when
     * extraCode is 201 and the success text otherwise. resultCode 2 picks a text for extraCode
     * 103, 101, 102 or 104, or the generic failure text. Any other resultCode returns null.
     * Example: (name "X", 2, 101) gives the network-exception format filled with "X".
     */
    static String getFormatTextForInstallCallback(String name, int resultCode, int extraCode) {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "getFormatTextForInstallCallback: name=" + name + "; " +
                    "resultCode=" + resultCode + "; extraCode=" + extraCode);
        }
        
        // A null or empty name becomes "" so String.format never inserts the text "null".
        name = TextUtils.isEmpty(name) ? "" : name;
        
        String format = null;
        if (resultCode == 1) {
            if (extraCode == 201) {
                format = getAppContext().getString(ResourceUtils.getHostStringId("aps_center_plugin_notification_install_has_installed_title"));
            } else {
                format = getAppContext().getString(ResourceUtils.getHostStringId("aps_center_plugin_notification_install_success_title"));
            }
            format = String.format(format, name);
        } else if (resultCode == 2) {
            if (extraCode == 103) {
                format = getAppContext().getString(ResourceUtils.getHostStringId("aps_center_plugin_notification_install_disabled_title"));
            } else if (extraCode == 101) {
                format = getAppContext().getString(ResourceUtils.getHostStringId("aps_center_plugin_notification_install_net_exception_title"));
            } else if (extraCode == 102) {
                format = getAppContext().getString(ResourceUtils.getHostStringId("aps_center_plugin_notification_install_no_data_title"));
            } else if (extraCode == 104) {
                format = getAppContext().getString(ResourceUtils.getHostStringId("aps_center_plugin_notification_install_version_error_title"));
            } else {
                format = getAppContext().getString(ResourceUtils.getHostStringId("aps_center_plugin_notification_install_failed_title"));
            }
            format = String.format(format, name);
        }
        
        return format;
    }

    /**
     * Queues a non-null caller callback in sInstallCallbackCache, then returns the single proxy
     * for the package, creating it on first use. The showToast flag only takes effect when the
     * proxy is first created, because later calls reuse it. Returns null for an empty package
     * name.
     */
    private static PluginInstallCallback getInstallCallback(
            String packageName, PluginInstallCallback callback, boolean showToast) {
        PluginInstallCallback innerCallback = null;
        
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (TargetActivatorProxy.class) {
                if (callback != null) {
                    List<PluginInstallCallback> innerCallbackList = null;
                    if (sInstallCallbackCache.containsKey(packageName)) {
                        innerCallbackList = sInstallCallbackCache.get(packageName);
                    } else {
                        innerCallbackList = new ArrayList<PluginInstallCallback>();
                        sInstallCallbackCache.put(packageName, innerCallbackList);
                    }
                    innerCallbackList.add(callback);
                }
                
                if (sInstallCallbackMap.containsKey(packageName)) {
                    innerCallback = sInstallCallbackMap.get(packageName);
                } else {
                    innerCallback = new ProxyInstallCallback(packageName, showToast);
                    sInstallCallbackMap.put(packageName, innerCallback);
                }                            
            }
        }
        
        return innerCallback;
    }
    
    /**
     * May return null when no activator callback is registered; every caller here checks for that.
     */
    private static TargetActivatorCallback getTargetActivatorCallback() {
        return CenterCallbackController.getInstance(getAppContext()).getActivatorCallback();
    }
    
    /**
     * Runs only when a network is up and the one-hour window has passed. On Wi-Fi it installs
     * silently, without a toast, unless a manual uninstall is cached for the package. On other
     * networks it asks through the dialog only if the plugin group has a record that is enabled.
     */
    private static void handleInstallAfterHostExecuteSuccess(Context context, String packageName, Object[] params) {
        if (CommonUtils.isNetworkConnected(getAppContext()) 
                && checkInstallAfterHostExecuteSuccessTime(packageName)) {
            if (CommonUtils.isWifiNetworkConnected(context)) {
                if (!PluginSilentInstallManager.getInstance(context).hasCacheManualUninstall(packageName)) {
                    handleOpenFailedInstallImmediatly(context, packageName, false);
                }
            } else {
                PluginGroupManager.PluginGroup group = PluginGroupManager.getPluginGroup(getAppContext(), packageName);
                if (isPluginGroupExistRecord(group)) {
                    if (isPluginGroupEnable(group)) {
                        handleOpenFailedInstallDialog(
                                context, packageName, params, TryMode.TRY_WITH_SUCCESS);
                    }  
                }
            }
            // The timestamp is recorded whenever the guard passed, even when neither branch acted,
            // so the next attempt waits a full hour.
            recordInstallAfterHostExecuteSuccessTime(packageName);
        }
    }
    
    /**
     * Returns 11 when the host callback reports it handled the failure, else -1000000, including
     * when no callback is registered.
     */
    public static int handleLoadError(Context context, String packageName, Object[] params) {
        TargetActivatorCallback activatorCallback = getTargetActivatorCallback();
        if (activatorCallback != null && activatorCallback.onHandleOpenFailed(packageName, params)) {
            return 11;
        } else {
            return -1000000;
        }
    }
    
    /**
     * 将插件打开失败的情况交由不同的处理逻辑进行处理。
     */
    private static int handleOpenFailed(
            Context context, String packageName, int error, int flag, Object[] params) {
        // error comes from checkOpenable and is 0 or 2 here, since 1 never reaches this method.
        // Return codes: 10 when the host handled it, 2x codes from the dialog and install paths,
        // and -1000000 when nothing was done.
        int retCode;
        if (TextUtils.isEmpty(packageName)) {
            retCode = -1000000;
        } else if (error == 2) {
            // 插件包损坏了，进行强制更新（当前版本）操作，且不尝试使用宿主逻辑执行。
            retCode = handleOpenFailedForce(context, packageName, flag, params, TryMode.NO_TRY);
        } else {
            // Ask the host first; because it was asked, the fallback is given TRY_WITH_FAILED so
            // the later paths do not ask it again.
            if (handleOpenFailedInHost(context, packageName, params)) {
                // 宿主处理了该情况，那么插件根据时间，进行下载/安装操作。
                handleInstallAfterHostExecuteSuccess(context, packageName, params);
                retCode = 10;
            } else {
                // 宿主未处理该情况，则插件自己进行逻辑处理。
                retCode = handleOpenFailedOutHost(context, packageName, flag, params, TryMode.TRY_WITH_FAILED);
            }
        }
        return retCode;
    }

    /**
     * 插件被标记为禁用：标志位允许时弹窗提示禁用；否则仅在未尝试过宿主逻辑时交由宿主处理。
     */
    private static int handleOpenFailedDisable(
            Context context, String packageName, int opFlag, Object[] params,
            TryMode priority) { 
        // Flag bit 0x1000000 chooses between showing the disabled dialog, which returns 22, and
        // falling back to the host; the fallback is reached only when priority is NO_TRY and the
        // host accepts (10), otherwise -1000000.
        int retCode;
        if ((opFlag & 0x1000000) == 0) {
            if (priority == TryMode.NO_TRY && handleOpenFailedInHost(context, packageName, params)) {
                retCode = 10;
            } else {
                retCode = -1000000;
            }
        } else {
            PluginActivityDialog.DialogBuilder builder = new PluginActivityDialog.DialogBuilder();
            builder.setTitleRes(ResourceUtils.getHostStringId("aps_center_plugin_disable_title"));
            builder.setMessageRes(ResourceUtils.getHostStringId("aps_center_plugin_disable_default_content"));
            // The dialog has only a negative button; its listener keeps params, priority and
            // package so the cancel can act on the original request.
            DisableDialogCancelListener listener = new DisableDialogCancelListener(params, priority, packageName);
            builder.setNegativeButtonRes(ResourceUtils.getHostStringId("aps_center_plugin_disable_cancel"), listener);
            builder.show(getAppContext());
            retCode = 22;
        }
        
        return retCode;
    }

    /**
     * 强制更新（当前版本）操作。
     */
    private static int handleOpenFailedForce(
            Context context, String packageName, int opFlag, Object[] params, 
            TryMode priority) {
        // Flag bit 0x10000000 enables the forced-update dialog, which returns 23. Without it, only
        // NO_TRY may hand the failure to the host (10); otherwise -1000000.
        int retCode;

        if ((opFlag & 0x10000000) == 0) {
            if (priority == TryMode.NO_TRY && handleOpenFailedInHost(context, packageName, params)) {
                retCode = 10;
            } else {
                retCode = -1000000;
            }
        } else {
            // The plugin name fills the update message, or "" when it is empty. Confirm and cancel
            // each get their own listener bound to the package; cancel also keeps params and
            // priority.
            String name = PluginCache.getInstance(packageName).getName(context);
            PluginActivityDialog.DialogBuilder builder = new PluginActivityDialog.DialogBuilder();
            builder.setTitleRes(ResourceUtils.getHostStringId("aps_center_plugin_force_update_title"));
            builder.setMessage(
                    String.format(
                            context.getString(ResourceUtils.getHostStringId("aps_center_plugin_force_update_content_with_name")), 
                            TextUtils.isEmpty(name) ? "" : name));
            ForceUpdateConfirmListener confirmListener = new ForceUpdateConfirmListener(packageName); 
            builder.setPositiveButtonRes(ResourceUtils.getHostStringId("aps_center_plugin_force_update_confirm"), confirmListener);
            ForceUpdateCancelListener cancelListener = new ForceUpdateCancelListener(params, priority, packageName);
            builder.setNegativeButtonRes(ResourceUtils.getHostStringId("aps_center_plugin_force_update_cancel"), cancelListener);
            builder.show(getAppContext());
            
            retCode = 23;
        }
        
        return retCode;
    }

    /**
     * False when no activator callback is registered, so callers fall back to their own handling.
     */
    static boolean handleOpenFailedInHost(
            Context context, String packageName, Object[] params) {
        boolean handle = false;
        TargetActivatorCallback activatorCallback = getTargetActivatorCallback();
        if (activatorCallback != null) {
            handle = activatorCallback.onHandleOpenFailed(packageName, params);
        }
        return handle;
    }

    /**
     * Always returns 30; the host callback's answer, when there is a callback, is ignored.
     */
    public static int handleOpenFailedInPlugin(String packageName, Object[] params) {
        TargetActivatorCallback activatorCallback = getTargetActivatorCallback();
        if (activatorCallback != null) {
            activatorCallback.onHandleOpenFailed(packageName, params);
        }
        return 30;
    }
    
    /**
     * 标志位允许时进行插件下载/安装：wifi下立即安装，否则弹窗确认。
     */
    private static int handleOpenFailedInstall(
            Context context, String packageName, int opFlag, Object[] params,
            TryMode priority) { 
        // Starts at -1000000 so that the no-network branch, and a host refusal, report failure.
        int retCode = -1000000;
        
        // Flag bit 0x100000 permits installing. Without a network it only shows an error toast. On
        // Wi-Fi it installs now (20); on other networks it takes the dialog path (21).
        if ((opFlag & 0x100000) != 0) {             
            if (!CommonUtils.isNetworkConnected(getAppContext())) {
                CommonUtils.showToast(getAppContext().getString(ResourceUtils.getHostStringId("aps_center_plugin_install_net_error")), 1);
            } else if (CommonUtils.isWifiNetworkConnected(context)) {
                retCode = handleOpenFailedInstallImmediatly(context, packageName, true);
            } else {
                retCode = handleOpenFailedInstallDialog(context, packageName, params, priority);       
            }
        } else if (priority == TryMode.NO_TRY){
            if (handleOpenFailedInHost(context, packageName, params)) {
                retCode = 10;
            }
        }
        
        return retCode;
    }

    /**
     * 非wifi网络下弹窗提示下载
     */
    private static int handleOpenFailedInstallDialog(
            final Context context, final String packageName, final Object[] params,
            final TryMode priority) {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "handleOpenFailedInstallDialog(Context, String, Object[] HostTryState)");
            Log.d(TAG, "packageName:" + packageName);
        }
        InstallDialogConfirmListener confirmListener 
            = new InstallDialogConfirmListener(packageName);
        InstallDialogCancelListener cancelListener 
            = new InstallDialogCancelListener(priority, params, packageName);
        
        // The dialog is skipped only when the host already succeeded and the user cancelled this
        // package's dialog before; doInstallDialog then applies its own once-per-package check.
        boolean has2Show = false;
        
        synchronized (TargetActivatorProxy.class) {
            if (priority != TryMode.TRY_WITH_SUCCESS || !sHasCancelDialogSet.contains(packageName)) {
                has2Show = true;
            }
        }
        
        if (has2Show) {
            doInstallDialog(context, packageName, confirmListener, cancelListener);            
        }
        // Returns 21 even when no dialog was shown, because of either gate.
        return 21;  
    }

    /**
     * 立即下载：只在wifi网路下使用
     */
    public static int handleOpenFailedInstallImmediatly(Context context, String packageName, boolean showToast) {
        // Version code -1 and a null caller callback: only the shared proxy observes the result.
        // Returns 20 after starting the install.
        doInstallImmediatly(context, packageName, -1, null, showToast);
        return 20;
    }
    
    private static int handleOpenFailedOutHost(
            Context context, String packageName, int opFlag, Object[] params,
            TryMode priority) {
        // 先判断该插件是否被标记为禁用
        int retCode;
        // A group with no install, download or update record is treated like an enabled one and
        // goes to install handling. Only a group whose records all have enable off goes to the
        // disable path. Example: installPlugin present but disabled and no other records leads to
        // handleOpenFailedDisable.
        PluginGroupManager.PluginGroup group = PluginGroupManager.getPluginGroup(context, packageName);
        if (!isPluginGroupExistRecord(group)) {
            retCode = handleOpenFailedInstall(context, packageName, opFlag, params, priority);
        } else if (isPluginGroupEnable(group)) {
            retCode = handleOpenFailedInstall(context, packageName, opFlag, params, priority);
        } else {
            retCode = handleOpenFailedDisable(context, packageName, opFlag, params, priority);
        }
        
        return retCode;
    }
    
    /**
     * True when any of the three records exists with enable set. Fields are read directly, so
     * group must not be null.
     */
    private static boolean isPluginGroupEnable(PluginGroupManager.PluginGroup group) {
        return ((group.installPlugin != null && group.installPlugin.enable) ||
                (group.downloadPlugin != null && group.downloadPlugin.enable) ||
                (group.updatePlugin != null && group.updatePlugin.enable)); 
    }

    /**
     * True when at least one of the install, download or update records is present; group must not
     * be null.
     */
    private static boolean isPluginGroupExistRecord(PluginGroupManager.PluginGroup group) {
        return group.installPlugin != null || group.downloadPlugin != null || group.updatePlugin != null;  
    }

    public static int loadAndGetApplicationContext(
            Context context, String packageName, 
            INewGetContextCallBack callback, 
            int flag, Object[] params) {
        return loadAndGetApplicationContext(
                context, packageName, callback, flag, params, true);
    }
    
    public static int loadAndGetApplicationContext(
            Context context, String packageName, 
            INewGetContextCallBack callback, 
            int flag, Object[] params, boolean checkBeforeLoad) {
        // Passing false skips checkOpenable and the failure handling entirely and loads straight
        // away.
        if (checkBeforeLoad) {
            int retCode = checkAndHandleBeforeLoad(context, packageName, flag, params);
            if (retCode != 0) {
                return retCode;
            }
        }
        
        // 0 means the request was handed to TargetActivator; the context itself reaches the caller
        // only through callback.
        TargetActivator.loadAndApplicationContext(context, packageName, callback);
        return 0;
    }

    public static int loadAndGetClassLoader(
            Context context, String packageName, 
            INewGetClassLoaderCallback callback, 
            int flag, Object[] params) {
        return loadAndGetClassLoader(context, packageName, callback, flag, params, true);
    }
    
    public static int loadAndGetClassLoader(
            Context context, String packageName, 
            INewGetClassLoaderCallback callback, 
            int flag, Object[] params, boolean checkBeforeLoad) {
        if (checkBeforeLoad) {
            int retCode = checkAndHandleBeforeLoad(context, packageName, flag, params);
            if (retCode != 0) {
                return retCode;
            }
        }
        
        // As with the context variant, 0 only means the load was requested; the class loader is
        // delivered to callback.
        TargetActivator.loadAndGetClassLoader(context, packageName, callback);
        return 0;
    }

    /**
     * Note the two arrays: paramTypes and params describe the call to methodName and go into the
     * ClassLoaderCallback along with invoker, while args are the request params used by the open
     * checks and failure handlers. An empty methodName returns -1000000 without any check.
     */
    public static int loadAndGetClassLoader(
            Context context, String packageName, String methodName, MethodInvoker invoker,
            Class<?>[] paramTypes, Object[] params, int flag, Object[] args) {
        int retCode;
        
        if (TextUtils.isEmpty(methodName)) {
            retCode = -1000000;
        } else {
            retCode = loadAndGetClassLoader(
                    context, packageName, 
                    new ClassLoaderCallback(methodName, paramTypes, params, invoker), 
                    flag, args);
        }
        
        return retCode;
    }
    
    /**
     * Implemented by callers; receives an object together with the parameter types and values
     * given to loadAndGetClassLoader.
     */
    public interface MethodInvoker {
        void invoke(Object object, Class<?>[] paramTypes, Object[] params);
    }

    public static int loadTarget(
            Context context, String packageName, 
            INewTargetLoadedCallBack callback,
            int flag, Object[] params) {
        // Always runs the open checks; a non-zero code is returned unchanged and nothing is
        // loaded.
        int retCode = checkAndHandleBeforeLoad(context, packageName, flag, params);
        if (retCode == 0) {
            TargetActivator.loadTarget(context, packageName, callback);
            retCode = 0;
        }
        return retCode;
    }
    
    public static int loadTargetAndRun(
            Context context, Intent intent,
            int flag, Object[] params) {
        // Defaults to not using the main process.
        return loadTargetAndRun(context, intent, false, flag, params);
    }

    public static int loadTargetAndRun(
            Context context, Intent intent, boolean useMainProc,
            int flag, Object[] params) {
        int retCode;        
        // The package to check is taken from the intent's component, so an intent without an
        // explicit component returns -1000000.
        if (intent == null || intent.getComponent() == null) {
            retCode = -1000000;
        } else {
            String packageName = intent.getComponent().getPackageName();
            retCode = checkAndHandleBeforeLoad(context, packageName, flag, params);
            if (retCode == 0) {
                // The main-process variant is called without a callback; otherwise a
                // RunTargetCallback is passed.
                if (useMainProc) {
                    TargetActivator.loadTargetAndRun(context, intent, true);
                } else {
                    TargetActivator.loadTargetAndRun(context, intent, new RunTargetCallback());
                }
                retCode = 0;
            }
        }
        
        return retCode;
    }  
    
    public static int loadTargetAndRun(
            Context context, String packageName,
            int flag, Object[] params) {
        // Argument order differs from the Intent overload: useMainProc comes last here and
        // defaults to false.
        return loadTargetAndRun(context, packageName, flag, params, false);
    }
    
    public static int loadTargetAndRun(
            Context context, String packageName,
            int flag, Object[] params, boolean useMainProc) {
        int retCode = checkAndHandleBeforeLoad(context, packageName, flag, params);
        if (retCode == 0) {
            // Unlike the Intent variant, useMainProc is passed through together with a
            // RunTargetCallbackNoArgs in both cases.
            TargetActivator.loadTargetAndRun(
                    context, packageName, useMainProc, new RunTargetCallbackNoArgs());
            retCode = 0;
        }
        
        return retCode;
    }

    /**
     * 直接加载插件，不进行检查判断
     * @param pkgName 要加载的插件包名
     */
    public static boolean loadTargetNoCheck(Context context, String pkgName) {
        boolean ret = false;
        // Returns false without loading when PluginPaths does not report the package as installed;
        // otherwise returns the result of loadInstalled.
        if (PluginPaths.isInstalled(context, pkgName)) {
            ret = PluginPaths.loadInstalled(context, pkgName);
        }
        return ret;
    }

    static void notifyCallbackResult(
            String packageName, int resultCode, String message) {
        // The list is removed under the lock and iterated outside it. Each queued callback is
        // called once, and a callback that starts another install during onResult adds to a new
        // list instead of the one being iterated. Null entries are skipped and an empty package
        // name is ignored.
        if (!TextUtils.isEmpty(packageName)) {
            List<PluginInstallCallback> list = null;
            synchronized (TargetActivatorProxy.class) {
                if (sInstallCallbackCache.containsKey(packageName)) {
                    list = sInstallCallbackCache.remove(packageName);
                }
            }
            if (list != null) {
                for (PluginInstallCallback callback : list) {
                    if (callback != null) {
                        callback.onResult(packageName, resultCode, message);
                    }
                }
            }
        }
    }

    /**
     * Overwrites any earlier time, restarting the one-hour window from now.
     */
    private static void recordInstallAfterHostExecuteSuccessTime(String packageName) {
        synchronized (TargetActivatorProxy.class) {
            sHasInstallAfterHostExecuteSuccessTimeMap.put(packageName, System.currentTimeMillis());
        }
    }

    /**
     * Shows the install toast at most once per package until clearInstallToast removes the entry;
     * the entry is added inside the lock before the toast is built.
     */
    private static void showInstallToast(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (TargetActivatorProxy.class) {
                if (sHasInstallToastSet.contains(packageName)) {
                    return;
                } else {
                    sHasInstallToastSet.add(packageName);
                }
            }
            
            // The name is read through the application context and formatted into the toast text,
            // with "" when it is empty.
            String name = PluginCache.getInstance(packageName).getName(getAppContext());
            name = TextUtils.isEmpty(name) ? "" : name;
            CommonUtils.showToast(
                    String.format(
                            getAppContext().getString(
                                    ResourceUtils.getHostStringId("aps_center_plugin_install_toast")),
                            name), 
                    1);
        }
    }

}
