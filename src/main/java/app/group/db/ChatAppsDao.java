/*
 * Maps ChatApps objects to rows of the chat_apps table, keyed by chat id plus chat type, and keeps
 * the GroupAppLogic cache in step with them. One instance per signed-in user is held in BaseDao's
 * shared instance map. Write paths hand the entity to the cache before the BaseDao call, so the
 * cache changes even when the database call fails. Reads cache what they load, and deleteChatApps
 * drops the cache entry after its database attempt.
 */
package app.group.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import account2.AccountManager2;

import app.cache2.GroupAppLogic;
import app.db.BaseDao;

import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.utils.LogUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ChatAppsDao extends BaseDao<ChatApps> {


    public static final String TAG = "ChatAppsDBUtil";

    public static final String[] COLUMNS = {
            ChatAppsColumns.COLUMN_CHAT_ID,
            ChatAppsColumns.COLUMN_CHAT_TYPE,
            ChatAppsColumns.COLUMN_APP_INFO,
    };

    /**
     * Returns the DAO for the current user, or null when there is no user id. The map key is the
     * user id plus TAG, e.g. "42_ChatAppsDBUtil", so DAOs of different types and users share one
     * map. The second lookup inside the lock stops two threads from both creating an instance.
     */
    public static ChatAppsDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        ChatAppsDao instance = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_" + TAG;
            Map instances = BaseDao.instances;
            instance = (ChatAppsDao) instances.get(key);
            if (instance == null) {
                synchronized (ChatAppsDao.class) {
                    instance = (ChatAppsDao) instances.get(key);
                    if (instance == null) {
                        instance = new ChatAppsDao(userId);
                        instances.put(key, instance);
                    }
                }
            }
        }
        BaseDao.logNullDbUser(instance, userId, TAG);
        return instance;
    }

    public ChatAppsDao(String userId) {
        super(userId);
    }

    @Override
    public String getTableName() {
        return ChatAppsColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    /**
     * Reads columns by name, so the query's column order does not matter; app_info is kept as the
     * raw string.
     */
    @Override
    public ChatApps fromCursor(Cursor cursor) {
        ChatApps chatApps = new ChatApps();
        chatApps.setChatId(cursor.getLong(cursor.getColumnIndex(ChatAppsColumns.COLUMN_CHAT_ID)));
        chatApps.setChatType(cursor.getInt(cursor.getColumnIndex(ChatAppsColumns.COLUMN_CHAT_TYPE)));
        chatApps.setApps(cursor.getString(cursor.getColumnIndex(ChatAppsColumns.COLUMN_APP_INFO)));
        return chatApps;
    }

    /**
     * Caches every entity before the batch write, so the cache holds them even if the write fails.
     */
    @Override
    public void replaceAll(List<ChatApps> entities) {
        for (ChatApps chatApps : entities) {
            GroupAppLogic.getInstance().cacheChatApps(chatApps.getChatId(), chatApps.getChatType(), chatApps);
        }
        super.replaceAll(entities);
    }

    /**
     * Returns true only when at least one row matched both chat id and type. A chat id of 0
     * returns false without touching database or cache; errors are logged and give false.
     */
    public boolean deleteChatApps(long chatId, int chatType) {
        boolean b = false;
        if (chatId == 0) {
            return b;
        }
        try {
            int result = getHelper().getDatabase().delete(getTableName(), "chat_id = ? AND chat_type = ?",
                    new String[]{String.valueOf(chatId), String.valueOf(chatType)});
            b = result > 0;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // Runs whether or not the delete succeeded, so the cache entry is dropped even when no row
        // matched or the delete threw.
        GroupAppLogic.getInstance().removeChatApps(chatId, chatType);
        return b;
    }

    public ChatApps getChatApps(long chatId, int chatType) {
        // Both chat id and chat type must match; whatever findFirstOrdered returns is passed to
        // the cache without a null check.
        ChatApps queryResult = findFirstOrdered(" chat_id = ? AND chat_type = ?", new String[]{String.valueOf(chatId), String.valueOf(chatType)}, null);
        GroupAppLogic.getInstance().cacheChatApps(chatId, chatType, queryResult);
        return queryResult;
    }

    public List<ChatApps> getChatAppsByIds(Collection<Long> ids) {
        // Filters on chat_id only, so rows of every chat type with those ids come back; ids [5, 9]
        // give "in (5,9)".
        List<ChatApps> chatApps = listFromCursor(rawQuery2("Select * from " + ChatAppsColumns.TABLE_NAME + " where " + ChatAppsColumns.COLUMN_CHAT_ID + " in (" + TextUtils.join(",", ids) + ")", null));
        GroupAppLogic.getInstance().putChatAppsToCache(chatApps);
        return chatApps;
    }

    @Override
    public ContentValues toContentValues(ChatApps chatApps) {
        ContentValues values = new ContentValues();
        values.put(ChatAppsColumns.COLUMN_CHAT_ID, chatApps.getChatId());
        values.put(ChatAppsColumns.COLUMN_CHAT_TYPE, chatApps.getChatType());
        values.put(ChatAppsColumns.COLUMN_APP_INFO, chatApps.getApps());
        return values;
    }

    @Override
    public boolean replaceEntity(ChatApps entity) {
        GroupAppLogic.getInstance().cacheChatApps(entity.getChatId(), entity.getChatType(), entity);
        return super.replaceEntity(entity);
    }

    /**
     * Matches on chat id and type; the cache is updated before the UPDATE runs, so it holds the
     * new value even if no row matched.
     */
    public boolean updateChatApps(ChatApps chatApps) {
        ContentValues values = toContentValues(chatApps);
        String[] args = {String.valueOf(chatApps.getChatId()), String.valueOf(chatApps.getChatType())};
        LogUtil.d(TAG, "update: chat_id=? and chat_type=?" + ":" + Arrays.toString(args));
        GroupAppLogic.getInstance().cacheChatApps(chatApps.getChatId(), chatApps.getChatType(), chatApps);
        return updateWhere(values, ChatAppsColumns.COLUMN_CHAT_ID + "=? and " + ChatAppsColumns.COLUMN_CHAT_TYPE + "=?", args);
    }

    @Override
    public boolean updateEntityById(ChatApps entity, long id) {
        GroupAppLogic.getInstance().cacheChatApps(entity.getChatId(), entity.getChatType(), entity);
        return super.updateEntityById(entity, id);
    }
}
