/*
 * Wraps one process-wide SharedPreferences file behind static typed getters and setters, which
 * subclasses reuse for their own keys. init must be called with a Context before any getter or
 * setter. Otherwise each of them throws a RuntimeException through checkInitialized.
 */
package com.baidu.hi.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局共享的SharedPreference
 */
public abstract class GlobalPreference {

    public static SharedPreferences prefs;

    public static void checkInitialized() {
        if (prefs == null) {
            throw new RuntimeException("GlobalPreference is not initialized.");
        }
    }

    public static void init(Context context) {
        // The first successful init wins. Later calls return early, even with a different or null
        // context.
        if (prefs != null) {
            return;
        }
        if (context == null) {
            throw new RuntimeException("Context can't be null.");
        }
        prefs = context.getSharedPreferences("push.global", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        checkInitialized();
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        checkInitialized();
        return prefs.getInt(key, defValue);
    }

    public static long getLong(String key) {
        return getLong(key, 0);
    }

    public static long getLong(String key, long defValue) {
        checkInitialized();
        return prefs.getLong(key, defValue);
    }

    /**
     * A missing key reads as the empty string here, unlike the two-argument form, which returns
     * whatever default it is given, null included.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        checkInitialized();
        return prefs.getString(key, defValue);
    }

    public static void remove2(String key) {
        checkInitialized();
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // following get sees the change, but the disk write is not finished when the call returns;
        // every setter below works this way.
        prefs.edit().remove(key).apply();
    }

    public static void putInt(String key, int value) {
        checkInitialized();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value) {
        checkInitialized();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        checkInitialized();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        checkInitialized();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
