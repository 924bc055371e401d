/*
 * Installs the preset plugins bundled with the host app, at most once per host app version, and
 * reports progress to registered callbacks. The constructor runs a one-time host data export, and
 * loads the preset plugin map only when the saved preset version is below the current app version.
 * doInit(callback) queues the callback and, unless a round is already running or done, starts each
 * preset: a package with a CPU-matching APK under the assets folder megapp is installed through
 * MAPackageManager, and any other package is only recorded in the plugin DB. handleInited is where
 * a package completes: it marks the package INITED, tells the callbacks, and then checkAllInited
 * ends the round, saves the app version and fires onFinish. Shared state is guarded by the
 * instance monitor.
 */
package com.baidu.searchbox.aps.center.init.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.megapp.util.MegUtils;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;
import com.baidu.searchbox.aps.center.callback.PresetCallback;
import com.baidu.searchbox.aps.center.db.manager.PluginDBManager;
import com.baidu.searchbox.aps.center.init.manager.preset.PresetPluginInfo;
import com.baidu.searchbox.aps.center.ui.center.PluginCenterDataManager;
import com.baidu.searchbox.aps.net.base.NetworkInfoHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 预置插件初始化管理
 */
public class PluginInitManager {
    private static final String TAG = "PluginInitManager";

    /**
     * Preference key holding the app version at which every preset finished installing; needInit
     * compares it with the current app version.
     */
    private static final String SP_PRESET_HOST_VERSION = "aps_preset_host_version";
    /**
     * Preference key holding the app version at which host data was exported; needExportData only
     * checks whether it is still the default.
     */
    private static final String SP_EXPORT_DATA_HOST_VERSION = "aps_export_data_host_version";

    /**
     * Zero means "never recorded" for both preference keys.
     */
    private static final int DEFAULT_HOST_VERSION = 0;

    /**
     * Preset APKs are read from the assets path megapp/<packageName>.apk.
     */
    private static final String PRESET_PLUGIN_DIR = "megapp";
    private static final String PRESET_PLUGIN_SUFFIX = ".apk";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PluginInitManager sInstance = null;
    Context mAppContext;
    /**
     * Null when needInit was false or the loader returned null; a null or empty map makes every
     * package count as inited.
     */
    private Map<String/*packageName*/, PresetPluginInfo> mPresetPluginMap;
    /**
     * Per-package install state, created lazily; a package with no entry reads as NONE.
     */
    private Map<String/*packageName*/, InitState> mStateMap;
    private InitState mState = InitState.NONE;

    /**
     * Callbacks waiting for onFinish; notifyFinish takes the list and clears it, so each queued
     * callback gets onFinish at most once.
     */
    private List<InitCallback> mInitList;

