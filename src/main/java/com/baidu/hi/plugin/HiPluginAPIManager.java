/*
 * A lazily created singleton that fronts the plugin SDK: each method logs its name, often with the
 * plugin group and isManual flag, and then forwards its arguments to the matching SDK manager
 * obtained from the given Context. init configures PluginManager and its debug flag. doInit and
 * doInitAsync run local plugin initialization, the latter on a new thread. Install, pause, cancel
 * and uninstall act on a plugin group by name and return the SDK's boolean unchanged. invokePlugin
 * calls into a plugin, and getPluginInfo reads the installed or pending plugin of a group. The
 * class keeps no state beyond the instance itself.
 */
package com.baidu.hi.plugin;

import android.content.Context;
import android.content.Intent;

import com.baidu.hi.plugin.utils.Utils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.megapp.install.IInstallCallBack;
import com.baidu.megapp.pm.MAPackageInfo;
import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.center.init.manager.PluginInitManager;
import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;
import com.baidu.searchbox.aps.center.install.api.PluginStateChangeListener;
import com.baidu.searchbox.aps.center.install.api.PluginUninstallCallback;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager;
import com.baidu.searchbox.aps.center.ui.center.PluginCenterActivity;
import com.baidu.searchbox.aps.center.ui.detail.PluginDetailActivity;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.searchbox.plugin.api.PluginInvoker;

/**
 * 描述：动态插件API管理类
 * */
public class HiPluginAPIManager {
    private static final String TAG = "HiPluginAPIManager";

    //双重检查的单例模式
    private static volatile HiPluginAPIManager mInstance = null;

