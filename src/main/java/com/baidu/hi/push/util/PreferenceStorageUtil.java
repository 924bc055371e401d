/*
 * Stores groups of small values as one JSON object string per preference key, on top of
 * GlobalPreference. Each save reads the whole object for the key, changes one sub-key and writes
 * the whole string back. Each getter returns the sub-key's value or the supplied default. Parse,
 * conversion and uninitialised-store errors are logged at warn level and swallowed. So setters may
 * silently do nothing and getters fall back to the default.
 */
package com.baidu.hi.push.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * save|get|clear本地SharedPreferences数据
 */
public class PreferenceStorageUtil extends GlobalPreference {
    public static final String TAG = "PreferenceStorageUtil";

    /**
     * Throws JSONException when the stored text is not a JSON object. An empty key, a missing
     * entry or an empty string yields a new empty object, which is not stored until saved.
     */
    public static JSONObject getJsonObject(String key) throws JSONException {
        JSONObject jObject;
        if (!TextUtils.isEmpty(key)) {
            String tmpStr = getString(key, null);
            if (!TextUtils.isEmpty(tmpStr)) {
                //设置缓存中存储的value为jsonObj   先取出来jsonObj
                jObject = new JSONObject(tmpStr);
            } else {
                //缓存没有东西
                jObject = new JSONObject();
            }
        } else {
            //如果key为空，直接传入一个空的jsonObj
            jObject = new JSONObject();
        }
        return jObject;
    }

    /**
     * 保存Preference，参数指定需要更新的key、subkey、value
     */
    public static void saveStringValue(String key, String subkey, String value) {
        try {
            // If the stored text fails to parse, the exception skips the save. The entry keeps its
            // old content and the new value is dropped; the other savers behave the same way.
            JSONObject JObject = PreferenceStorageUtil.getJsonObject(key);
            JObject.put(subkey, value);
            PreferenceStorageUtil.saveJsonObject(key, JObject);
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "saveStringValue", ex);
        }
    }


    /**
     * 保存Preference，参数指定需要更新的key、subkey、value
     */
    public static void saveLongValue(String key, String subkey, long value) {
        try {
            JSONObject JObject = PreferenceStorageUtil.getJsonObject(key);
            JObject.put(subkey, value);
            PreferenceStorageUtil.saveJsonObject(key, JObject);
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "saveLongValue", ex);
        }
    }

    /**
     * 清除Preference，参数指定需要清除的key
     */
    public static void clear(String key) {
        try {
            removePreference(key);
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "clear", ex);
        }
    }

    public static void clearPreference(String key) {
        clear(key);
    }

    public static void removePreference(String key) {
        // An empty or null key is ignored rather than passed to the store.
        if (!TextUtils.isEmpty(key)) {
            remove2(key);
        }
    }

    /**
     * 清除Preference，参数指定需要清除的key、subkey
     */
    public static void clearValue(String key, String subkey) {
        try {
            JSONObject JObject = PreferenceStorageUtil.getJsonObject(key);
            // Removing an absent sub-key is harmless, but the object is still written back, so a
            // key with no entry ends up stored as "{}".
            JObject.remove(subkey);
            PreferenceStorageUtil.saveJsonObject(key, JObject);
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "clearValue", ex);
        }
    }

    /**
     * 获取Preference属性，参数指定读的属性key、subkey和默认值
     */
    public static String getStringValue(String key, String subkey, String defaultStr) {
        String value = defaultStr;
        try {
            JSONObject JObject = PreferenceStorageUtil.getJsonObject(key);
            if (JObject.has(subkey)) {
                // getString also converts non-string values, so a sub-key saved through
                // saveLongValue with 5 reads back as "5".
                value = JObject.getString(subkey);
            }
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "getStringValue", ex);
        }
        return value;
    }


    /**
     * 保存Preference，参数指定需要更新的key、subkey、value
     */
    public static void saveBooleanValue(String key, String subkey, boolean value) {
        try {
            JSONObject JObject = PreferenceStorageUtil.getJsonObject(key);
            JObject.put(subkey, value);
            PreferenceStorageUtil.saveJsonObject(key, JObject);
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "saveBooleanValue", ex);
        }
    }

    /**
     * 保存Preference，参数指定需要更新的key、subkey、value
     */
    public static void saveIntValue(String key, String subkey, int value) {
        try {
            JSONObject JObject = PreferenceStorageUtil.getJsonObject(key);
            JObject.put(subkey, value);
            PreferenceStorageUtil.saveJsonObject(key, JObject);
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "saveIntValue", ex);
        }
    }

    /**
     * 获取Preference属性，参数指定读的属性key、subkey和默认值
     */
    public static boolean getBooleanValue(String key, String subkey, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            JSONObject JObject = PreferenceStorageUtil.getJsonObject(key);
            if (JObject.has(subkey)) {
                // Booleans and the strings "true" or "false" in any case are accepted. Any other
                // value throws, is logged, and leaves the default.
                value = JObject.getBoolean(subkey);
            }
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "getBooleanValue", ex);
        }
        return value;
    }

    /**
     * 获取Preference属性，参数指定读的属性key、subkey和默认值
     */
    public static long getLongValue(String key, String subkey, long defaultValue) {
        long value = defaultValue;
        try {
            JSONObject JObject = PreferenceStorageUtil.getJsonObject(key);
            if (JObject.has(subkey)) {
                // Numbers and numeric strings are converted, so a value saved as "42" reads as 42.
                // A non-numeric value leaves the default.
                value = JObject.getLong(subkey);
            }
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "getLongValue", ex);
        }
        return value;
    }

    /**
     * 获取Preference属性，参数指定读的属性key、subkey和默认值
     */
    public static int getIntValue(String key, String subkey, int defaultValue) {
        int value = defaultValue;
        try {
            JSONObject JObject = PreferenceStorageUtil.getJsonObject(key);
            if (JObject.has(subkey)) {
                // A fractional number such as 2.7 is converted to 2 rather than rejected.
                value = JObject.getInt(subkey);
            }
        } catch (Exception ex) {
            LogUtil2.warnWithThrowable(TAG, "getIntValue", ex);
        }
        return value;
    }

    /**
     * 保存Preference，参数指定的key值
     */
    public static void saveJsonObject(String key, JSONObject object) {
        // A null object or an empty key is ignored, so saves through an empty key never reach
        // storage.
        if (null != object && !TextUtils.isEmpty(key)) {
            putString(key, object.toString());
        }
    }
}
