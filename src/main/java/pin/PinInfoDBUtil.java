/*
 * Keeps pin_info rows for the signed-in account, looked up by chat id and chat type together.
 * getInstance hands out one instance per user id from the shared instances map. The BaseDao hooks
 * (table name, projection, fromCursor, toContentValues) map rows to PinInfoEntity and back.
 * saveOrUpdate looks the chat's row up first, then either overwrites its label and unread fields
 * in place or inserts a new row, so callers need not know whether the chat was stored before.
 */
package pin;

import static pin.PinInfoColumns.*;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;

import app.db.BaseDao;

import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.utils.LogUtil;

public class PinInfoDBUtil extends BaseDao<PinInfoEntity> {

    public static final String TAG = "PinInfoDBUtil";

    /**
     * Projection handed to BaseDao through getColumns; fromCursor reads each of these by name, so
     * every column it reads must stay in this list.
     */
    public static final String[] COLUMNS = {
            ID,
            CHAT_ID,
            CHAT_TYPE,
            UNREAD_COUNT,
            LAST_READ,
            MAX_LABEL_TIMESTAMP,
            LABEL_MD5,
            LABEL_TIMESTAMP
        };

    public PinInfoDBUtil(String userId) {
        super(userId);
    }

    /**
     * Returns null when there is no user id. Otherwise it caches one instance per user under a key
     * such as "42_PinInfoDBUtil" for user id 42, so a different account gets a different DAO.
     */
    public static PinInfoDBUtil getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        PinInfoDBUtil dbUser = null;
        if(null != userId && !userId.isEmpty()){
            String key = userId + "_" + PinInfoDBUtil.class.getSimpleName();
            //快速从缓存中获取PinInfoDBUtil实例
            dbUser = (PinInfoDBUtil) instances.get(key);
            if(null == dbUser){
                synchronized (PinInfoDBUtil.class){
                    // Re-read under the class lock, so a thread that waited here uses the instance
                    // another thread just stored instead of creating a second one.
                    dbUser = (PinInfoDBUtil) instances.get(key);
                    if(null == dbUser){
                        dbUser = new PinInfoDBUtil(userId);
                        instances.put(key, dbUser);
                    }
                }
            }
        }
        logNullDbUser(dbUser, userId, PinInfoDBUtil.class.getSimpleName());
        return dbUser;
    }

    @Override
    public String getTableName() {
        return PinInfoColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public PinInfoEntity fromCursor(Cursor cursor) {
        PinInfoEntity entity = new PinInfoEntity();
        entity.setEntityId(cursor.getInt(cursor.getColumnIndex(ID)));
        entity.setChatId(cursor.getLong(cursor.getColumnIndex(CHAT_ID)));
        entity.setChatType(cursor.getInt(cursor.getColumnIndex(CHAT_TYPE)));
        entity.setUnreadCount(cursor.getInt(cursor.getColumnIndex(UNREAD_COUNT)));
        entity.setLastRead(cursor.getLong(cursor.getColumnIndex(LAST_READ)));
        entity.setMaxLabelTimestamp(cursor.getLong(cursor.getColumnIndex(MAX_LABEL_TIMESTAMP)));
        entity.setLabelMd5(cursor.getString(cursor.getColumnIndex(LABEL_MD5)));
        entity.setLabelTimestamp(cursor.getLong(cursor.getColumnIndex(LABEL_TIMESTAMP)));

        return entity;
    }

    @Override
    public ContentValues toContentValues(PinInfoEntity entity) {
        ContentValues values = new ContentValues();
        // An id of -1 or below leaves _id out of the values, so such an entity is written without
        // an explicit id.
        if(entity.getEntityId()>-1) {
            values.put(ID, entity.getEntityId());
        }
        values.put(CHAT_ID, entity.getChatId());
        values.put(CHAT_TYPE, entity.getChatType());
        values.put(UNREAD_COUNT, entity.getUnreadCount());
        values.put(LAST_READ, entity.getLastRead());
        values.put(MAX_LABEL_TIMESTAMP, entity.getMaxLabelTimestamp());
        values.put(LABEL_MD5, entity.getLabelMd5());
        values.put(LABEL_TIMESTAMP, entity.getLabelTimestamp());
        return values;
    }
    public void deleteByChat(long chatId, int chatType){
        LogUtil.d(TAG, "deletePinInfo: "+chatId +" "+chatType);
        deleteWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=?", new String[]{String.valueOf(chatId), String.valueOf(chatType)});
    }

    public PinInfoEntity queryByChat(long chatId, int chatType){
        return findFirstBySelection(CHAT_ID + "=? AND " + CHAT_TYPE + "=?", new String[]{String.valueOf(chatId), String.valueOf(chatType)});
    }

    /**
     * Matches on chat id and chat type only. When a row exists, it keeps its own _id and chat
     * keys, takes the five label and unread fields from newEntity, and is updated by id. Otherwise
     * newEntity is inserted as given.
     */
    public void saveOrUpdate(PinInfoEntity newEntity) {
        PinInfoEntity dbEntity = queryByChat(newEntity.getChatId(), newEntity.getChatType());
        if(null != dbEntity){
            dbEntity.setLabelMd5(newEntity.getLabelMd5());
            dbEntity.setLastRead(newEntity.getLastRead());
            dbEntity.setLabelTimestamp(newEntity.getLabelTimestamp());
            dbEntity.setMaxLabelTimestamp(newEntity.getMaxLabelTimestamp());
            dbEntity.setUnreadCount(newEntity.getUnreadCount());
            updateEntityById(dbEntity, dbEntity.getEntityId());
        } else {
            insertEntity(newEntity);
        }
    }
}
