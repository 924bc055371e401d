/*
 * Stores settings in several SharedPreferences files: a main file for app-wide keys, a separate
 * key file, and one file per account named from its id. It also reads and writes the Flutter file
 * and the locale file directly. Each call looks the file up again through HiApplication.context,
 * and the per-user methods read the current account id at that moment, so an account switch
 * redirects them with no extra step. Nearly all writes use apply, which updates memory at once and
 * saves later; flush and clearUserRecords use commit. Most public methods pin a key and a default
 * around the typed getters and setters, and several aliases share one key.
 */
package com.baidu.hi.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.UpdateTimeInfo;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import account2.AccountManager2;

/**
 * The app's settings and cached server values, kept in SharedPreferences. Values of the signed-in
 * user go to a file of their own, so switching accounts does not mix them.
 */
public class PreferenceUtil {

    /**
     * Log tag for the failures that getObject and clearUserRecords report.
     */
    public static final String TAG = "PreferenceUtil";
    /**
     * Name of the main file behind prefs(), which the plain getters and setters and the named
     * settings use.
     */
    public static final String PREFS_NAME = "hi_preferences";
    /**
     * A second file, apart from the main one, used by getKeyString and putKeyString. Calling
     * clearFile(PREFS_NAME) leaves it intact.
     */
    public static final String KEY_PREFS_NAME = "hi_key_preferences";
    /**
     * A per-user file name is this prefix plus the account id. For example, id 12345 gives
     * hi_user_12345, saved as hi_user_12345.xml, which clearUserRecords matches by prefix.
     */
    public static final String USER_PREFS_PREFIX = "hi_user_";
    /** The file the Flutter side keeps its own preferences in. */
    public static final String FLUTTER_PREFS_NAME = "FlutterSharedPreferences";

    /** How long a message may be recalled, as the server configures it. */
    public static class MsgCancelConfig {
        /** Seconds after sending during which a message can be recalled. */
        public int timeLimit;
    }

    /**
     * No null check: until HiApplication.context is assigned, every method that touches a
     * preferences file throws a NullPointerException.
     */
    private static Context context() {
        return HiApplication.context;
    }

    /**
     * Looked up on each call. The framework caches one instance per file name, so repeated lookups
     * return the same object.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences keyPrefs() {
        return context().getSharedPreferences(KEY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any id, 0 included, names a file; nothing here checks that the id belongs to a signed-in
     * account.
     */
    private static SharedPreferences userPrefs(long imid) {
        return context().getSharedPreferences(USER_PREFS_PREFIX + imid, Context.MODE_PRIVATE);
    }

    /**
     * Reads the current account id at call time, so writes made before and after an account switch
     * land in different files.
     */
    private static SharedPreferences userPrefs() {
        return userPrefs(AccountManager2.getInstance().getUserIdValue());
    }

    // ---------------------------------------------------------------- plain values

    public static String getString(String key, String defValue) {
        // Returns defValue only when the key is absent. A key stored as another type makes
        // SharedPreferences throw a ClassCastException.
        return prefs().getString(key, defValue);
    }

    /**
     * An absent key maps to the empty string, so callers can't tell a missing key from a stored
     * empty value.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String readString(String key) {
        return getString(key, "");
    }

    /**
     * Reads the main file exactly like getString; nothing version-specific happens here.
     */
    public static String getVersionString(String key) {
        return getString(key, "");
    }