    public static HiPluginAPIManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (HiPluginAPIManager.class) {
                if (mInstance == null) {
                    mInstance = new HiPluginAPIManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 插件中心sdk初始化
     *
     * @param context Context
     */
    public void init(Context context) {
        LogUtil.APSD(TAG, "--- init ---");
        PluginManager.init(context, true);
        // SDK debug output follows Utils.DEBUG, so it is set after PluginManager.init on every
        // call.
        PluginManager.setDebug(Utils.DEBUG);
    }

    /**
     * 插件初始化
     *
     * @param context Context
     * @param callback InitCallback
     */
    public void doInit(Context context, PluginInitManager.InitCallback callback) {
        LogUtil.APSD(TAG, "--- doInit ---");
        // Runs on the caller's thread, so a call from the UI thread waits for the whole
        // initialization.
        PluginInitManager.getInstance(context).doInit(callback);
    }

    /**
     * 插件异步初始化（单独线程处理）
     *
     * @param context Context
     * @param callback InitCallback
     */
    public void doInitAsync(final Context context, final PluginInitManager.InitCallback callback) {
        // Each call starts a new thread named init_local_plugin and returns at once; nothing here
        // stops two calls from running initialization at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.APSD(TAG, "--- doInitAsync ---");
                PluginInitManager.getInstance(context).doInit(callback);
            }
        }, "init_local_plugin").start();
    }

    /**
     * 更新插件配置
     *
     * @param context Context
     */
    public void updateNetData(Context context) {
        LogUtil.APSD(TAG, "--- updateNetData ---");
        // Starts the configuration refresh; its outcome reaches the listeners registered through
        // addUpdateListener.
        PluginNetManager.getInstance(context).updateNetData();
    }

    /**
     * 注册UpdateListener
     *
     * @param listener 监听器
     */
    public void addUpdateListener(Context context, PluginNetManager.UpdateListener listener) {
        LogUtil.APSD(TAG, "--- addUpdateListener ---");
        // Listeners stay registered until removeUpdateListener is called with the same instance.
        PluginNetManager.getInstance(context).addUpdateListener(listener);
    }

    /**
     * 去注册UpdateListener
     *
     * @param listener 监听器
     */
    public void removeUpdateListener(Context context, PluginNetManager.UpdateListener listener) {
        LogUtil.APSD(TAG, "--- removeUpdateListener ---");
        PluginNetManager.getInstance(context).removeUpdateListener(listener);
    }

    /**
     * 打开插件中心
     */
    public void startPluginCenterActivity(Context context) {
        LogUtil.APSD(TAG, "--- startPluginCenterActivity ---");
        // No FLAG_ACTIVITY_NEW_TASK is set, so Android expects context to be an Activity here.
        context.startActivity(new Intent(context, PluginCenterActivity.class));
    }

    /**
     * 打开插件详情页
     */
    public void startPluginDetailActivity(Context context) {
        LogUtil.APSD(TAG, "--- startPluginDetailActivity ---");
        // The Intent carries no extras, so no plugin is named when the detail page is opened.
        context.startActivity(new Intent(context, PluginDetailActivity.class));
    }

    /**
     * 启动安装
     */
    public boolean startInstall(Context context, String group, PluginInstallCallback callback) {
        LogUtil.APSD(TAG, "--- startInstall ---" + group);
        // The overload below is the same call with an explicit isManual flag passed through to the
        // SDK.
        return PluginInstallManager.getInstance(context).startInstall(group, callback);
    }

    /**
     * 启动安装
     */
    public boolean startInstall(Context context, String group, boolean isManual, PluginInstallCallback callback) {
        LogUtil.APSD(TAG, "--- startInstall ---" + group + " isManual: " + isManual);
        return PluginInstallManager.getInstance(context).startInstall(group, isManual, callback);
    }

    /**
     * 获取某个插件信息
     */
    @Deprecated
    public MAPackageInfo getPackageInfo(Context context, String packageName) {
        LogUtil.APSD(TAG, "--- getPackageInfo ---");
        // Uses the older MAPackageManager path, not PluginInstallManager like the group-based
        // methods.
        return MAPackageManager.getInstance(context).getPackageInfo(packageName);
    }

    /**
     * 安装内置插件
     */
    @Deprecated
    public void startInstallFromLocal(Context context, String packageName, IInstallCallBack installCallBack) {
        LogUtil.APSD(TAG, "--- startInstallFromLocal ---");
        // Installs a plugin bundled with the app by package name; the result arrives only through
        // installCallBack.
        MAPackageManager.getInstance(context).installBuildinApk(packageName, installCallBack);
    }

    /**
     * 从本地路径安装
     */
    @Deprecated
    public void startInstallFromLocal(Context context, String packageName, String assetFileName, IInstallCallBack installCallBack){
        LogUtil.APSD(TAG, "--- startInstallFromLocal ---");
        // Same deprecated path, but installs from the named asset file rather than the built-in
        // copy.
        MAPackageManager.getInstance(context).installApkFile(packageName, assetFileName, installCallBack);
    }

    /**
     * 暂停安装
     */
    public boolean pauseInstall(Context context, String group) {
        LogUtil.APSD(TAG, "--- pauseInstall ---" + group);
        // Returns the SDK's result unchanged; false is passed straight back to the caller.
        return PluginInstallManager.getInstance(context).pauseInstall(group);
    }

    /**
     * 暂停安装
     */
    public boolean pauseInstall(Context context, String group, boolean isManual) {
        LogUtil.APSD(TAG, "--- pauseInstall ---" + group + " isManual: " + isManual);
        return PluginInstallManager.getInstance(context).pauseInstall(group, isManual);
    }

    /**
     * 取消安装
     */
    public boolean cancelInstall(Context context, String group) {
        LogUtil.APSD(TAG, "--- cancelInstall ---" + group);
        return PluginInstallManager.getInstance(context).cancelInstall(group);
    }

    /**
     * 取消安装
     */
    public boolean cancelInstall(Context context, String group, boolean isManual) {
        LogUtil.APSD(TAG, "--- cancelInstall ---" + group + " isManual: " + isManual);
        return PluginInstallManager.getInstance(context).cancelInstall(group, isManual);
    }

    /**
     * 卸载
     */
    public boolean uninstall(Context context, String group, PluginUninstallCallback callback) {
        LogUtil.APSD(TAG, "--- uninstall ---" + group);
        return PluginInstallManager.getInstance(context).uninstall(group, callback);
    }

    /**
     * 卸载
     */
    public boolean uninstall(Context context, String group, boolean isManual, PluginUninstallCallback callback) {
        LogUtil.APSD(TAG, "--- uninstall ---" + group + " isManual: " + isManual);
        return PluginInstallManager.getInstance(context).uninstall(group, isManual, callback);
    }

    /**
     * 注册插件状态改变监听
     */
    public boolean addStateChangeListener(Context context, String group, PluginStateChangeListener listener) {
        LogUtil.APSD(TAG, "--- addStateChangeListener ---" + group);
        // Listeners are kept per group, so removal must use the same group and listener.
        return PluginInstallManager.getInstance(context).addStateChangeListener(group, listener);
    }

    /**
     * 去注册插件状态改变监听
     */
    public boolean removeStateChangeListener(Context context, String group, PluginStateChangeListener listener) {
        LogUtil.APSD(TAG, "--- removeStateChangeListener ---" + group);
        return PluginInstallManager.getInstance(context).removeStateChangeListener(group, listener);
    }

    /**
     * 调用插件API
     */
    public void invokePlugin(Context context,
                             String group,
                             String className,
                             String action,
                             String actionData,
                             InvokeCallback invokeCallback,
                             InvokeListener[] invokeListeners) {
        LogUtil.APSD(TAG, "--- invokePlugin ---" + group);
        // Forwards every argument unchanged; the result comes back through invokeCallback and the
        // listeners, not a return value.
        PluginInvoker.invokePlugin(context, group, className, action, actionData,
                invokeCallback, invokeListeners);
    }

    /**
     * 调用插件API
     */
    public void invokePlugin(Context context,
                             String group,
                             String className,
                             String action,
                             String actionData,
                             PluginInvoker.LoadContextCallback loadContextCallback,
                             InvokeCallback invokeCallback,
                             InvokeListener[] invokeListeners,
                             int loadPluginType,
                             Object[] obj) {
        LogUtil.APSD(TAG, "--- invokePlugin ---" + group + " " + className);
        // The extended form also passes a load-context callback, a load type and extra arguments
        // straight to the SDK.
        PluginInvoker.invokePlugin(context, group, className, action, actionData,
                loadContextCallback, invokeCallback, invokeListeners, loadPluginType, obj);
    }

    /**
     * 根据packagename获取插件信息
     */
    public Plugin getPluginInfo(Context context, String packageName) {
        LogUtil.APSD(TAG, "---getPluginInfo-- packageName" + packageName);
        Plugin plugin = null;
        // Fetches the full group map on every call and looks up the group whose key equals
        // packageName.
        PluginGroupManager.PluginGroup group = PluginGroupManager.getAllPluginGroup(context).get(packageName);
        LogUtil.APSD(TAG, "---getPluginInfo-- groupMap" + group);
        if (group != null) {
            LogUtil.APSD(TAG, "---getPluginInfo-- installPlugin" + group.installPlugin);
            // An installed plugin wins over a pending update: with both set, installPlugin is
            // returned; with only updatePlugin, that is returned; with neither, or no group, the
            // result is null.
            if (group.installPlugin != null) {
                plugin = group.installPlugin;
            } else if (group.updatePlugin != null) {
                plugin = group.updatePlugin;
            }
        }
        LogUtil.APSD(TAG, "---getPluginInfo-- plugin" + plugin);
        return plugin;
    }
}
