/*
 * Reads and writes system properties by reflection on android.os.SystemProperties. A static block
 * looks up the get and set methods once at class load and stores them. getProperty and setProperty
 * invoke them statically and log reflection failures.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 系统信息
 *
 */

@SuppressLint("PrivateApi")
public class SystemPropertiesUtil {
    public static final String TAG = "SysProp";

    public static Method getMethod = null;

    public static Method setMethod = null;

    static {
        try {
            // If the class is not present, both Method fields stay null and only the exception is
            // logged.
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method[] methods = classType.getMethods();
            // If several methods share a name, the last one returned is kept; for get, only the
            // two-argument overload is kept. getProperty invokes it with two Strings.
            for (Method method : methods) {
                String name = method.getName();
                if ("get".equals(name) && method.getParameterTypes().length == 2) {
                    getMethod = method;
                } else if ("set".equals(name)) {
                    setMethod = method;
                }
            }
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public static String getProperty(String key, String defaultValue) {
        // defaultValue is returned if the invocation throws one of the caught exceptions.
        String value = defaultValue;
        try {
            // The receiver is null because the looked-up methods are static.
            value = (String) getMethod.invoke(null, key, defaultValue);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            LogUtil.e(TAG, "", e);
        }
        return value;
    }

    public static void setProperty(String key, String value) {
        try {
            setMethod.invoke(null, key, value);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            LogUtil.e(TAG, "", e);
        }
    }
}
