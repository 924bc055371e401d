/*
 * Reads values from the application's own manifest entry through PackageManager: a meta-data
 * string with a fallback, and the app label through its resource id.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * ApplicationInfo 辅助工具类
 */
public class ApplicationInfoUtil {

    private static final String TAG = "ApplicationInfoUtil";

    /**
     * 获取AndroidManifest文件<meta-data></meta-data>中某个变量对应的string值
     * @param context
     * @param name 变量名称
     * @return string值
     */
    public static String getMetaDataString(Context context, String name,
                                           String defaultValue) {

        // Starts as the fallback, so every failure path below returns defaultValue unchanged.
        String value = defaultValue;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context
                    .getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;

            if (metaData != null) {

                // Bundle.getString with a default also returns defaultValue when the key is absent
                // or its value is not a String, such as a number written as meta-data.
                value = metaData.getString(name, defaultValue);

            } else {

                LogUtil.e(TAG, "applicationInfo.metaData is null");
            }

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getMetaDataString", e);
        }

        return value;
    }

    /**
     * 获取APP的名称
     */
    public static String getAppLabel(Context context) {
        // Resolves labelRes through the app's resources, so the text follows the current locale.
        return context.getString(context.getApplicationInfo().labelRes);
    }
}
