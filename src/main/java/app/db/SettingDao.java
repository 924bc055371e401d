/*
 * Reads and writes the user's app settings, kept as the row with _id 1 in the setting table,
 * through one cached instance per signed-in user. Each toggle writes 0 or 1 into one column
 * through updateSetting, and most then read the row back with getSetting. Positions in COLUMNS tie
 * each column to a Settings2 field, and several column names differ from their field names.
 * setAiSummary and setUnreadSummarySwitch also push the change to conversation data or other
 * logic.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.logic.AiSummaryLogic;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Data Access Object for table setting
 */
public class SettingDao extends BaseDao<Settings2> {
    public static final String TAG = "SettingDBUtil";

    public static final String TABLE_NAME = "setting";

    public static final int VERSION = 1;

    /** The reply remind switch has no column; it is kept in the user's preferences under this key. */
    public static final String KEY_REPLY_REMIND = "reply_remind_switcher";

    /**
     * Positions matter because fromCursor, toContentValues and the toggles address columns by
     * index; inserting a name shifts every mapping. For example, 4 sync_conversation maps to
     * notificationBadge, 5 sync_message to vibrateOnly, 8 use_group_assistant to previewEnabled,
     * and 11 aiSummary to collectSummaryMessage.
     */
    public static final String[] COLUMNS = { "_id", "sound", "shock",
            "push_message", "sync_conversation", "sync_message",
            "multipeer_online", "show_detail", "use_group_assistant",
            "unread_summary_switch", "group_chat_tabs_switch", "aiSummary" };
    
    public SettingDao(String userId) {
        super(userId);
    }

