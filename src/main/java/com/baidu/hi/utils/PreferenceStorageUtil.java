/*
 * Stores small settings as JSON objects, each kept as one string under a preference key, and reads
 * or writes single fields inside them. Each typed getter loads the whole object and returns the
 * field if present, else the caller's default; each setter loads the object, puts one field and
 * writes the whole string back. The plain methods go through PreferenceUtil.getString and
 * putString, the User methods through getUserString and putUserString, so each family has its own
 * load and save pair. Most methods log and swallow exceptions; getUserJsonObject lets a parse
 * failure out to its callers, which catch it.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.PreferenceUtil;

import java.util.Set;

import bury.BuryConfig;

/**
 * 本文件为SharedPreferences的工具类，可设置所有变量。
 */
public class PreferenceStorageUtil {

    public static final String LOG_TAG = "PreferenceStorageUtil";

    /**
     * Delegates to PreferenceUtil.clearFile for the named file; nothing is caught here.
     */
    public static void clearPreferenceFile(@NonNull String fileName) {
        PreferenceUtil.clearFile(fileName);
    }

    /**
     * 移除SharedPreference的所有值
     */
    public static void clearPreference(String preferenceKey) {
        // Same removal as removePreference, with any exception logged instead of thrown.
        try {
            removePreference(preferenceKey);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "clear", e);
        }
    }

    /**
     * 移除SharedPreference的所有值
     */
    public static void removePreference(String preferenceKey) {
        // Drops the entire stored JSON string, so every field saved under this key by the save
        // methods goes at once; an empty or null key does nothing.
        if (!TextUtils.isEmpty(preferenceKey)) {
            PreferenceUtil.remove(preferenceKey);
        }
    }


    public static void clearUserPreference(String preferenceKey) {
        try {
            removeUserPreference(preferenceKey);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "clear", e);
        }
    }

    public static void removeUserPreference(String preferenceKey) {
        // Same as removePreference, but on the user store that getUserJsonObject reads.
        if (!TextUtils.isEmpty(preferenceKey)) {
            PreferenceUtil.removeUser(preferenceKey);
        }
    }

    /**
     * 移除指定key的值
     */
    public static void clearValue(String preferenceKey, String key) {
        // An empty field name returns before touching storage, so nothing is read or rewritten.
        if (TextUtils.isEmpty(key)) {
            LogUtil.d(LOG_TAG, "saveIntValue key is null");
            return;
        }

        try {
            // Read-modify-write: with {"a":1,"b":2} stored, clearing "a" saves {"b":2}; clearing a
            // field that is absent writes the same object back.
            JSONObject jsonObject = getJsonObject(preferenceKey);
            jsonObject.remove(key);
            saveJsonObject(preferenceKey, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "clearValue", e);
        }
    }

    /**
     * 移除指定key的值
     */
    public static void clearUserValue(String preferenceKey, String key) {
        // Unlike clearValue there is no empty-field check; a stored string that fails to parse
        // makes getUserJsonObject throw, so the catch skips the write and the entry stays as it
        // was.
        try {
            JSONObject jsonObject = getUserJsonObject(preferenceKey);
            jsonObject.remove(key);
            saveUserJson(preferenceKey, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "clearValue", e);
        }
    }

    /**
     * 查询首选项中的所有键
     */
    public static Set<String> getAllNetworkKeys(String preferenceKey) {
        // Returns the key set of a freshly parsed object, so changes to it do not reach storage;
        // nothing stored yields an empty set, and null comes back only when an exception is
        // caught.
        try {
            JSONObject jsonObject = getJsonObject(preferenceKey);
            return jsonObject.keySet();
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getAllNetworkKey", e);
            return null;
        }
    }

    /**
     * 获取key值的boolean
     */
    public static boolean getBooleanValue(String preferenceKey, String key, boolean def) {
        try {
            // A field whose value fastjson cannot turn into a boolean throws inside the try, so
            // def is returned unchanged, as if the field were missing.
            JSONObject json = getJsonObject(preferenceKey);
            if (json.containsKey(key)) {
                def = json.getBooleanValue(key);
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getBooleanValue", e);
        }

        return def;
    }

    /**
     * 获取key值的int
     */
    public static int getIntValue(String preferenceKey, String key, int def) {
        try {
            JSONObject jsonObject = getJsonObject(preferenceKey);
            // A field holding text such as "12" is converted to 12, while text such as "abc"
            // throws here and the catch returns def.
            if (jsonObject.containsKey(key)) {
                def = jsonObject.getIntValue(key);
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getIntValue", e);
        }
        return def;
    }

    public static JSONObject getJsonObject(String preferenceKey) {
        JSONObject jsonObject;
        // An empty key, no stored string or text that fails to parse each give a new empty object
        // rather than an exception.
        if (!TextUtils.isEmpty(preferenceKey)) {
            String jsonString = PreferenceUtil.getString(preferenceKey, null);
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    jsonObject = JSON.parseObject(jsonString);
                } catch (Exception e) {
                    jsonObject = new JSONObject();
                }
            } else {
                jsonObject = new JSONObject();
            }
        } else {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    /**
     * 获取key值的long
     */
    public static long getLongValue(String preferenceKey, String key, long def) {
        try {
            JSONObject jsonObject = getJsonObject(preferenceKey);
            // An int stored by saveIntValue reads back here widened to long, so 5 gives 5L.
            if (jsonObject.containsKey(key)) {
                def = jsonObject.getLongValue(key);
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getLongValue", e);
        }

        return def;
    }

    /**
     * 获取key值的string
     */
    public static String getStringValue(String preferenceKey, String key, String def) {
        try {
            JSONObject jsonObject = getJsonObject(preferenceKey);
            // getString turns a non-string field into its text form, so a number saved by
            // saveIntValue, such as 3, comes back as "3".
            if (jsonObject.containsKey(key)) {
                def = jsonObject.getString(key);
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getStringValue", e);
        }
        return def;
    }

    /**
     * 获取key值的boolean
     */
    public static boolean getUserBooleanValue(String preferenceKey, String key, boolean def) {
        try {
            // User-store counterpart of getBooleanValue; an unparsable stored string throws from
            // getUserJsonObject and def is returned.
            JSONObject jsonObject = getUserJsonObject(preferenceKey);
            if (jsonObject.containsKey(key)) {
                def = jsonObject.getBooleanValue(key);
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getUserBooleanValue", e);
        }

        return def;
    }


    /**
     * 获取key值的int
     */
    public static int getUserIntValue(String preferenceKey, String key, int def) {
        try {
            JSONObject jsonObject = getUserJsonObject(preferenceKey);
            if (jsonObject.containsKey(key)) {
                def = jsonObject.getIntValue(key);
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getUserIntValue", e);
        }

        return def;
    }


    public static JSONObject getUserJsonObject(String preferenceKey) {
        JSONObject jsonObject;
        if (!TextUtils.isEmpty(preferenceKey)) {
            String jsonString = PreferenceUtil.getUserString(preferenceKey, null);
            if (!TextUtils.isEmpty(jsonString)) {
                // Unlike getJsonObject, a parse failure is not caught here and propagates to the
                // caller.
                jsonObject = JSON.parseObject(jsonString);
            } else {
                jsonObject = new JSONObject();
            }
        } else {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Same lookup as getLongValue, against the user store.
     */
    public static long getUserLongValue(String preferenceKey, String key, long def) {
        try {
            JSONObject jsonObject = getUserJsonObject(preferenceKey);
            if (jsonObject.containsKey(key)) {
                def = jsonObject.getLongValue(key);
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getUserLongValue", e);
        }
        return def;
    }

    public static String getUserStringValue(String preferenceKey, String key, String def) {
        try {
            JSONObject jsonObject = getUserJsonObject(preferenceKey);
            if (jsonObject.containsKey(key)) {
                def = jsonObject.getString(key);
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getUserStringValue", e);
        }
        return def;
    }

    /**
     * 从shared preference获取教程相关状态
     */
    public static BuryConfig getTutorialState() {
        // The "tutorial" entry is read with readString rather than getString and handed whole to
        // BuryConfig.parse instead of being treated as one of the field objects above;
        // saveTutorialState writes the same key.
        String s = PreferenceUtil.readString( "tutorial");
        return BuryConfig.parse(s);
    }

    /**
     * properties字符保存到share preference
     * @param key          取出属性的key值
     * @param storageKey   设置新值的key
     * @param value 保存在 share preference 的值
     */
    public static void saveBooleanValue(String key, String storageKey, boolean value) {
        // Here key names the stored object and storageKey the field inside it; an empty field name
        // returns early, while an empty key reads an empty object and saveJsonObject then skips
        // the write.
        if (TextUtils.isEmpty(storageKey)) {
            LogUtil.d(LOG_TAG, "saveIntValue key is null");
            return;
        }

        try {
            // For example, with {"a":true} stored under key, saveBooleanValue(key, "b", false)
            // writes back an object holding both a and b; an existing field of the same name is
            // overwritten.
            JSONObject jsonObject = getJsonObject(key);
            jsonObject.put(storageKey, value);
            saveJsonObject(key, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "saveBooleanValue", e);
        }
    }

    /**
     * properties字符保存到share preference
     * @param key          取出属性的key值
     * @param storageKey   设置新值的key
     * @param value 保存在 share preference 的值
     */
    public static void saveIntValue(String key, String storageKey, int value) {
        if (TextUtils.isEmpty(storageKey)) {
            LogUtil.d(LOG_TAG, "saveIntValue key is null");
            return;
        }

        try {
            JSONObject jsonObject = getJsonObject(key);
            // put replaces any earlier value of storageKey, whatever its type was.
            jsonObject.put(storageKey, value);
            saveJsonObject(key, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "saveIntValue", e);
        }
    }

    public static void saveJsonObject(String preferenceKey, JSONObject jsonObject) {
        // A null object or an empty key skips the write silently; otherwise the object's JSON text
        // replaces whatever was stored under the key.
        if (jsonObject == null || TextUtils.isEmpty(preferenceKey)) {
            return;
        }

        PreferenceUtil.putString(preferenceKey, jsonObject.toString());
    }

    /**
     * properties字符保存到share preference
     *
     * @param key          取出属性的key值
     * @param storageKey   设置新值的key
     * @param value 保存在 share preference 的值
     */
    public static void saveLongValue(String key, String storageKey, long value) {
        if (TextUtils.isEmpty(storageKey)) {
            LogUtil.d(LOG_TAG, "saveIntValue key is null");
            return;
        }

        try {
            JSONObject jsonObject = getJsonObject(key);
            jsonObject.put(storageKey, value);
            saveJsonObject(key, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "saveLongValue", e);
        }
    }

    /**
     * 保存教程相关状态 到shared preference
     */
    public static void saveTutorialState(BuryConfig buryConfig) {
        // Serialized with fastjson and logged in full before writing, so getTutorialState can
        // parse it back from the same "tutorial" key.
        String str = JSON.toJSONString(buryConfig);
        LogUtil.d("TutorialLogic", "save json:" + str);
        PreferenceUtil.writeString("tutorial", str);
    }

    /**
     * properties字符保存到share preference
     * @param key          取出属性的key值
     * @param storageKey   设置新值的key
     * @param value 保存在 share preference 的值
     */
    public static void saveStringValue(String key, String storageKey, String value) {
        if (TextUtils.isEmpty(storageKey)) {
            LogUtil.d(LOG_TAG, "saveIntValue key is null");
            return;
        }

        try {
            JSONObject jsonObject = getJsonObject(key);
            jsonObject.put(storageKey, value);
            saveJsonObject(key, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "saveStringValue", e);
        }
    }


    /**
     * properties字符保存到share preference
     * @param key          取出属性的key值
     * @param storageKey   设置新值的key
     * @param value 保存在 share preference 的值
     */
    public static void saveUserBooleanValue(String key, String storageKey, boolean value) {
        // Unlike the plain setters there is no empty storageKey check; the user object is read,
        // updated and saved through saveUserJson.
        try {
            JSONObject jsonObject = getUserJsonObject(key);
            jsonObject.put(storageKey, value);
            saveUserJson(key, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "saveUserBooleanValue", e);
        }
    }

    /**
     * properties字符保存到share preference
     * @param key          取出属性的key值
     * @param storageKey   设置新值的key
     * @param value 保存在 share preference 的值
     */
    public static void saveUserIntValue(String key, String storageKey, int value) {
        try {
            JSONObject jsonObject = getUserJsonObject(key);
            jsonObject.put(storageKey, value);
            saveUserJson(key, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "saveUserIntValue", e);
        }
    }

    public static void saveUserJson(String preferenceKey, JSONObject jsonObject) {
        // Same guard as saveJsonObject, writing to the user store through putUserString.
        if (jsonObject == null || TextUtils.isEmpty(preferenceKey)) {
            return;
        }
        PreferenceUtil.putUserString(preferenceKey,jsonObject.toString());
    }

    /**
     * properties字符保存到share preference
     * @param key          取出属性的key值
     * @param storageKey   设置新值的key
     * @param value 保存在 share preference 的值
     */
    public static void saveUserLongValue(String key, String storageKey, long value) {
        try {
            JSONObject jsonObject = getUserJsonObject(key);
            jsonObject.put(storageKey, value);
            saveUserJson(key, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "saveUserLongValue", e);
        }
    }

    /**
     * properties字符保存到share preference
     * @param key          取出属性的key值
     * @param storageKey   设置新值的key
     * @param value 保存在 share preference 的值
     */
    public static void saveUserStringValue(String key, String storageKey, String value) {
        // Same read-modify-write as saveStringValue, on the user store.
        try {
            JSONObject jsonObject = getUserJsonObject(key);
            jsonObject.put(storageKey, value);
            saveUserJson(key, jsonObject);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "saveUserStringValue", e);
        }
    }

}
