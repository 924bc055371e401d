/*
 * Silently installs plugin updates over Wi-Fi, one package at a time. doSilentInstall sets a
 * chain-wide RUNNING flag, checks Wi-Fi and fetches the plugin group map. handleInstallNext
 * removes one package from that map per call and checks it: at least an hour since the last
 * attempt, silent install enabled, Wi-Fi on, no manual-uninstall flag unless the install is
 * broken, preset init done, and a download or update version present. If it qualifies, the attempt
 * time is saved and PluginInstallManager is started with a SilentInstallCallback that holds the
 * rest of the map; if not, the next package is tried at once. Attempt times are kept as a JSON
 * object cached in memory and in default preferences; manual-uninstall flags live in a separate
 * preferences file.
 */
package com.baidu.searchbox.aps.center.init.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.aps.base.db.PluginCache;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginSilentInstallManager {
    private static final String TAG = "PluginSilentInstallManager";

    /**
     * Default-preferences key whose value is a JSON object mapping each package name to its last
     * attempt time in milliseconds.
     */
    private static final String SP_SILENT_LAST_TIME = "aps_silent_last_time";
    /**
     * Name of a separate preferences file; a value of "1" under a package name marks it as
     * manually uninstalled.
     */
    private static final String SP_MANUAL_UNINSTALL = "aps_manual_uninstall";

    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms.
     */
    private static final long SILENT_DURING = 60 * 60 * 1000L;

    private static PluginSilentInstallManager sInstance = null;

    enum InstallState{
        NONE,  //初始化
        RUNNING,   //执行中
    }

    /**
     * Chain-wide flag that stops a second doSilentInstall while a chain runs; this code sets it
     * back to NONE when Wi-Fi is off or the map has no usable key left.
     */
    private InstallState mRunning = InstallState.NONE;

    /**
     * Per-package flag, set RUNNING just before that package's install starts.
     */
    Map<String, InstallState> mRunningMap;

    private Context mAppContext;

    /**
     * Loaded lazily from preferences by initLastTimeCacheIfNeed.
     */
    private JSONObject mLastTimeCache;

    private PluginSilentInstallManager(Context context) {
        mAppContext = context.getApplicationContext();
        mRunningMap = new HashMap<String, InstallState>();
    }

    public static synchronized PluginSilentInstallManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginSilentInstallManager(context);
        }

        return sInstance;
    }

    public void doSilentInstall() {
        synchronized (this) {
            if (mRunning == InstallState.RUNNING) {
                return;
            }
            mRunning = InstallState.RUNNING;
        }

        // Without Wi-Fi the flag is cleared so a later call can start again.
        if (!CommonUtils.isWifiNetworkConnected(mAppContext)) {
            synchronized (this) {
                mRunning = InstallState.NONE;
            }
            return;
        }

        Map<String/*packageName*/, PluginGroupManager.PluginGroup> groupMap
                = PluginGroupManager.getAllPluginGroup(mAppContext);

        handleInstallNext(groupMap);
    }

    /**
     * Uses up the given map: each call removes the package it picks, and that shrinks the caller's
     * map as well.
     */
    final void handleInstallNext(Map<String/*packageName*/, PluginGroupManager.PluginGroup> groupMap) {
        String packageName = null;
        synchronized (this) {
            if (groupMap == null || groupMap.size() == 0) {
                mRunning = InstallState.NONE;
                return;
            }
            Set<String> keySet = groupMap.keySet();
            if (keySet == null) {
                mRunning = InstallState.NONE;
                return;
            }
            // Takes the first non-empty key in the map's iteration order. Empty keys are skipped
            // but not removed, so a map holding only empty keys ends the chain.
            for (String key : keySet) {
                if (!TextUtils.isEmpty(key)) {
                    packageName = key;
                    break;
                }
            }
            if (TextUtils.isEmpty(packageName)) {
                mRunning = InstallState.NONE;
                return;
            }

            groupMap.remove(packageName);
        }

        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "handleInstallNext: packageName=" + packageName);
        }

        long lastTime = getLastTime(packageName);
        // -1 means no attempt was ever recorded. Example: last attempt 1,800,000 ms ago is less
        // than 3,600,000, so this package is skipped and the next is tried.
        if (lastTime < 0 || (System.currentTimeMillis() - lastTime) >= SILENT_DURING) {
            long downVersion = PluginCache.getInstance(packageName).getDownloadVersion(mAppContext);
            long updateVersion = PluginCache.getInstance(packageName).getUpdateVersion(mAppContext);

            // Both versions negative means there is nothing to download or update, so the package
            // is skipped.
            if (PluginCache.getInstance(packageName).isSilentEnable(mAppContext)
                    && CommonUtils.isWifiNetworkConnected(mAppContext)
                    && !hasCacheManualUninstallAndNoForce(packageName)
                    && PluginInitManager.getInstance(mAppContext).hasInited(packageName)
                    && (downVersion >= 0 || updateVersion >= 0)) {

                synchronized (this) {
                    // A package already marked RUNNING returns here without moving on to the
                    // packages left in the map.
                    if (isRunning(packageName) == InstallState.RUNNING) {
                        return;
                    } else {
                        mRunningMap.put(packageName, InstallState.RUNNING);
                    }
                }

                // The attempt time is saved before the install starts, so a failed attempt also
                // waits an hour before the next try.
                saveLastTime(packageName, System.currentTimeMillis());

                SilentInstallCallback callback = new SilentInstallCallback(this, groupMap);
                PluginInstallManager.getInstance(mAppContext).startInstall(packageName, false, callback);
            } else {
                // Skipped packages are handled by recursion, so the call depth grows with the
                // number of packages skipped in a row.
                handleInstallNext(groupMap);
            }
        } else {
            handleInstallNext(groupMap);
        }
    }

    private synchronized InstallState isRunning(String packageName) {
        InstallState state = InstallState.NONE;

        if (TextUtils.isEmpty(packageName)) {
            return state;
        }

        if (!mRunningMap.containsKey(packageName)) {
            return state;
        }

        return mRunningMap.get(packageName);
    }

    /**
     * Updates the cached JSON, then writes the whole object back synchronously with commit.
     */
    private synchronized void saveLastTime(String packageName, long lastTime) {
        if (!TextUtils.isEmpty(packageName)) {
            initLastTimeCacheIfNeed();
            if (mLastTimeCache != null) {
                try {
                    mLastTimeCache.put(packageName, lastTime);
                } catch (JSONException e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                }
                saveLastTimeCache(mLastTimeCache.toString());
            }
        }
    }

    private synchronized void saveLastTimeCache(String lastTimeCache) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        editor.putString(SP_SILENT_LAST_TIME, lastTimeCache);
        editor.commit();
    }

    /**
     * Returns -1 for an empty name or a package with no recorded time.
     */
    private synchronized long getLastTime(String packageName) {
        long r = -1;
        if (TextUtils.isEmpty(packageName)) {
            return r;
        }

        initLastTimeCacheIfNeed();
        if (mLastTimeCache != null) {
            r = mLastTimeCache.optLong(packageName, -1);
        }

        return r;
    }

    /**
     * An empty or unparsable saved string gives an empty object, so every package then counts as
     * never attempted.
     */
    private synchronized void initLastTimeCacheIfNeed() {
        if (mLastTimeCache == null) {
            String cache = loadLastTimeCache();
            if (TextUtils.isEmpty(cache)) {
                mLastTimeCache = new JSONObject();
            } else {
                try {
                    mLastTimeCache = new JSONObject(cache);
                } catch (JSONException e) {
                    mLastTimeCache = new JSONObject();
                }
            }
        }
    }

    private synchronized String loadLastTimeCache() {
        return PreferenceManager.getDefaultSharedPreferences(mAppContext).getString(SP_SILENT_LAST_TIME, "");
    }

    public boolean hasCacheManualUninstall(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            SharedPreferences sp =
                    mAppContext.getSharedPreferences(SP_MANUAL_UNINSTALL, Context.MODE_PRIVATE);
            String isUninstall = sp.getString(packageName, null);
            // Only the exact value "1" counts as a manual uninstall.
            if ("1".equals(isUninstall)) {
                return true;
            }
        }

        return false;
    }

    public void removeCacheManualUninstall(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            SharedPreferences sp =
                    mAppContext.getSharedPreferences(SP_MANUAL_UNINSTALL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Clears the flag by storing an empty string rather than removing the key;
            // hasCacheManualUninstall then returns false.
            editor.putString(packageName, "");
            editor.commit();
        }
    }

    public void saveCacheManualUninstall(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            SharedPreferences sp =
                    mAppContext.getSharedPreferences(SP_MANUAL_UNINSTALL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(packageName, "1");
            // apply writes asynchronously, while removal uses a synchronous commit.
            editor.apply();
        }
    }

    private boolean hasCacheManualUninstallAndNoForce(String packageName) {
        boolean hasManualUninstall = hasCacheManualUninstall(packageName);

        // A manual uninstall blocks silent install unless PluginCache reports the install as
        // broken.
        return hasManualUninstall
                && !PluginCache.getInstance(packageName).isInstallBroken(mAppContext);
    }
}