    public static void putString(String key, String value) {
        // Passing null removes the key, as SharedPreferences defines. putObject and
        // saveLoginSession rely on this to clear their entries.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * saveString, setString and writeString are plain aliases of putString.
     */
    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static void setString(String key, String value) {
        putString(key, value);
    }

    public static void writeString(String key, String value) {
        putString(key, value);
    }

    /**
     * Same type rule as getString: an int read of a key that putLong wrote throws.
     */
    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /** -1 when the key was never written. */
    public static int getInt(String key) {
        return getInt(key, -1);
    }

    /**
     * getIntPref and getIntPreference share the -1 default of getInt(key).
     */
    public static int getIntPref(String key) {
        return getInt(key, -1);
    }

    public static int getIntPreference(String key) {
        return getInt(key, -1);
    }

    public static int getIntValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    /**
     * apply updates the in-memory map at once, so an immediate getInt sees the new value, while
     * the disk write happens later.
     */
    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * saveInt, setInt, storeInt and putIntPref all forward to putInt.
     */
    public static void saveInt(String key, int value) {
        putInt(key, value);
    }

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static void storeInt(String key, int value) {
        putInt(key, value);
    }

    public static void putIntPref(String key, int value) {
        putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    /**
     * Returns 0 when the key is absent; the timestamp and sync-time readers below treat 0 as never
     * set.
     */
    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long readLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * The long aliases that follow all write through here.
     */
    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void saveLong(String key, long value) {
        putLong(key, value);
    }

    public static void savePreference(String key, long value) {
        putLong(key, value);
    }

    public static void saveTimestamp(String key, long value) {
        putLong(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key) {
        // Returns false when the key is absent; readBoolean behaves the same.
        return getBoolean(key, false);
    }

    public static boolean readBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getFlagBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void setFlagBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static float getFloatValue(String key, float defValue) {
        // Floats share the main file's key space, so a key written by setFloatValue must be read
        // back as a float.
        return prefs().getFloat(key, defValue);
    }

    public static void setFloatValue(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void remove(String key) {
        // Removing an absent key does nothing. removeKey and removeItem forward here.
        prefs().edit().remove(key).apply();
    }

    public static void removeKey(String key) {
        remove(key);
    }

    public static void removeItem(String key) {
        remove(key);
    }

    /** The object written by putObject, or null when there is none or it does not parse. */
    public static <T> T getObject(String key, Class<T> clazz) {
        // The default is null, not "", so an absent key stops at the null check below and never
        // reaches the parser.
        String json = getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Only runtime exceptions are caught. fastjson reports parse errors that way, so a corrupt
        // or mismatched value is logged and read back as null.
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "getObject " + key, e);
            return null;
        }
    }

    public static void putObject(String key, Object value) {
        // A null value removes the key, because putString treats null as removal. Any other value
        // is serialized to JSON text with fastjson.
        putString(key, value == null ? null : JSON.toJSONString(value));
    }

    /** Secrets such as database keys live in a file of their own. */
    public static String getKeyString(String key, String defValue) {
        // Read from the separate key file, so the same key name in the main file is a different
        // entry.
        return keyPrefs().getString(key, defValue);
    }

    public static void putKeyString(String key, String value) {
        keyPrefs().edit().putString(key, value).apply();
    }

    /** Writes what is pending to disk now. */
    public static void flush() {
        // commit on an editor with no changes blocks the caller until the write attempt ends, and
        // its boolean result is dropped.
        prefs().edit().commit();
    }

    /**
     * Empties the named file through an editor but leaves the file itself in place. Any name
     * works, including the per-user ones.
     */
    public static void clearFile(String fileName) {
        context().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    // ---------------------------------------------------------------- the signed-in user's values

    public static String getUserString(String key, String defValue) {
        // Reads the file of the account that is signed in at the moment of the call.
        return userPrefs().getString(key, defValue);
    }

    public static void putUserString(String key, String value) {
        userPrefs().edit().putString(key, value).apply();
    }

    public static void setUserString(String key, String value) {
        putUserString(key, value);
    }

    public static boolean getUserBoolean(String key, Boolean defValue) {
        // A null default is treated as false.
        return userPrefs().getBoolean(key, defValue != null && defValue);
    }

    public static void setUserBoolean(String key, Boolean value) {
        // A null value stores false rather than removing the key.
        userPrefs().edit().putBoolean(key, value != null && value).apply();
    }

    public static void removeUser(String key) {
        userPrefs().edit().remove(key).apply();
    }

    public static void clearUserCache() {
        // Empties only the current account's file; other accounts' files stay, and
        // clearUserRecords handles those.
        userPrefs().edit().clear().apply();
    }

    /** Deletes the values of every account but imid. */
    public static void clearUserRecords(long imid) {
        // The framework keeps each preferences file as name.xml in the shared_prefs folder of the
        // app's data directory.
        java.io.File dir = new java.io.File(context().getApplicationInfo().dataDir, "shared_prefs");
        java.io.File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or can't be read, and nothing is deleted
        // then.
        if (files == null) {
            return;
        }
        // For imid 42 this keeps hi_user_42.xml and handles every other name that starts with
        // hi_user_.
        String keep = USER_PREFS_PREFIX + imid + ".xml";
        for (java.io.File file : files) {
            String name = file.getName();
            if (name.startsWith(USER_PREFS_PREFIX) && !name.equals(keep)) {
                // Drops the last four characters, the .xml suffix, to get the name that
                // getSharedPreferences expects.
                String prefsName = name.substring(0, name.length() - ".xml".length());
                // Clearing through the API first empties any cached instance this process still
                // holds, so a later lookup by the same name sees no old values. commit makes the
                // write finish before the file is deleted.
                context().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().commit();
                // A failed delete is only logged; the values were already cleared above.
                if (!file.delete()) {
                    LogUtil.w(TAG, "clearUserRecords could not delete " + name);
                }
            }
        }
    }

    public static String getMessagePreference() {
        // Read from the current account's file, not the main one.
        return getUserString("message_preference", "");
    }

    // ---------------------------------------------------------------- sign-in

    /** The id this install signs in with: made once and kept. */
    public static String getDeviceId() {
        // Uses a null default so a missing id can be told apart; an empty stored id is also
        // treated as missing and replaced.
        String id = getString("device_fix_id", null);
        if (id == null || id.isEmpty()) {
            // A random UUID with its four hyphens removed, leaving 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // Kept in the main file, so it survives sign-out and account switches. setDeviceFixId
            // can overwrite it.
            putString("device_fix_id", id);
        }
        return id;
    }

    /**
     * This and the next three aliases all return the id from getDeviceId.
     */
    public static String getClientDeviceId() {
        return getDeviceId();
    }

    public static String getDeviceUuid() {
        return getDeviceId();
    }

    public static String getDeviceIdString() {
        return getDeviceId();
    }

    public static String getDeviceToken() {
        return getDeviceId();
    }

    /** The signed-in user's id as text. */
    public static String getUid() {
        // The numeric account id in decimal, taken from the account manager on each call and not
        // stored here.
        return String.valueOf(AccountManager2.getInstance().getUserIdValue());
    }

    /** A fresh id for each storage request. */
    public static String getBceRequestId() {
        // Unlike getDeviceId, this keeps the hyphens (36 characters) and is neither stored nor
        // reused.
        return UUID.randomUUID().toString();
    }

    public static void saveLoginSession(Object session) {
        // A null session removes the key; any other session is stored as fastjson text under
        // login_session.
        putString("login_session", session == null ? null : JSON.toJSONString(session));
    }

    public static void clearLoginSession() {
        remove("login_session");
    }

    public static void clearLoginInfo() {
        // All removals go into one editor, so they are applied together.
        prefs().edit().remove("login_page").remove("login_page_tag").remove("login_phone")
                .remove("login_account_type").remove("login_session").apply();
    }

    public static void clearLoginState() {
        // online_status is removed both here and by clearUserState; removing it twice is harmless.
        prefs().edit().remove("login_status").remove("online_status").remove("login_started_time").apply();
    }

    public static void clearUserState() {
        prefs().edit().remove("online_status").remove("vip_top_type").remove("top_conv_expanded")
                .remove("holy_card_status").apply();
    }

    /** Forgets everything about the accounts signed in on this device. */
    public static void clearAccountPreferences() {
        // Makes three separate applies: login info, then login state, then the account list and
        // first-login flags. login_session is removed twice, with no further effect.
        clearLoginInfo();
        clearLoginState();
        prefs().edit().remove("user_list").remove("manual_logout").remove("not_first_login").apply();
    }

    public static void clearElveren() {
        remove("elveren");
    }

    public static void markLoginStarted() {
        // Stores wall-clock milliseconds; clearLoginState removes the key.
        putLong("login_started_time", System.currentTimeMillis());
    }

    public static void saveLidType(String account, int lidType) {
        // Uses one key per account; for example, account user1 gives the key lid_type_user1.
        putInt("lid_type_" + account, lidType);
    }

    // ---------------------------------------------------------------- server configuration

    public static void saveConfigResponse(String response) {
        // getConfigList and getLoginEnvironment both read this key back unchanged.
        putString("config_response", response);
    }

    public static String getConfigList() {
        return getString("config_response", "");
    }

    /** The configuration last received, handed to the IM core when it signs in. */
    public static String getLoginEnvironment() {
        return getString("config_response", "");
    }

    public static void markConfigQueried() {
        // Stores the wall-clock time of the query, in milliseconds.
        putLong("config_queried_time", System.currentTimeMillis());
    }

    public static MsgCancelConfig getMsgCancelConfig() {
        // -1 marks absence, so 0 is a real limit: a stored 0 gives a config with timeLimit 0,
        // while a never-written key gives null.
        int limit = getInt("msg_cancel_time_limit", -1);
        // Any negative stored value also reads back as null.
        if (limit < 0) {
            return null;
        }
        MsgCancelConfig config = new MsgCancelConfig();
        config.timeLimit = limit;
        return config;
    }

    public static void setMsgCancelConfig(MsgCancelConfig config) {
        // A null config removes the key, so the next getMsgCancelConfig returns null.
        if (config == null) {
            remove("msg_cancel_time_limit");
        } else {
            putInt("msg_cancel_time_limit", config.timeLimit);
        }
    }

    public static void setFileCoordinatorConfig(long previewSizeLimit, long editSizeLimit, String editTypes, String previewTypes) {
        // The four values go into one editor and are applied together. getPreviewSizeLimit,
        // getPreviewFileTypes and getCloudPreviewFileTypes read parts of them back.
        prefs().edit().putLong("preview_file_size_limit", previewSizeLimit).putLong("edit_file_size_limit", editSizeLimit)
                .putString("allow_edit_file_types", editTypes).putString("allow_preview_file_types", previewTypes).apply();
    }

    public static String getPreviewFileTypes() {
        return getString("allow_preview_file_types", "");
    }

    /**
     * Reads the editTypes value that setFileCoordinatorConfig stores.
     */
    public static String getCloudPreviewFileTypes() {
        return getString("allow_edit_file_types", "");
    }

    /** Keeps the size limits and types of the documents that can be turned into wiki pages, as JSON. */
    public static void setFileImportWikiConfig(long pdfSizeLimit, String pdfTypes, long pptSizeLimit, String pptTypes,
                                               long excelSizeLimit, String excelTypes, long wordSizeLimit, String wordTypes) {
        // Puts a size limit and an allowed-types string for each of the four formats, eight fixed
        // keys in all, into one JSON string under file_import_wiki_config.
        JSONObject json = new JSONObject();
        json.put("pdf_file_size_limit", pdfSizeLimit);
        json.put("pdf_file_allow_types", pdfTypes);
        json.put("ppt_file_size_limit", pptSizeLimit);
        json.put("ppt_file_allow_types", pptTypes);
        json.put("excel_file_size_limit", excelSizeLimit);
        json.put("excel_file_allow_types", excelTypes);
        json.put("word_file_size_limit", wordSizeLimit);
        json.put("word_file_allow_types", wordTypes);
        putString("file_import_wiki_config", json.toJSONString());
    }

    /**
     * This and getFileConvertLimitInfo both return that raw JSON text, or "" before it is saved.
     */
    public static String getFileConvertLimit() {
        return getString("file_import_wiki_config", "");
    }

    public static String getFileConvertLimitInfo() {
        return getString("file_import_wiki_config", "");
    }

    public static UpdateTimeInfo getUpdateTimeInfo() {
        // Builds a new object on each call; any of the six fields is 0 when its timestamp key was
        // never written.
        UpdateTimeInfo info = new UpdateTimeInfo();
        info.queryUserTime = getLong("timestamp_user", 0L);
        info.teamTime = getLong("timestamp_team", 0L);
        info.blockTime = getLong("timestamp_block", 0L);
        info.friendTime = getLong("timestamp_friend", 0L);
        info.groupTime = getLong("timestamp_group", 0L);
        info.topicTime = getLong("timestamp_topic", 0L);
        return info;
    }

    // ---------------------------------------------------------------- keyed settings

    public static int getDynamicNotifyFlag(String key) {
        // The key is prefixed: key abc reads dynamic_notify_abc, with a default of 0.
        return getInt("dynamic_notify_" + key, 0);
    }

    public static int getNotificationState(String key) {
        // Uses the caller's key as is, with no prefix, and a default of 0.
        return getInt(key, 0);
    }

    /** The general-settings switch, which SettingAPIRouter stores under the bare user id (1 on, 2 off). */
    public static int getGeneralSetting(String uid, int defValue) {
        return getInt(uid, defValue);
    }

    public static int getHomeListStyle(String uid, int defValue) {
        // The key is home_list_style_ plus the uid, kept in the main file rather than the per-user
        // file.
        return getInt("home_list_style_" + uid, defValue);
    }

    /** The spacing saved for the expression panel, or defValue before one is saved. */
    public static int getExpressVerticalSpacing(int defValue) {
        return getInt("express_vertical_spacing", defValue);
    }

    public static int getExpressionVerticalSpacing(int defValue) {
        return getExpressVerticalSpacing(defValue);
    }

    public static long getPinEventSyncTime(String key) {
        // Keeps one sync time per key, prefixed pin_event_sync_; 0 until set.
        return getLong("pin_event_sync_" + key, 0L);
    }

    public static void setPinEventSyncTime(String key, long time) {
        putLong("pin_event_sync_" + key, time);
    }

    public static long getGroupTagFetchDay(boolean zeroTime) {
        // The flag picks one of two independent keys. The value is stored as a long even though
        // the setter takes an int day.
        return getLong(zeroTime ? "group_tag_fetch_day_zero" : "group_tag_fetch_day", 0L);
    }

    public static void setGroupTagFetchDay(int day, boolean zeroTime) {
        // The int day is widened to long before storing, so it matches the getLong read.
        putLong(zeroTime ? "group_tag_fetch_day_zero" : "group_tag_fetch_day", day);
    }

    public static long getTodayJumpedDay(boolean night) {
        // Same layout as the group-tag day: the flag picks one of two keys.
        return getLong(night ? "today_jumped_day_night" : "today_jumped_day", 0L);
    }

    public static void setTodayJumpedDay(int day, boolean night) {
        putLong(night ? "today_jumped_day_night" : "today_jumped_day", day);
    }

    public static boolean hasGroupSetting() {
        // Tests presence only, so a stored false still counts; this tells a never-set value apart
        // from false.
        return prefs().contains("group_setting");
    }

    public static void setGroupSetting(boolean value) {
        putBoolean("group_setting", value);
    }

    public static void markWebviewCacheCleaned() {
        // Writes 1; getWebviewCacheCleanFlag reads it with a default of 0.
        putInt("webview_cache_clean_flag", 1);
    }

    /** True once after the org tables were rebuilt, so the next friend list query fetches all. */
    public static boolean needFullSync() {
        // Read-and-clear: the first call after onOrgTablesRecreated returns true and resets the
        // flag, and later calls return false.
        boolean need = getBoolean("need_full_sync", false);
        if (need) {
            putBoolean("need_full_sync", false);
        }
        return need;
    }

    public static void onOrgTablesRecreated() {
        // Sets the flag and drops the stored department tree version in one edit, so
        // getDeptTreeVersion then returns "".
        prefs().edit().putBoolean("need_full_sync", true).remove("dept_tree_version").apply();
    }

    /** True until setUpgraded(version) has run once. */
    public static boolean needUpgrade(String version) {
        return !getBoolean("upgraded_" + version, false);
    }

    public static void setUpgraded(String version) {
        // Keeps one flag per version string; for example, version v2 uses upgraded_v2, and other
        // versions stay pending.
        putBoolean("upgraded_" + version, true);
    }

    public static void resetGroupAppPreferences() {
        // One editor collects all the removals and applies them once.
        SharedPreferences.Editor editor = prefs().edit();
        // Iterates over a snapshot of the keys. Removals go to the editor, not to the map being
        // walked, so the loop is undisturbed.
        for (String key : prefs().getAll().keySet()) {
            // A plain prefix match: any key that begins with group_app is dropped, whatever
            // follows.
            if (key.startsWith("group_app")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** True the first time only, so the float notification alert is shown once. */
    public static boolean shouldShowFloatNotificationAlert() {
        // The first true also marks the alert as shown, so every later call returns false until
        // the key is removed.
        if (getBoolean("float_notification_alert_shown", false)) {
            return false;
        }
        putBoolean("float_notification_alert_shown", true);
        return true;
    }

    private static int today() {
        // Encodes the local calendar day as one int: year times 1000 plus day of year. For
        // example, day 45 of year Y gives Y*1000+45; days never reach 1000, so no two days
        // collide.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** False on the day the user chose to be reminded later. */
    public static boolean isSecurityAuthRemindDue() {
        // A stored 0 never equals today, so the reminder is due unless it was postponed today; a
        // mark from an earlier day has already expired.
        return getInt("security_auth_remind_later_day", 0) != today();
    }

    public static void setSecurityAuthRemindLater(boolean later) {
        // false writes 0, which makes the reminder due again at once.
        putInt("security_auth_remind_later_day", later ? today() : 0);
    }

    /** What the Flutter side stored, by key. */
    public static Map<String, Object> getFlutterPreference() {
        // Copied into a new map, because the map that getAll returns must not be modified; callers
        // may change the copy freely.
        return new HashMap<>(context().getSharedPreferences(FLUTTER_PREFS_NAME, Context.MODE_PRIVATE).getAll());
    }

    // ---------------------------------------------------------------- named settings

    public static String getAiAssistantInfo() {
        // Reads the same key as getAiAssistantInfoJson below.
        return getString("ai_assistant_info", "");
    }

    public static String getAudioSystemMsgTargets() {
        return getString("audio_system_msg_targets", "");
    }

    public static void setAudioSystemMsgTargets(String value) {
        putString("audio_system_msg_targets", value);
    }

    public static String getBannerUserData() {
        // These banner, strategy and data pairs store raw strings; any parsing is left to the
        // callers.
        return getString("sys_banner_user_data", "");
    }

    public static void setBannerUserData(String value) {
        putString("sys_banner_user_data", value);
    }

    public static String getOpBannerUserData() {
        return getString("op_banner_user_data", "");
    }

    public static void setOpBannerUserData(String value) {
        putString("op_banner_user_data", value);
    }

    public static String getBizStrategyData() {
        return getString("biz_strategy_data", "");
    }

    public static void setBizStrategyData(String value) {
        putString("biz_strategy_data", value);
    }

    public static String getDcClipboard() {
        return getString("dc_clipboard", "");
    }

    public static void setDcClipboard(String value) {
        putString("dc_clipboard", value);
    }

    public static String getMCUserData() {
        return getString("mc_user_data", "");
    }

    public static void setMCUserData(String value) {
        putString("mc_user_data", value);
    }

    public static String getMultiTaskItems() {
        return getString("multi_task_items", "");
    }

    public static void setMultiTaskItems(String value) {
        putString("multi_task_items", value);
    }

    public static String getRestDays() {
        return getString("rest_days", "");
    }

    public static void setRestDays(String value) {
        putString("rest_days", value);
    }

    public static String getTodoResData() {
        return getString("todo_res_data", "");
    }

    public static void setTodoResData(String value) {
        putString("todo_res_data", value);
    }

    public static String getSummarySwitchPref() {
        return getString("summary_switch", "");
    }

    public static void setSummarySwitchPref(String value) {
        putString("summary_switch", value);
    }

    public static String getLoginPage() {
        return getString("login_page", "");
    }

    public static void setLoginPage(String value) {
        putString("login_page", value);
    }

    /** The login page again: the account form keeps its phone or email page where the delegate reads it. */
    public static String getLoginPageTag() {
        return getLoginPage();
    }

    /**
     * Writes login_page through setLoginPage rather than a key of its own.
     */
    public static void setLoginPageTag(String value) {
        setLoginPage(value);
    }

    public static String getHolyCardStatus() {
        // The default is null rather than "", so an absent status can be told apart.
        // clearUserState removes this key.
        return getString("holy_card_status", null);
    }

    public static void setHolyCardStatus(String value) {
        putString("holy_card_status", value);
    }

    public static String getDeptTreeVersion() {
        // onOrgTablesRecreated resets this to "".
        return getString("dept_tree_version", "");
    }

    public static void setDeptTreeVersion(String value) {
        putString("dept_tree_version", value);
    }

    public static String getRichTextPrimarySetting() {
        return getString("rich_text_primary_setting", "");
    }

    public static void setRichTextPrimarySetting(String value) {
        putString("rich_text_primary_setting", value);
    }

    public static String getRichTextSecondarySetting() {
        return getString("rich_text_secondary_setting", "");
    }

    public static void setRichTextSecondarySetting(String value) {
        putString("rich_text_secondary_setting", value);
    }

    public static String getAiAssistantInfoJson() {
        // Reads the same key as getAiAssistantInfo.
        return getString("ai_assistant_info", "");
    }

    public static void setAiAssistantInfoJson(String value) {
        putString("ai_assistant_info", value);
    }

    public static String getBannerConfig() {
        // Written by setSysBanners. getOpBannerConfig and setBanners use the separate op_banners
        // key.
        return getString("sys_banners", "");
    }

    public static void setSysBanners(String value) {
        putString("sys_banners", value);
    }

    public static String getOpBannerConfig() {
        return getString("op_banners", "");
    }

    public static void setBanners(String value) {
        putString("op_banners", value);
    }

    public static String getBotMenuList() {
        return getString("bot_menu_list", "");
    }

    public static void saveBotMenuList(String value) {
        putString("bot_menu_list", value);
    }

    public static String getCalendarUrlPatterns() {
        // Reads calendar_invite_urls, the key that setCalendarInviteUrls writes.
        return getString("calendar_invite_urls", "");
    }

    public static void setCalendarInviteUrls(String value) {
        putString("calendar_invite_urls", value);
    }

    public static String getGroupTagData() {
        return getString("group_tag_data", "");
    }

    public static void saveGroupTagData(String value) {
        putString("group_tag_data", value);
    }

    public static String getUserListString() {
        // clearAccountPreferences removes this key.
        return getString("user_list", "");
    }

    public static void saveUserListString(String value) {
        putString("user_list", value);
    }

    public static String getSavedAppAbi() {
        return getString("app_abi", "");
    }

    public static void saveAppAbi(String value) {
        putString("app_abi", value);
    }

    public static String getLinkCardExcludedUrls() {
        // Reads share_card_blacklist, which setShareCardBlacklist writes.
        return getString("share_card_blacklist", "");
    }

    public static void setShareCardBlacklist(String value) {
        putString("share_card_blacklist", value);
    }

    public static String getLinkRegConfig() {
        // Paired with setWenziLinkConfig under wenzi_link_config.
        return getString("wenzi_link_config", "");
    }

    public static void setWenziLinkConfig(String value) {
        putString("wenzi_link_config", value);
    }

    public static String getServerRecordSettingsJson() {
        // Defaults to {}, so a JSON reader gets an empty object rather than an empty string before
        // anything is stored.
        return getString("voip_show_recording_entry", "{}");
    }

    public static void setVoipShowRecordingEntry(String value) {
        putString("voip_show_recording_entry", value);
    }

    public static String getTaskFlowConfig() {
        // Paired with setTaskflowCard under taskflow_card.
        return getString("taskflow_card", "");
    }

    public static void setTaskflowCard(String value) {
        putString("taskflow_card", value);
    }

    public static String getUrlWhitelistPatterns() {
        // Paired with setRiskUrlWhitelist. isUrlInterceptEnabled reads a separate enable flag.
        return getString("risk_url_whitelist", "");
    }

    public static void setRiskUrlWhitelist(String value) {
        putString("risk_url_whitelist", value);
    }

    public static String getAreaCode() {
        // Paired with setCountryCode under country_code.
        return getString("country_code", "");
    }

    public static String getAuthPassword() {
        return getString("auth_password", "");
    }

    public static String getEnv() {
        // Reads a stored value under env, independent of Constant.ENV; "" until the key is
        // written.
        return getString("env", "");
    }

    public static String getHeadFilterString() {
        return getString("head_filter_string", "");
    }

    public static String getHttpAuthToken() {
        return getString("http_auth_token", "");
    }

    public static String getProxyPassword() {
        return getString("proxy_password", "");
    }

    public static String getIntranetPenetrationRegex() {
        return getString("intranet_penetration_regex", "");
    }

    public static String getIntranetUrlPrefix() {
        return getString("intranet_url_prefix", "");
    }

    public static String getLatestApps() {
        return getString("latest_apps", "");
    }

    public static String getLuckyMoneyTip() {
        return getString("lucky_money_tip", "");
    }

    public static String getLocalUserName() {
        return getString("local_user_name", "");
    }

    public static String getLoginAccountType() {
        // clearLoginInfo removes both login_account_type and login_phone.
        return getString("login_account_type", "");
    }

    public static String getLoginPhone() {
        return getString("login_phone", "");
    }

    public static String getPcHash() {
        return getString("pc_hash", "");
    }

    public static String getServerUrlConfig() {
        return getString("server_url_config", "");
    }

    public static String getServerUrlXml() {
        return getString("server_url_xml", "");
    }

    public static String getUpdateContentUrl() {
        // Reads new_feature_guide_url, which setNewFeatureGuideUrl writes.
        return getString("new_feature_guide_url", "");
    }

    public static String getUpdateLogUrl() {
        return getString("update_log_url", "");
    }

    public static String getWorkFlowTodoNumber() {
        return getString("work_flow_todo_number", "");
    }

    public static String getEacDeviceId() {
        // Reads bind_device_id, which setBindDeviceId writes; it is separate from the id that
        // getDeviceId makes.
        return getString("bind_device_id", "");
    }

    public static String getOldDeviceId() {
        return getString("user_old_device_id", "");
    }

    public static void setCountryCode(String value) {
        putString("country_code", value);
    }

    public static void setAccountCancelFlag(String value) {
        putString("account_cancel_flag", value);
    }

    public static void setAiSummaryTips(String value) {
        putString("ai_summary_tips", value);
    }

    public static void setCheckAiSummary(String value) {
        putString("check_ai_summary", value);
    }

    public static void setCharFilterRule(String value) {
        putString("char_filter_rule", value);
    }

    public static void setElveren(String value) {
        // clearElveren removes this key.
        putString("elveren", value);
    }

    public static void setKnowledgeUrl(String value) {
        putString("knowledge_url", value);
    }

    public static void setNewFeatureGuideUrl(String value) {
        putString("new_feature_guide_url", value);
    }

    public static void setRiskMsg(String value) {
        putString("risk_msg", value);
    }

    public static void setCalendarConfig(String value) {
        putString("calendar_config", value);
    }

    public static void setTodoSettings(String value) {
        putString("todo_settings", value);
    }

    public static void setWikiUrls(String value) {
        putString("wiki_urls", value);
    }

    public static void setBindDeviceId(String value) {
        putString("bind_device_id", value);
    }

    public static void setDeviceFixId(String value) {
        // Overwrites the id that getDeviceId returns; storing an empty string makes the next
        // getDeviceId generate a new one.
        putString("device_fix_id", value);
    }

    public static int getArVersion() {
        // The int settings from here on default to 0 when absent, unless another default is
        // written in the call.
        return getInt("ar_version", 0);
    }

    public static void setArVersion(int value) {
        putInt("ar_version", value);
    }

    public static int getAutoTranslate() {
        return getInt("auto_translate", 0);
    }

    public static void setAutoTranslate(int value) {
        putInt("auto_translate", value);
    }

    public static int getHiboxGuideFlag() {
        return getInt("hibox_guide_flag", 0);
    }

    public static void setHiboxGuideFlag(int value) {
        putInt("hibox_guide_flag", value);
    }

    public static int getHiboxGuideShown() {
        return getInt("hibox_guide_shown", 0);
    }

    public static void setHiboxGuideShown(int value) {
        putInt("hibox_guide_shown", value);
    }

    public static int getHiboxTransferGuideShown() {
        return getInt("hibox_transfer_guide_shown", 0);
    }

    public static void setHiboxTransferGuideShown(int value) {
        putInt("hibox_transfer_guide_shown", value);
    }

    public static int getTransferGuideShown() {
        return getInt("transfer_guide_shown", 0);
    }

    public static void setTransferGuideShown(int value) {
        putInt("transfer_guide_shown", value);
    }

    public static int getTransferGuideState() {
        return getInt("transfer_guide_state", 0);
    }

    public static void setTransferGuideState(int value) {
        putInt("transfer_guide_state", value);
    }

    public static int getTransferHiboxGuideShown() {
        return getInt("transfer_hibox_guide_shown", 0);
    }

    public static void setTransferHiboxGuideShown(int value) {
        putInt("transfer_hibox_guide_shown", value);
    }

    public static int getTransferToHiboxGuide() {
        return getInt("transfer_to_hibox_guide", 0);
    }

    public static void setTransferToHiboxGuide(int value) {
        putInt("transfer_to_hibox_guide", value);
    }

    public static int getMeetingRoomTipsState() {
        return getInt("meeting_room_tips_state", 0);
    }

    public static void setMeetingRoomTipsState(int value) {
        putInt("meeting_room_tips_state", value);
    }

    public static int getRichTextGuideShown() {
        return getInt("rich_text_guide_shown", 0);
    }

    public static void setRichTextGuideShown(int value) {
        putInt("rich_text_guide_shown", value);
    }

    public static int getScopeStorageMigrateCount() {
        return getInt("scope_storage_migrate_count", 0);
    }

    public static void setScopeStorageMigrateCount(int value) {
        putInt("scope_storage_migrate_count", value);
    }

    public static int getSpilSdkConfigVersion() {
        return getInt("spil_sdk_config_version", 0);
    }

    public static void setSpilSdkConfigVersion(int value) {
        putInt("spil_sdk_config_version", value);
    }

    public static int getThemeStyle() {
        // getDarkModeSetting reads this same theme_style key.
        return getInt("theme_style", 0);
    }

    public static void setThemeStyle(int value) {
        putInt("theme_style", value);
    }

    public static int getTranslateCount() {
        return getInt("translate_count", 0);
    }

    public static void setTranslateCount(int value) {
        putInt("translate_count", value);
    }

    public static int getTranslateLanguageIndex() {
        return getInt("translate_language_index", 0);
    }

    public static void setTranslateLanguageIndex(int value) {
        putInt("translate_language_index", value);
    }

    public static int getVipTopType() {
        // clearUserState removes vip_top_type.
        return getInt("vip_top_type", 0);
    }

    public static void setVipTopType(int value) {
        putInt("vip_top_type", value);
    }

    public static int getVoipNet() {
        // getVoipNet, getVoipNetSetting and both of their setters share the voip_net key.
        return getInt("voip_net", 0);
    }

    public static void setVoipNet(int value) {
        putInt("voip_net", value);
    }

    public static int getVoipNetSetting() {
        return getInt("voip_net", 0);
    }

    public static void setVoipNetSetting(int value) {
        putInt("voip_net", value);
    }

    public static int getWorkflowTodoCount() {
        return getInt("workflow_todo_count", 0);
    }

    public static void setWorkflowTodoCount(int value) {
        putInt("workflow_todo_count", value);
    }

    public static int getEappNewCount() {
        // getEappNewCount and getNewEappCount read the same new_eapp_count key, and both setters
        // write it.
        return getInt("new_eapp_count", 0);
    }

    public static void setEappNewCount(int value) {
        putInt("new_eapp_count", value);
    }

    public static int getNewEappCount() {
        return getInt("new_eapp_count", 0);
    }

    public static void setNewEappCount(int value) {
        putInt("new_eapp_count", value);
    }

    public static int getKnowledgeLink() {
        // knowledge_link is shared by getKnowledgeLink, getKnowledgeLinkSetting,
        // getKnowledgeLinkSwitch, setKnowledgeLink and setKnowledgeLinkShow.
        return getInt("knowledge_link", 0);
    }

    public static void setKnowledgeLink(int value) {
        putInt("knowledge_link", value);
    }

    public static int getTaskPreferenceState() {
        return getInt("task_preference_state", 0);
    }

    public static void setTaskPreferenceState(int value) {
        putInt("task_preference_state", value);
    }

    public static int getFriendPageIndex() {
        return getInt("friend_page_index", 0);
    }

    public static void setFriendPageIndex(int value) {
        putInt("friend_page_index", value);
    }

    public static int getChainFingerSwitch() {
        return getInt("chain_finger_switch", 0);
    }

    public static int getDarkModeSetting() {
        return getInt("theme_style", 0);
    }

    public static int getDefaultVideoConfTipsState() {
        return getInt("cal_default_conf_tip_state", 0);
    }

    public static int getGroupSearchServerSwitch() {
        return getInt("group_search_server_switch", 0);
    }

    public static int getMixerSearchSwitch() {
        return getInt("mixer_search_switch", 0);
    }

    public static int getSearchSetting() {
        // Reads unity_search_topic_switch, which setUnitySearchTopicSwitch writes.
        return getInt("unity_search_topic_switch", 0);
    }

    public static int getKnowledgeLinkSetting() {
        return getInt("knowledge_link", 0);
    }

    public static int getKnowledgeLinkSwitch() {
        return getInt("knowledge_link", 0);
    }

    public static int getMaxClickOneMinute() {
        // Defaults to 10 rather than 0.
        return getInt("max_click_one_minute", 10);
    }

    public static int getMultiPathMode() {
        return getInt("multi_path_mode", 0);
    }

    public static int getSingleChoiceSelection() {
        return getInt("single_choice_selection", 0);
    }

    public static int getTranslateSetting() {
        return getInt("translate_setting", 0);
    }

    public static int getTranslateSettingFlag() {
        // Reads auto_translate_flag, a key distinct from the auto_translate key behind
        // getAutoTranslate.
        return getInt("auto_translate_flag", 0);
    }

    public static int getWebviewCacheCleanFlag() {
        return getInt("webview_cache_clean_flag", 0);
    }

    public static int getFlutterMvpAbTest() {
        return getInt("flutter_mvp_ab_test", 0);
    }

    public static int getFlutterMvpUserSetting() {
        // Reads use_flutter_main, which setUseFlutterMain writes.
        return getInt("use_flutter_main", 0);
    }

    public static int getLuckyMoneyMaxNum() {
        // The lucky-money limits have non-zero defaults (100, 200, 20000 and 100), used until the
        // setters below store values.
        return getInt("lucky_money_random_count_limit", 100);
    }

    public static int getLuckyMoneyMaxSingleMoney() {
        return getInt("lucky_money_person_limit", 200);
    }

    public static int getLuckyMoneyMaxTotalMoney() {
        return getInt("lucky_money_total_limit", 20000);
    }

    public static int getLmCountUpLimit() {
        return getInt("lucky_money_like_count_limit", 100);
    }

    public static int getLmAmountUpLimit() {
        // Same key and default as getLuckyMoneyMaxSingleMoney.
        return getInt("lucky_money_person_limit", 200);
    }

    public static void setAutoTranslateFlag(int value) {
        putInt("auto_translate_flag", value);
    }

    public static void setCalDefaultConfTipState(int value) {
        putInt("cal_default_conf_tip_state", value);
    }

    public static void setKnowledgeLinkShow(int value) {
        putInt("knowledge_link", value);
    }

    public static void setUnitySearchTopicSwitch(int value) {
        putInt("unity_search_topic_switch", value);
    }

    public static void setUseFlutterMain(int value) {
        putInt("use_flutter_main", value);
    }

    public static void setF2fActiveTime(int value) {
        putInt("f2f_active_time", value);
    }

    public static void setHchatBatchGetCount(int value) {
        putInt("hchat_batch_get_count", value);
    }

    public static void setHchatListMaxNum(int value) {
        putInt("hchat_list_max_num", value);
    }

    public static void setLoginStatus(int value) {
        putInt("login_status", value);
    }

    public static void setOnlineStatus(int value) {
        putInt("online_status", value);
    }

    public static void setMultiTaskTipsState(int value) {
        putInt("multi_task_tips_state", value);
    }

    public static void setShownTipsFlag(int value) {
        putInt("shown_tips_flag", value);
    }

    public static void setLuckyMoneyTotalLimit(int value) {
        putInt("lucky_money_total_limit", value);
    }

    public static void setLuckyMoneyPersonLimit(int value) {
        putInt("lucky_money_person_limit", value);
    }

    public static void setLuckyMoneyRandomCountLimit(int value) {
        putInt("lucky_money_random_count_limit", value);
    }

    public static void setLuckyMoneyLikeCountLimit(int value) {
        putInt("lucky_money_like_count_limit", value);
    }

    public static void setLuckyMoneyLikePersonMin(int value) {
        putInt("lucky_money_like_person_min", value);
    }

    /**
     * Dividing by 100f avoids integer division: a stored 150 reads 1.5, and the default 1 reads
     * 0.01.
     */
    public static float getLmAmountLimit() {
        // The smallest amount per person of a like lucky money, kept in cents.
        return getInt("lucky_money_like_person_min", 1) / 100f;
    }

    public static long getCorpBaseInfoDay() {
        return getLong("corp_base_info_day", 0L);
    }

    public static void setCorpBaseInfoDay(long value) {
        putLong("corp_base_info_day", value);
    }

    public static long getFinishedTodoSyncTime() {
        return getLong("finished_todo_sync_time", 0L);
    }

    public static void setFinishedTodoSyncTime(long value) {
        putLong("finished_todo_sync_time", value);
    }

    public static long getLastEulerFetchDay() {
        return getLong("last_euler_fetch_day", 0L);
    }

    public static void setLastEulerFetchDay(long value) {
        putLong("last_euler_fetch_day", value);
    }

    public static long getLocalTime() {
        return getLong("local_time", 0L);
    }

    public static void setLocalTime(long value) {
        putLong("local_time", value);
    }

    public static long getPinSessionSyncTime() {
        return getLong("pin_session_sync_time", 0L);
    }

    public static void setPinSessionSyncTime(long value) {
        putLong("pin_session_sync_time", value);
    }

    public static long getPrivacyAgreeTime() {
        // privacy_agree_time is a separate key from user_privacy_agreed_time, which
        // setUserPrivacyAgreedTime writes.
        return getLong("privacy_agree_time", 0L);
    }

    public static void setPrivacyAgreeTime(long value) {
        putLong("privacy_agree_time", value);
    }

    public static long getUnfinishedTodoSyncTime() {
        return getLong("unfinished_todo_sync_time", 0L);
    }

    public static void setUnfinishedTodoSyncTime(long value) {
        putLong("unfinished_todo_sync_time", value);
    }

    public static long getWebviewPreDownloadTime() {
        return getLong("webview_pre_download_time", 0L);
    }

    public static void setWebviewPreDownloadTime(long value) {
        putLong("webview_pre_download_time", value);
    }

    public static long getClipboardImageTime() {
        // Reads last_copy_photo_time, which setLastCopyPhotoTime writes; setLastCopyTime writes a
        // different key.
        return getLong("last_copy_photo_time", 0L);
    }

    public static long getPopupImageTime() {
        return getLong("last_popup_photo_time", 0L);
    }

    public static long getConfigRemindTime() {
        return getLong("config_remind_time", 0L);
    }

    public static long getGroupListTimestamp() {
        return getLong("group_list_timestamp", 0L);
    }

    public static long getMaxOfflineMsgKey() {
        return getLong("max_offline_msg_key", 0L);
    }

    public static long getPreviewSizeLimit() {
        // Written by setFileCoordinatorConfig; 0 before that.
        return getLong("preview_file_size_limit", 0L);
    }

    public static long getRestDayFetchedMonth() {
        // Stored as an int through setRestDayFetchedMonth and widened to long here; reading the
        // key with getLong would throw.
        return getInt("rest_day_fetched_month", 0);
    }

    /** The language chosen in the settings, as an index of the language list; 0 follows the system. */
    public static long getLanguage() {
        // Not kept in the main file: LocaleUtil reads its own file, the one setLanguageIndex
        // writes. getLanguageIndex and getLanguageSetting make the same call.
        return LocaleUtil.getLanguageIndex(context());
    }

    public static long getLanguageIndex() {
        return LocaleUtil.getLanguageIndex(context());
    }

    public static long getLanguageSetting() {
        return LocaleUtil.getLanguageIndex(context());
    }

    public static void setLanguage(int value) {
        setLanguageIndex(value);
    }

    /** Kept where LocaleUtil reads it, so the next start uses the language. */
    public static void setLanguageIndex(int value) {
        // The int is widened and written as a long, using LocaleUtil's own file name and key, so
        // both sides agree on place and type.
        context().getSharedPreferences(LocaleUtil.prefsName, Context.MODE_MULTI_PROCESS).edit()
                .putLong(LocaleUtil.languageIndexKey, value).apply();
    }

    public static void setRestDayFetchedMonth(int value) {
        putInt("rest_day_fetched_month", value);
    }

    public static void setLastCopyPhotoTime(long value) {
        putLong("last_copy_photo_time", value);
    }

    public static void setLastPopupPhotoTime(long value) {
        putLong("last_popup_photo_time", value);
    }

    public static void setLastCopyTime(long value) {
        putLong("last_copy_time", value);
    }

    /**
     * Incremental sync times are separate keys from the full sync times that
     * getFinishedTodoSyncTime and getUnfinishedTodoSyncTime read.
     */
    public static void setFinishedTodoIncrementalSyncTime(long value) {
        putLong("finished_todo_incremental_sync_time", value);
    }

    public static void setUnfinishedTodoIncrementalSyncTime(long value) {
        putLong("unfinished_todo_incremental_sync_time", value);
    }

    public static void setIssueCommandTime(long value) {
        putLong("issue_command_time", value);
    }

    public static void setTaskNoticePullEndTime(long value) {
        putLong("task_notice_pull_end_time", value);
    }

    public static void setTaskNoticePullStartTime(long value) {
        putLong("task_notice_pull_start_time", value);
    }

    public static void setTaskPullEndTime(long value) {
        putLong("task_pull_end_time", value);
    }

    public static void setTaskPullStartTime(long value) {
        putLong("task_pull_start_time", value);
    }

    public static void setTodoLastUpdate(long value) {
        // Writes unfinished_todo_sync_time through setUnfinishedTodoSyncTime rather than a key of
        // its own.
        setUnfinishedTodoSyncTime(value);
    }

    public static void setUpgradeServerTime(long value) {
        putLong("upgrade_server_time", value);
    }

    public static void setUserPrivacyAgreedTime(long value) {
        putLong("user_privacy_agreed_time", value);
    }

    public static void setAutoTranslateUpdateTime(Long value) {
        // A null value stores 0.
        putLong("auto_translate_update_time", value == null ? 0L : value);
    }

    public static boolean isAiAssistantGuidanceShown() {
        return getBoolean("ai_assistant_guidance_shown", false);
    }

    public static void setAiAssistantGuidanceShown(boolean value) {
        putBoolean("ai_assistant_guidance_shown", value);
    }

    public static boolean isCleanCookie() {
        return getBoolean("clean_cookie", false);
    }

    public static void setCleanCookie(boolean value) {
        putBoolean("clean_cookie", value);
    }

    public static boolean isFirstShowAudioPopup() {
        // Defaults to true, so the popup counts as first until it is set false.
        return getBoolean("first_show_audio_popup", true);
    }

    public static void setFirstShowAudioPopup(boolean value) {
        putBoolean("first_show_audio_popup", value);
    }

    public static boolean isGroupLimitAgreed() {
        return getBoolean("group_limit_agreed", false);
    }

    public static void setGroupLimitAgreed(boolean value) {
        putBoolean("group_limit_agreed", value);
    }

    public static boolean isPrivacyAgreed() {
        // privacy_agreed is separate from user_privacy_agreed, which isUserPrivacyAgreed,
        // isPrivacyPolicyAgreed and shouldInitAps read.
        return getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(boolean value) {
        putBoolean("privacy_agreed", value);
    }

    public static boolean isProxyUsable() {
        return getBoolean("proxy_usable", false);
    }

    public static void setProxyUsable(boolean value) {
        putBoolean("proxy_usable", value);
    }

    public static boolean isSearchScopeCollapsed() {
        return getBoolean("search_scope_collapsed", false);
    }

    public static void setSearchScopeCollapsed(boolean value) {
        putBoolean("search_scope_collapsed", value);
    }

    public static boolean isShowGroupSelectGuide() {
        // Defaults to true until it is set false.
        return getBoolean("show_group_select_guide", true);
    }

    public static void setShowGroupSelectGuide(boolean value) {
        putBoolean("show_group_select_guide", value);
    }

    public static boolean isTodoEntranceUpdated() {
        return getBoolean("todo_entrance_updated", false);
    }

    public static void setTodoEntranceUpdated(boolean value) {
        putBoolean("todo_entrance_updated", value);
    }

    public static boolean isTopConvExpanded() {
        return getBoolean("top_conv_expanded", false);
    }

    public static void setTopConvExpanded(boolean value) {
        putBoolean("top_conv_expanded", value);
    }

    public static boolean isUseT7WebView() {
        return getBoolean("use_t7_webview", false);
    }

    public static void setUseT7WebView(boolean value) {
        putBoolean("use_t7_webview", value);
    }

    public static boolean isVideoPlayerEnabled() {
        return getBoolean("video_player_enabled", false);
    }

    public static void setVideoPlayerEnabled(boolean value) {
        putBoolean("video_player_enabled", value);
    }

    public static boolean isPhoneSecurityTipEnabled() {
        return getBoolean("phone_security_tip_enabled", true);
    }

    public static void setPhoneSecurityTipEnabled(boolean value) {
        putBoolean("phone_security_tip_enabled", value);
    }

    public static boolean isProxyEnabled() {
        // Reads the same key as isProxyUsable.
        return getBoolean("proxy_usable", false);
    }

    public static boolean isCorpDomainTrusted() {
        return getBoolean("baidu_domain_pass", false);
    }

    public static boolean isHeadGuideShown() {
        return getBoolean("head_guide_shown", false);
    }

    public static boolean isHiDnsEnabled() {
        return getBoolean("hidns_enabled", false);
    }

    public static boolean isPermissionTipEnabled() {
        // Both permission tips default to true and stay on until their setters store false.
        return getBoolean("need_phone_state_permission_tip", true);
    }

    public static boolean isStoragePermissionTipEnabled() {
        return getBoolean("need_storage_permission_tip", true);
    }

    public static boolean isPresetAccountEnabled() {
        return getBoolean("preset_account_enabled", false);
    }

    public static boolean isSearchScopeAnimated() {
        return getBoolean("search_scope_animated", false);
    }

    public static boolean isShowPhoneContactsEnabled() {
        return getBoolean("baiduer_has_phone_contact", false);
    }

    public static boolean isSimOperatorEnabled() {
        return getBoolean("sim_operator_enabled", false);
    }

    public static boolean isWifiInfoEnabled() {
        return getBoolean("wifi_info_enabled", false);
    }

    public static boolean isUrlInterceptEnabled() {
        return getBoolean("risk_url_whitelist_enabled", false);
    }

    public static boolean isVideoPlayerMute() {
        return getBoolean("video_player_mute", false);
    }

    public static boolean isUserPrivacyAgreed() {
        return getBoolean("user_privacy_agreed", false);
    }

    public static boolean isPrivacyPolicyAgreed() {
        return getBoolean("user_privacy_agreed", false);
    }

    public static boolean shouldInitAps() {
        // True only after user_privacy_agreed has been stored as true, as setUserPrivacyAgreed
        // does.
        return getBoolean("user_privacy_agreed", false);
    }

    public static boolean shouldShowMuteFirstTip() {
        // Defaults to true; setShouldShowMuteFirstTip turns it off.
        return getBoolean("should_show_mute_first_tip", true);
    }

    public static boolean isFeedbackTipsShown() {
        return getBoolean("feedback_tips_shown", false);
    }

    public static boolean isNewIconConfMoreTipClosed() {
        return getBoolean("new_icon_conf_more_tip_closed", false);
    }

    public static boolean isWhiteboardGuideShown() {
        return getBoolean("whiteboard_guide_shown", false);
    }

    public static void setBaiduDomainPass(boolean value) {
        putBoolean("baidu_domain_pass", value);
    }

    public static void setBaiduerHasPhoneContact(boolean value) {
        putBoolean("baiduer_has_phone_contact", value);
    }

    public static void setNeedPhoneStatePermissionTip(boolean value) {
        putBoolean("need_phone_state_permission_tip", value);
    }

    public static void setNeedStoragePermissionTip(boolean value) {
        putBoolean("need_storage_permission_tip", value);
    }

    public static void setRiskUrlWhitelistEnabled(boolean value) {
        putBoolean("risk_url_whitelist_enabled", value);
    }

    public static void setDeviceBindHintEnabled(boolean value) {
        putBoolean("device_bind_hint_enabled", value);
    }

    public static void setFlutterMainClosed(boolean value) {
        putBoolean("flutter_main_closed", value);
    }

    public static void setMainGuideEnabled(boolean value) {
        putBoolean("main_guide_enabled", value);
    }

    public static void setManualLogout(boolean value) {
        // clearAccountPreferences removes both manual_logout and not_first_login.
        putBoolean("manual_logout", value);
    }

    public static void setNotFirstLogin(boolean value) {
        putBoolean("not_first_login", value);
    }

    public static void setOcrGuideShown(boolean value) {
        putBoolean("ocr_guide_shown", value);
    }

    public static void setShouldShowMuteFirstTip(boolean value) {
        putBoolean("should_show_mute_first_tip", value);
    }

    public static void setUserPrivacyAgreed() {
        // Stores true only. The three readers of user_privacy_agreed see it at once, since apply
        // updates memory before the disk write.
        putBoolean("user_privacy_agreed", true);
    }

    public static void setFeedbackTipsShown() {
        putBoolean("feedback_tips_shown", true);
    }

    public static void setNewIconConfMoreTipClosed() {
        putBoolean("new_icon_conf_more_tip_closed", true);
    }

    public static void setWhiteboardGuideShown() {
        // setWhiteboardGuideShown and markWhiteboardGuideShown write the same key, which
        // isWhiteboardGuideShown reads.
        putBoolean("whiteboard_guide_shown", true);
    }

    public static void markWhiteboardGuideShown() {
        putBoolean("whiteboard_guide_shown", true);
    }

    public static void setBeepPushVerifyGuideShown() {
        // Takes no parameter, so this method can only set the flag to true.
        putBoolean("beep_push_verify_guide_shown", true);
    }
}
