/*
 * Wraps one SharedPreferences file for the log library, storing each value under the name of a
 * PreferenceKey constant, with typed getters, typed save overloads, remove and clear. Callers must
 * call initialize first. Until it succeeds, every getter returns its default without touching
 * storage and every write is skipped. The SharedPreferences handle is static and so shared by all
 * instances, while the initialized flag belongs to each instance. Each read and write is also
 * reported through DebugLogUtil, including the value involved.
 */
package com.baidu.hi.plugin.logcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 提供对应用SharePreferences的读写操作。
 * 日志库使用的SharePreferences基于硬编码，通过{@link LogCenterPreference#initialize(Context, String)}完成初始化。
 * 
 */
public class LogCenterPreference {

    /** SharePreference中简单类型(boolean) 的默认值(=false) */
    public static final boolean DEFAULT_BOOLEAN = false;

    /** SharePreference中简单类型(integer)的默认值(=0) */
    public static final int DEFAULT_INT = 0;

    /** SharePreference中简单类型(long)的默认值(=0) */
    public static final long DEFAULT_LONG = 0;

    /** SharePreference中简单类型(string)的默认值(="") */
    public static final String DEFAULT_STRING = "";

    /** 日志库使用的SharePreference实例 */
    private static SharedPreferences logCenterPreference;

    /** SharePreference初始化标志 */
    private boolean initialized = false;

    /**
     * SharePreference中保存的键值.
     */
    public enum PreferenceKey {
        /** 日志文件的默认输出等级 */
        DEFAULT_FILELOG_LEVEL,
        /** Logcat的默认输出等级 */
        DEFAULT_LOGCAT_LEVEL,

        /** 打印日志重置的定时器间隔 */
        LOGCAT_LEVEL_RESCHEDULE_ALARM_DURATION,
        /** 打印日志重置定时器获取的次数 */
        LOGCAT_LEVEL_RESCHEDULE_ALARM_COUNT,
        /** 日志文件输出等级重置定时器间隔 */
        FILELOG_LEVEL_RESCHEDULE_ALARM_DURATION,
        /** 日志文件输出等级重置定时器获取的次数 */
        FILELOG_LEVEL_RESCHEDULE_ALARM_COUNT,
        /** 日志文件输出等级重置URL */
        FILELOG_LEVEL_RESCHEDULE_ALARM_URL,
        /** 日志文件输出等级重置开始的Unix时间戳 */
        FILELOG_LEVEL_RESCHEDULE_ALARM_START,
        /** 日志文件输出等级重置停止Unix时间戳 */
        FILELOG_LEVEL_RESCHEDULE_ALARM_END,

        /** 日志周期性上传定时器获取的次数 */
        FILELOG_PERIODIC_UPLOAD_ALARM_COUNT,
        /** 日志周期性上传定时器间隔 */
        FILELOG_PERIODIC_UPLOAD_DURATION,
        /** 日志周期性上传URL */
        FILELOG_PERIODIC_UPLOAD_URL,
        /** 日志周期性上传开始的Unix时间戳 */
        FILELOG_PERIODIC_UPLOAD_START,

        /** 实时上传是否强制 */
        FILELOG_SPECIFIC_UPLOAD_IS_FORCE,
        /** 日志实时上传开始时间 */
        FILELOG_SPECIFIC_UPLOAD_START,
        /** 日志实时上传结束时间 */
        FILELOG_SPECIFIC_UPLOAD_END,
        /** 日志实时上传URL */
        FILELOG_SPECIFIC_UPLOAD_URL,
        /** 日志实时上传秘钥 */
        FILELOG_SPECIFIC_UPLOAD_KEY,

        /** 清理日志文件定时器获取的次数 */
        FILELOG_CLEAR_ALARM_COUNT
    }

    /**
     * 清除SharePreference中所有的键值内容，未初始化时无效。
     */
    public void clear() {
        // Clearing without initialization does nothing. apply() empties the in-memory map at once
        // and writes the file to disk in the background.
        if (initialized) {
            SharedPreferences.Editor editor = logCenterPreference.edit();
            editor.clear();
            editor.apply();

            DebugLogUtil.i("LogPreference cleared.");
        }
    }

    /**
     * 获取指定键值的布尔型value。未初始化时返回默认值{@link LogCenterPreference#DEFAULT_BOOLEAN}.
     * 
     * @param key 指定的键值
     * @return 指定键值的value, or 默认值.
     */
    public boolean getBoolean(PreferenceKey key) {
        if (initialized) {
            // Keys are stored by the enum constant's name(), so renaming a PreferenceKey constant
            // makes its previously saved value unreachable. A key saved with a different type
            // makes SharedPreferences throw ClassCastException here.
            boolean value = logCenterPreference.getBoolean(key.name(), DEFAULT_BOOLEAN);
            DebugLogUtil.i("LogPreference get " + key.name() + " value " + value);
            return value;
        }
        return DEFAULT_BOOLEAN;
    }

    /**
     * 获取指定键值的布尔型value。未初始化时返回默认值.
     * 
     * @param key 指定的键值
     * @param defaultBoolean 默认值
     * @return 指定键值的value, or 默认值.
     */
    public boolean getBoolean(PreferenceKey key, boolean defaultBoolean) {
        // Unlike the one-argument form, both a missing key and an uninitialized instance yield the
        // caller's default; for example, getBoolean(key, true) returns true before initialize.
        boolean booleanValue = defaultBoolean;
        if (initialized) {
            booleanValue = logCenterPreference.getBoolean(key.name(), defaultBoolean);
            DebugLogUtil.i("LogPreference get " + key.name() + " value " + booleanValue);
        }
        return booleanValue;
    }

    /**
     * 获取指定键值的整型value。
     * 
     * @param key 指定的键值
     * @return 指定键值的value, or 默认值.
     */
    public int getInt(PreferenceKey key) {
        if (initialized) {
            // Returns 0 both for a missing key and for a stored 0. Use getInt(key, default) with a
            // sentinel to tell them apart.
            int value = logCenterPreference.getInt(key.name(), DEFAULT_INT);
            DebugLogUtil.i("LogPreference get " + key.name() + " value " + value);
            return value;
        }
        return DEFAULT_INT;
    }

    /**
     * 获取指定键值的整型value。
     * 
     * @param key 指定的键值
     * @param defaultInt 默认值
     * @return 指定键值的value, or 默认值.
     */
    public int getInt(PreferenceKey key, int defaultInt) {
        int intValue = defaultInt;
        if (initialized) {
            intValue = logCenterPreference.getInt(key.name(), defaultInt);
            DebugLogUtil.i("LogPreference get " + key.name() + " value " + intValue);
        }
        return intValue;
    }

    /**
     * 获取指定键值的长整型value。
     * 
     * @param key 指定的键值
     * @return 指定键值的value, or 默认值.
     */
    public long getLong(PreferenceKey key) {
        // Before initialization this returns 0 without logging, so a caller cannot tell an
        // uninitialized store from a saved 0.
        if (initialized) {
            long value = logCenterPreference.getLong(key.name(), DEFAULT_LONG);
            DebugLogUtil.i("LogPreference get " + key.name() + " value " + value);
            return value;
        }
        return DEFAULT_LONG;
    }

    /**
     * 获取指定键值的长整型value。
     * 
     * @param key 指定的键值
     * @param defaultLong 默认值
     * @return 指定键值的value, or 默认值.
     */
    public long getLong(PreferenceKey key, long defaultLong) {
        long longValue = defaultLong;
        if (initialized) {
            longValue = logCenterPreference.getLong(key.name(), defaultLong);
            DebugLogUtil.i("LogPreference get " + key.name() + " value " + longValue);
        }
        return longValue;
    }

    /**
     * 获取指定键值的字符串value。未初始化时返回默认值"".
     * 
     * @param key 指定的键值
     * @return 指定键值的value, or 默认值.
     */
    public String getString(PreferenceKey key) {
        if (initialized) {
            // The empty string is returned for a missing key, so an empty saved value and an
            // absent one look the same to the caller.
            String value = logCenterPreference.getString(key.name(), DEFAULT_STRING);
            DebugLogUtil.i("LogPreference get " + key.name() + " value " + value);
            return value;
        }
        return DEFAULT_STRING;
    }

    /**
     * 获取指定键值的字符串value。
     * 
     * @param key 指定的键值
     * @param defaultString 默认值
     * @return 指定键值的字符串value。
     */
    public String getString(PreferenceKey key, String defaultString) {
        String stringValue = defaultString;
        if (initialized) {
            // Passing null as defaultString makes a missing key return null, so callers of this
            // overload must handle null.
            stringValue = logCenterPreference.getString(key.name(), defaultString);
            DebugLogUtil.i("LogPreference get " + key.name() + " value " + stringValue);
        }
        return stringValue;
    }

    /**
     * 为应用包对应的配置文件预备上下文，初始化SharePreference访问后续所有配置项引用。
     * 
     * @param context 配置文件查找的上下文
     * @param packageName SharePreference配置文件名
     */
    public void initialize(Context context, String packageName) {
        // A null or empty name leaves the instance uninitialized. The name becomes the
        // SharedPreferences file name, not a package name.
        if (packageName != null && packageName.length() > 0) {
            Context packageContext;
            try {
                DebugLogUtil.i("LogPreference initializing. " + packageName);
                // The package context is created for this app's own package name, so the
                // preferences file lives in the same application's data directory.
                packageContext = context.getApplicationContext().createPackageContext(context.getPackageName(),
                        Context.CONTEXT_IGNORE_SECURITY);
                // MODE_MULTI_PROCESS asks Android to reload the file when another process has
                // changed it. Because the field is static, this assignment replaces the store seen
                // by every instance of this class.
                logCenterPreference = packageContext.getSharedPreferences(packageName, Context.MODE_MULTI_PROCESS);

                initialized = true;
                return;
            } catch (PackageManager.NameNotFoundException e) {
                // After a NameNotFoundException, control continues below and sets initialized to
                // false.
                DebugLogUtil.e("", e);
            }
        }
        // Reached only on failure. An instance that was initialized before becomes uninitialized,
        // though the static handle keeps its last value.
        initialized = false;
    }

    /**
     * 清除SharePreference中指定的键值内容，未初始化时无效。
     * 
     * @param key 被清除的键值
     */
    public void remove(PreferenceKey key) {
        // Removing a key that was never saved is harmless, because the editor simply has nothing
        // to drop.
        if (initialized) {
            DebugLogUtil.i("LogPreference remove " + key.name());

            SharedPreferences.Editor editor = logCenterPreference.edit();
            editor.remove(key.name());
            editor.apply();
        }
    }

    /**
     * 将指定的布尔型数据写入到SharePreference中的指定键值中。未初始化时无效。
     * 
     * @param key 指定的键值
     * @param value 指定的布尔型数据
     */
    public void save(PreferenceKey key, boolean value) {
        // Each save opens its own editor and applies it at once, so several saves in a row produce
        // several asynchronous commits rather than one batch.
        if (initialized) {
            DebugLogUtil.i("LogPreference save " + key.name() + " as " + value);
            SharedPreferences.Editor editor = logCenterPreference.edit();
            editor.putBoolean(key.name(), value);
            editor.apply();
        }
    }

    /**
     * 将指定的整型数据写入到SharePreference中的指定键值中。未初始化时无效。
     * 
     * @param key 指定的键值
     * @param value 指定的整型数据
     */
    public void save(PreferenceKey key, int value) {
        // Overload resolution picks this method for int arguments, so a value saved here must be
        // read with getInt; reading it with getLong throws ClassCastException.
        if (initialized) {
            DebugLogUtil.i("LogPreference save " + key.name() + " as " + value);
            SharedPreferences.Editor editor = logCenterPreference.edit();
            editor.putInt(key.name(), value);
            editor.apply();
        }
    }

    /**
     * 将指定的长整型数据写入到SharePreference中的指定键值中。未初始化时无效。
     * 
     * @param key 指定的键值
     * @param value 指定的长整型数据
     */
    public void save(PreferenceKey key, long value) {
        if (initialized) {
            DebugLogUtil.i("LogPreference save " + key.name() + " as " + value);
            SharedPreferences.Editor editor = logCenterPreference.edit();
            editor.putLong(key.name(), value);
            editor.apply();
        }
    }

    /**
     * 将指定的字符串型数据写入到SharePreference中的指定键值中。未初始化时无效。
     * 
     * @param key 指定的键值
     * @param value 指定的字符串型数据
     */
    public void save(PreferenceKey key, String value) {
        // A null value through this overload deletes the key, since SharedPreferences treats
        // putString(key, null) like remove.
        if (initialized) {
            DebugLogUtil.i("LogPreference save " + key.name() + " as " + value);
            SharedPreferences.Editor editor = logCenterPreference.edit();
            editor.putString(key.name(), value);
            editor.apply();
        }
    }
}