    private PluginInitManager(Context context) {
        // Keeps the application context so the singleton does not hold on to a shorter-lived
        // context.
        mAppContext = context.getApplicationContext();
        // Runs synchronously, so the first getInstance call pays for the preference reads and the
        // preset loading.
        initPreset();
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static PluginInitManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginInitManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginInitManager(context);
                }
            }
        }

        return sInstance;
    }

    private void initPreset() {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "initPreset");
        }

        // True only while the stored export version is 0. The current version is saved even when
        // no PresetCallback is registered, so the export is not retried. Example: stored 0 leads
        // to an export and stores, say, 120; on the next launch 120 is not 0, so the export is
        // skipped.
        if (needExportData()) {
            PresetCallback presetCallback = CenterCallbackController
                    .getInstance(mAppContext).getPresetCallback();
            if (presetCallback != null) {
                presetCallback.exportDataInHost();
            }

            saveExportData();
        }

        // Example: a stored 110 with app version 120 loads the presets. Once everything is inited,
        // 120 is stored, so on the next launch the map stays null and hasAllInited is true.
        if (needInit()) {
            PresetPluginLoader presetPluginLoader = PresetPluginLoader.getInstance(mAppContext);
            mPresetPluginMap = presetPluginLoader.loadPresetPlugins();
        }
    }

    private boolean needInit() {
        boolean ret = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        int presetVersion = sp.getInt(SP_PRESET_HOST_VERSION, DEFAULT_HOST_VERSION);
        int appVersion = CommonUtils.getAppVersion(mAppContext);
        if (presetVersion < appVersion) {
            ret = true;
        }

        return ret;
    }

    private boolean needExportData() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);

        int exportDataVersion = sp.getInt(SP_EXPORT_DATA_HOST_VERSION, DEFAULT_HOST_VERSION);
        return exportDataVersion == DEFAULT_HOST_VERSION;
    }

    private void saveAllInited() {
        int appVersion = CommonUtils.getAppVersion(mAppContext);
        SharedPreferences.Editor editor = PreferenceManager.
                getDefaultSharedPreferences(mAppContext).edit();
        editor.putInt(SP_PRESET_HOST_VERSION, appVersion);
        editor.apply();
    }

    private void saveExportData() {
        int appVersion = CommonUtils.getAppVersion(mAppContext);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        editor.putInt(SP_EXPORT_DATA_HOST_VERSION, appVersion);
        editor.apply();
    }

    /**
     * Returns a new PresetPluginInfo built from the stored entry, or null when there is no map or
     * the package is not a preset.
     */
    public synchronized PresetPluginInfo getPresetPlugin(String packageName) {
        PresetPluginInfo ret = null;

        if (mPresetPluginMap != null && mPresetPluginMap.size() != 0
                && mPresetPluginMap.containsKey(packageName)) {
            ret = new PresetPluginInfo(mPresetPluginMap.get(packageName));
        }

        return ret;
    }

    private synchronized void addCallback(InitCallback callback) {
        if (mInitList == null) {
            mInitList = new ArrayList<>();
        }

        // Null callbacks are ignored. Adding continues while the size is at most 100, so up to 101
        // callbacks can be queued; any more are dropped without notice.
        if (callback != null && mInitList.size() <= 100) {
            mInitList.add(callback);
        }
    }

    /**
     * 根据packageName获取预置插件的版本
     *
     * @param packageName 包名
     * @return 插件版本
     */
    public synchronized long getPresetPluginVersion(String packageName) {
        // Returns -1 when there is no preset map or the package is not a preset.
        if (mPresetPluginMap != null && mPresetPluginMap.containsKey(packageName)) {
            return mPresetPluginMap.get(
                    packageName).version;
        }

        return -1;
    }

    /**
     * 检查预置插件是否已经安装完毕
     *
     * @return 是否安装完毕
     */
    public synchronized boolean hasAllInited() {
        // Also true when there was nothing to install.
        return (mPresetPluginMap == null || mPresetPluginMap.size() == 0
                || mState == InitState.INITED);
    }

    /**
     * 检查指定预置插件是否已经安装完毕
     *
     * @param packageName 包名
     * @return 安装是否完成
     */
    public synchronized boolean hasInited(String packageName) {
        // A package that is not a preset counts as inited, so a caller waiting on this check is
        // never held up for it.
        return ((mPresetPluginMap == null || mPresetPluginMap.size() == 0)
                || (!mPresetPluginMap.containsKey(packageName))
                || (getState(packageName) == InitState.INITED));
    }

    public void doInit(InitCallback callback) {
        boolean hasInit = false;
        synchronized (this) {
            addCallback(callback);
            // A round is running: the callback stays queued and gets onFinish when that round
            // ends.
            if (mState == InitState.INITING) {
                return;
            } else if (mState == InitState.INITED) {
                // The round is already done, so notifyFinish delivers onFinish at once to this
                // callback and to any others still queued.
                hasInit = true;
            }
        }

        if (hasInit) {
            notifyFinish();
        } else {
            synchronized (this) {
                mState = InitState.INITING;
            }

            // With no presets the round ends at once and the app version is saved.
            if (mPresetPluginMap == null || mPresetPluginMap.size() == 0) {
                synchronized (this) {
                    mState = InitState.INITED;
                }
                saveAllInited();
                notifyFinish();
            } else {
                // Each per-package doInit may finish synchronously on the no-APK path, so
                // checkAllInited can run inside this loop. The round closes only when the last
                // package reaches INITED.
                Set<String> packageSet = mPresetPluginMap.keySet();
                for (String packageName : packageSet) {
                    if (MegUtils.isDebug()) {
                        Log.d(TAG, "Preset init pkg: " + packageName);
                    }
                    PresetPluginInfo presetPlugin = mPresetPluginMap.get(packageName);
                    doInit(presetPlugin);
                }
            }
        }
    }

    /**
     * A per-package entry point: unknown packages are ignored, and neither a callback nor the
     * overall state is touched.
     */
    public void doInit(String packageName) {

        if (mPresetPluginMap != null) {
            PresetPluginInfo presetPlugin = mPresetPluginMap.get(packageName);
            if (presetPlugin != null) {
                doInit(presetPlugin);
            }
        }
    }

    /**
     * Checking and marking INITING under one lock means a package that is inited or installing is
     * not started a second time.
     */
    private void doInit(final PresetPluginInfo presetPlugin) {
        //确认是否执行安装
        synchronized (this) {
            if (hasInited(presetPlugin.getPackageName())) {
                if (BaseConfiger.isDebug()) {
                    Log.d(TAG, "doInit: has inited packageName=" + presetPlugin.getPackageName());
                }
                return;
            } else if (getState(presetPlugin.getPackageName()) == InitState.INITING) {
                if (BaseConfiger.isDebug()) {
                    Log.d(TAG, "doInit: state initing packageName=" + presetPlugin.getPackageName());
                }
                return;
            }
            setStateMap(presetPlugin.getPackageName(), InitState.INITING); //标记状态为正在INITING
        }

        //执行安装
        if (containsLocalApk(presetPlugin.getPackageName())) {
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "doInit: contains local apk, packageName=" + presetPlugin.getPackageName());
            }
            // Installs the APK from assets; the result is delivered to the PresetInstallListener
            // built with this manager.
            MAPackageManager.getInstance(mAppContext).installBuildinApk(presetPlugin.getPackageName(),
                    new PresetInstallListener(this, presetPlugin));
        } else {
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "doInit: no local apk, packageName=" + presetPlugin.getPackageName());
            }
            // Records the preset without an APK (false), then completes it right away through
            // handleInited.
            PluginDBManager.getInstance(mAppContext).handlePreset(false, presetPlugin);
            handleInited(presetPlugin.getPackageName()); //标记状态为INITED
        }

    }

    /**
     * Checks that the asset exists by opening it and closing it straight away. Returns false when
     * the CPU rules do not match, which sends that package down the no-APK path.
     */
    public synchronized boolean containsLocalApk(String packageName) {
        boolean contains = false;

        if (mPresetPluginMap != null) {
            PresetPluginInfo presetPluginInfo = mPresetPluginMap.get(packageName);
            if (matchCpuInfo(presetPluginInfo)) {
                InputStream apk = null;
                try {
                    apk = mAppContext.getAssets().
                            open(PRESET_PLUGIN_DIR + File.separator + packageName
                                    + PRESET_PLUGIN_SUFFIX);
                    contains = true;
                } catch (IOException e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                } finally {
                    if (apk != null) {
                        try {
                            apk.close();
                        } catch (IOException e) {
                            if (BaseConfiger.isDebug()) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return contains;
    }

    /**
     * With null rules or an unknown CPU name this returns true. Otherwise a rule matches when its
     * cpuKeyword occurs in the CPU name, and either the features or the rule's featureKeyword is
     * empty, or the features contain that keyword. Example: name "ARMv7 rev 1", rule ("ARMv7",
     * "neon"), features "half thumb neon" gives true; features without "neon" fail that rule and
     * the loop tries the next one. An empty rule list with a known CPU name gives false.
     */
    private boolean matchCpuInfo(PresetPluginInfo presetPlugin) {
        boolean ret = true; //默认匹配成功

        if (presetPlugin.cpuRules != null) {
            String cpuName = NetworkInfoHolder.CpuInfo.getCpuName();
            if (!TextUtils.isEmpty(cpuName)) {
                String cpuFeatures = NetworkInfoHolder.CpuInfo.getCpuFeatures();
                ret = false;
                for (PresetPluginInfo.CpuRule cpuRule : presetPlugin.cpuRules) {
                    if (cpuName.contains(cpuRule.cpuKeyword)) {
                        if (!TextUtils.isEmpty(cpuFeatures)
                                && !TextUtils.isEmpty(cpuRule.featureKeyword)) {
                            if (cpuFeatures.contains(cpuRule.featureKeyword)) {
                                ret = true;
                                break;
                            }
                        } else {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * The order is package state, then per-package callbacks, then the plugin center refresh, and
     * last the overall check, which may fire onFinish.
     */
    final void handleInited(String packageName) {
        setStateMap(packageName, InitState.INITED);
        notifyInited(packageName); //通知指定包名的安装结束
        PluginCenterDataManager.getInstance(mAppContext).sendMsgToPluginCenter(); //通知插件中心更新
        checkAllInited(); //检查是否全部完毕
    }

    /**
     * Empty package names are never stored.
     */
    private synchronized void setStateMap(String packageName, InitState state) {
        if (!TextUtils.isEmpty(packageName)) {
            if (mStateMap == null) {
                mStateMap = new HashMap<>();
            }
            mStateMap.put(packageName, state);
        }
    }

    private synchronized InitState getState(String packageName) {
        InitState state = InitState.NONE;
        if (TextUtils.isEmpty(packageName) || mStateMap == null) {
            return state;
        }
        if (!mStateMap.containsKey(packageName)) {
            return state;
        }

        return mStateMap.get(packageName);
    }

    /**
     * The round is complete when the state map has as many entries as the preset map and every
     * entry is INITED. Example: three presets with only two states recorded does nothing; three
     * states, all INITED, ends the round.
     */
    private void checkAllInited() { //检查所有的安装是否都已经完毕
        // With no preset map there is nothing to wait for, so the round ends at once.
        if (mPresetPluginMap == null) {
            synchronized (this) {
                mState = InitState.INITED;
            }
            saveAllInited(); //持久化
            notifyFinish();

            return;
        }
        // Copies the keys under the lock so the check can run without holding the monitor
        // throughout.
        Set<String> packageNameSet = new HashSet<>();
        int mapSize = 0;
        synchronized (this) {
            if (mStateMap != null) {
                mapSize = mStateMap.size();
                Set<String> keySet = mStateMap.keySet();
                if (keySet != null) {
                    for (String packageName : keySet) {
                        packageNameSet.add(packageName);
                    }
                }
            }
        }

        if (mPresetPluginMap.size() == mapSize) { //两个list的size相等的话，需要检查mStateMap里的状态是否都INITED
            for (String packageName : packageNameSet) {
                boolean hasInited;
                synchronized (this) {
                    hasInited = getState(packageName) == InitState.INITED;
                }
                if (!hasInited) {
                    return;
                }
            }
            //走完上面的判断，全部都已经安装完毕
            synchronized (this) {
                mState = InitState.INITED;
            }
            saveAllInited();
            notifyFinish();
        }
    }

    private void notifyInited(String packageName) {
        List<InitCallback> initList;
        synchronized (this) {
            // Copies the list under the lock so the callbacks run outside it and can call back
            // into this manager. Every queued callback hears about every package.
            initList = mInitList != null ? new ArrayList<>(mInitList) : null;
        }
        if (initList != null) {
            for (InitCallback initCallback : initList) {
                notifyInited(initCallback, packageName);
            }
        }
    }

    private void notifyInited(InitCallback initCallback, String packageName) {
        if (initCallback != null) {
            initCallback.onInited(packageName);
        }
    }

    private void notifyFinish() {
        List<InitCallback> initList = null;
        synchronized (this) {
            // Swaps the list out, so callbacks added later go into a fresh list for a new
            // notification.
            initList = mInitList;
            mInitList = null;
        }
        if (initList != null) {
            for (InitCallback initCallback : initList) {
                initCallback.onFinish();
            }
        }
    }

    /**
     * 预置插件安装状态
     */
    private enum InitState {
        NONE,     // 默认状态
        INITING,  // 安装中
        INITED,   // 安装完毕
    }

    /**
     * 预置插件安装回调
     */
    public interface InitCallback {
        /**
         * 预置插件安装回调-单个插件安装完毕
         */
        void onInited(String packageName);

        /**
         * 预置插件安装回调-结束
         */
        void onFinish();
    }
}
