/*
 * Reads and writes single values in a named, private SharedPreferences file. Each call looks the
 * file up again through prefs, which yields null while HiApplication.context is unset. In that
 * case every getter returns its default and every writer does nothing.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.hi.HiApplication;

/**
 * Values kept per key in a named private preference file; without an application context reads
 * give the default and writes are dropped.
 */
public final class SharedPrefHelper {

    private SharedPrefHelper() {
    }

    /**
     * MODE_PRIVATE keeps the file to this app, and the same name from any of the methods below
     * reaches the same file.
     */
    private static SharedPreferences prefs(String name) {
        Context context = HiApplication.context;
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String name, String key, String defValue) {
        SharedPreferences sp = prefs(name);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void putString(String name, String key, String value) {
        SharedPreferences sp = prefs(name);
        if (sp != null) {
            // apply updates the in-memory copy at once and writes to disk later, so a getString
            // right after sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }

    public static long getLong(String name, String key, long defValue) {
        SharedPreferences sp = prefs(name);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void putLong(String name, String key, long value) {
        SharedPreferences sp = prefs(name);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static void putInt(String name, String key, int value) {
        SharedPreferences sp = prefs(name);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static void remove(String name, String key) {
        SharedPreferences sp = prefs(name);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
