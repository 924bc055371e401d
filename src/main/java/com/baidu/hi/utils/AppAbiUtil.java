/*
 * Reports the app's own ABI, the ABI recorded at the previous launch, and the device's primary ABI
 * with its bitness. appAbi and cachedAbi are lazily filled caches for the whole process. The first
 * getCachedAbi call reads the stored value and then overwrites the store with the current ABI, so
 * later calls in the same process keep returning the previous launch's value.
 */
package com.baidu.hi.utils;

import android.os.Build;

import androidx.annotation.NonNull;

import com.baidu.hi.common.PreferenceUtil;

/**
 * App的abi工具类，判断app用的是哪里体系
 */
public class AppAbiUtil {

    public static final String TAG = "AppAbiInfoUtil";
    public static final String NONE = "none";

    public static String appAbi;
    public static String cachedAbi;

    /**
     * 获取上次保存的 app abi，并保存当前 app 的 abi
     */
    public static String getCachedAbi() {
        // Double-checked lock: only the first caller reads and rewrites the preference, and a
        // missing stored value becomes NONE.
        if (cachedAbi == null) {
            synchronized (AppAbiUtil.class) {
                if (cachedAbi != null) {
                    return cachedAbi;
                }
                String savedAbi = PreferenceUtil.getSavedAppAbi();
                if (savedAbi == null) {
                    cachedAbi = NONE;
                } else {
                    cachedAbi = savedAbi;
                }

                // 保存到本地
                PreferenceUtil.saveAppAbi(AppAbiUtil.getAppAbi());
            }
        }
        return cachedAbi;
    }

    /**
     * 上次启动时保存的 app abi
     */
    public static String getLastAppAbi() {
        return getCachedAbi();
    }

    @NonNull
    public  static String getAppAbi() {
        if (appAbi == null) {
            try {
                // Any Throwable is logged and falls back to NONE, so the result is never null.
                appAbi = AppAbiUtils.getAppAbi();
            } catch (Throwable ex) {
                LogUtil.e(TAG, "", ex);
            }
            if (appAbi == null) {
                appAbi = NONE;
            }
        }
        return appAbi;
    }

    @NonNull
    public  static String getPrimaryAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        String abi = NONE;
        if (abis != null && abis.length > 0) {
            String firstAbi = abis[0];
            if (firstAbi != null) {
                abi = firstAbi;
            }
        }
        return abi;
    }

    public  static int getBitness() {
        String primaryAbi = getPrimaryAbi();
        // For example, "arm64-v8a" gives 64, while "armeabi-v7a" or NONE gives 32.
        switch (primaryAbi) {
            case "arm64-v8a":
            case "x86_64":
            case "mips64":
                return 64;
            default:
                return 32;
        }
    }
}
