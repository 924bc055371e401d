/*
 * Detects HarmonyOS and reads its version through reflection on platform classes outside the
 * public SDK. Every lookup falls back to a default value instead of throwing; the version is read
 * as a system property through getSystemProperty.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 鸿蒙OS工具类
 */
public class HarmonyOsUtil {
    public static final String TAG = "HarmonyOsUtil";

    /**
     * 获取系统属性
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 系统属性
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is reached by reflection. Any failure here, such as a missing class
            // or method, is caught below and yields defaultValue.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getDeclaredMethod("get", String.class);
            // get is a static method, so the receiver passed to invoke is ignored.
            String value = (String) getMethod.invoke(clz, key);
            // An empty or null property value is treated the same as an absent one.
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            } else {
                return value;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
        return defaultValue;
    }

    /**
     * 是否是鸿蒙OS
     *
     * @return 是否是鸿蒙OS
     */
    public static boolean isHarmonyOs() {
        try {
            // On devices without this class the lookup throws, and the catch turns that into
            // false. The brand comparison ignores case.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return osBrand != null && "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 鸿蒙OS版本
     *
     * @return 鸿蒙OS版本
     */
    public static String getHarmonyOsVersion() {
        // Returns an empty string when the property is unset or cannot be read.
        return getSystemProperty("hw_sc.build.platform.version", "");
    }
}