    /**
     * Returns null without a signed-in user. Otherwise it reuses or creates, under the class lock,
     * the instance keyed by user id plus TAG.
     */
    public static SettingDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        SettingDao instance = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_" + TAG;
            instance = (SettingDao) instances.get(key);
            if (instance == null) {
                synchronized (SettingDao.class) {
                    instance = (SettingDao) instances.get(key);
                    if (instance == null) {
                        instance = new SettingDao(userId);
                        instances.put(key, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, userId, TAG);
        return instance;
    }

    public void ensureDatabase() {
        // The database returned by getDatabase is dropped; the call is made only for what
        // obtaining it does.
        getHelper().getDatabase();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public Settings2 fromCursor(Cursor cursor) {
    	LogUtil.d(TAG,"======>create()");
        Settings2 setting = new Settings2();
        // Index 0 (_id) is not mapped to any field; each flag is read by column name through
        // getBoolean.
        setting.sound = getBoolean(cursor, COLUMNS[1]);
        setting.shock = getBoolean(cursor, COLUMNS[2]);
        setting.push = getBoolean(cursor, COLUMNS[3]);
        setting.notificationBadge = getBoolean(cursor, COLUMNS[4]);
        setting.vibrateOnly = getBoolean(cursor, COLUMNS[5]);
        setting.multipeerOnline = getBoolean(cursor, COLUMNS[6]);
        setting.showDetail = getBoolean(cursor, COLUMNS[7]);
        setting.previewEnabled = getBoolean(cursor, COLUMNS[8]);
        setting.unreadSummarySwitch = getBoolean(cursor, COLUMNS[9]);
        setting.groupChatTabsSwitch = getBoolean(cursor, COLUMNS[10]);
        setting.collectSummaryMessage = getBoolean(cursor, COLUMNS[11]);
        LogUtil.d(TAG,"settins is "+setting);
        return setting;
    }

    @Override
    public ContentValues toContentValues(Settings2 data) {
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 or 0, and _id is left out, so the row id is never written from
        // the entity.
        values.put(COLUMNS[1], data.sound ? 1 : 0);
        values.put(COLUMNS[2], data.shock ? 1 : 0);
        values.put(COLUMNS[3], data.push ? 1 : 0);
        values.put(COLUMNS[4], data.notificationBadge ? 1 : 0);
        values.put(COLUMNS[5], data.vibrateOnly ? 1 : 0);
        values.put(COLUMNS[6], data.multipeerOnline ? 1 : 0);
        values.put(COLUMNS[7], data.showDetail ? 1 : 0);
        values.put(COLUMNS[8], data.previewEnabled ? 1 : 0);
        values.put(COLUMNS[9], data.unreadSummarySwitch ? 1 : 0);
        values.put(COLUMNS[10], data.groupChatTabsSwitch ? 1 : 0);
        values.put(COLUMNS[11], data.collectSummaryMessage ? 1 : 0);
        return values;
    }

    public Settings2 getSetting() {
        // The settings row is addressed as id 1 both here and in updateSetting. A missing row
        // gives whatever getById returns, which isSyncMessageEnabled treats as disabled when it is
        // null.
        return getById(1L);
    }

    public final void updateSetting(final String columnName, final int value) {
        StringBuilder sbStr = new StringBuilder();
        // For example, "sound" with 0 builds "update setting SET sound = 0 WHERE _id =  1".
        // columnName is spliced into the SQL as given, so callers pass a name from COLUMNS.
        // execSql's result is ignored, so a failed write is not reported and the toggles then
        // return the unchanged row.
        sbStr.append("update ").append(getTableName()).append(" SET ").append(columnName).append(" = ").append(value)
                .append(" WHERE ").append(COLUMNS[0]).append(" =  ").append(1);
        execSql(sbStr.toString());
    }

    /**
     * Each enable and disable pair writes one column and re-reads the full row, so the result
     * reflects what is stored rather than what was requested.
     */
    public Settings2 disableSound() {
        updateSetting(COLUMNS[1], 0);
        return getSetting();
    }

    public Settings2 enableSound() {
        updateSetting(COLUMNS[1], 1);
        return getSetting();
    }

    public Settings2 disableShock() {
        updateSetting(COLUMNS[2], 0);
        return getSetting();
    }

    public Settings2 enableShock() {
        updateSetting(COLUMNS[2], 1);
        return getSetting();
    }

    public Settings2 disablePushMessage() {
        updateSetting(COLUMNS[3], 0);
        return getSetting();
    }

    public Settings2 enablePushMessage() {
        updateSetting(COLUMNS[3], 1);
        return getSetting();
    }

    public Settings2 disableSyncConversation() {
        updateSetting(COLUMNS[4], 0);
        return getSetting();
    }
    
    public Settings2 enableSyncConversation() {
        updateSetting(COLUMNS[4], 1);
        return getSetting();
    }
    
    /**
     * sync_message (index 5) is read into Settings2.vibrateOnly; false when the row is missing.
     */
    public boolean isSyncMessageEnabled() {
        Settings2 setting = getSetting();
        return setting != null && setting.vibrateOnly;
    }

    public Settings2 disableSyncMessage() {
        updateSetting(COLUMNS[5], 0);
        return getSetting();
    }
    
    public Settings2 enableSyncMessage() {
        updateSetting(COLUMNS[5], 1);
        return getSetting();
    }

    public Settings2 disableMultipeerOnline() {
        updateSetting(COLUMNS[6], 0);
        return getSetting();
    }

    public Settings2 enableMultipeerOnline() {
        updateSetting(COLUMNS[6], 1);
        return getSetting();
    }

    public Settings2 disableShowDetail() {
        updateSetting(COLUMNS[7], 0);
        return getSetting();
    }

    public Settings2 enableShowDetail() {
        updateSetting(COLUMNS[7], 1);
        return getSetting();
    }

    /**
     * Touches only the user preference under KEY_REPLY_REMIND; no table is written.
     */
    public void setReplyRemind(boolean enabled) {
        PreferenceUtil.setUserBoolean(KEY_REPLY_REMIND, enabled);
    }

    public Settings2 setAiSummary(boolean enable) {
        // Writes use_group_assistant (index 8, the previewEnabled field), not the aiSummary
        // column. Conversation rows whose msg_type is 1001 then get effective 1 or 0 and
        // group_assistant_status 0 or -1; for example, false gives 0 and -1. The conversation
        // cache is updated last, before the row is re-read.
        updateSetting(COLUMNS[8], enable ? 1: 0);
        ContentValues v = new ContentValues();
        v.put("effective", enable ? 1 : 0);
        v.put("group_assistant_status", enable ? 0 : -1);
        ConversationDBUtil.getInstance().updateWithArgs(v, "msg_type=?",
                new String[] { String.valueOf(1001) });
        ConversationCache.getInstance().setGroupAssistantEnabled(enable);
        return getSetting();
    }
    
    public void setUnreadSummarySwitch(boolean enabled) {
        // The column is written first, then AiSummaryLogic is told; nothing is returned.
        updateSetting(COLUMNS[9], enabled ? 1: 0);
        AiSummaryLogic.getInstance().setEnabled(enabled);
    }

    public void setGroupChatTabsSwitch(boolean enabled) {
        updateSetting(COLUMNS[10], enabled ? 1: 0);
    }

    public boolean clearMovieAndCloudFiles() {
        // Both deletes share one transaction. If either throws, endTransaction rolls both back and
        // the exception propagates, so the method returns true whenever it returns at all.
        SQLiteDatabase db = getHelper().getDatabase();
        try {
            db.beginTransaction();
            db.delete("movie_play", null, null);
            db.delete("cloud_file", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return true;
    }

    public void setAiSummaryEnabled(boolean enabled) {
        // Writes the aiSummary column (index 11, read into collectSummaryMessage), separate from
        // the column setAiSummary changes.
        updateSetting(COLUMNS[11], enabled ? 1 : 0);
    }
}
