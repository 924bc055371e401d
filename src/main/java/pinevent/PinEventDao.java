/*
 * Maps pin event items to rows of the pinevent table and back, and deletes or queries them by uuid
 * or by chat. getInstance gives one DAO per logged-in user id, cached in the inherited instances
 * map, and returns null when there is no user id, so callers must check for null. fromCursor and
 * toContentValues convert between rows and PinEventItem fields by column name. getColumns and
 * getTableName are the overrides that describe the table to BaseDao. Both delete methods run
 * inside a transaction, so an exception rolls back the deletes made in that call.
 */
package pinevent;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.utils.LogUtil;

import app.db.BaseDao;

import java.util.List;
import java.util.Map;

import account2.AccountManager2;

import app.response.PinEventListResponse;

import net.sqlcipher.database.SQLiteDatabase;

public class PinEventDao extends BaseDao<PinEventListResponse.PinEventItem> {
    /**
     * Also the suffix of the per-user key in getInstance, so changing it gives every user a new
     * cache entry.
     */
    public static final String tag = "PinEventDBUtil";
    /**
     * Returned by getColumns; fromCursor finds columns by name, so the order here does not change
     * how rows are read.
     */
    public static final String[] columns = new String[] {
            PinEventColumns.AGENT_ID,
            PinEventColumns.CORP_ID,
            PinEventColumns.AGENT_ID,
            PinEventColumns.CHAT_ID,
            PinEventColumns.CHAT_TYPE,
            PinEventColumns.MSG_DATA_ID,
            PinEventColumns.MSG_DATA,
            PinEventColumns.MSG_DATA_TEMPLATE,
            PinEventColumns.MSG_DATA_TYPE,
            PinEventColumns.MSG_DATA_TAG,
            PinEventColumns.STATUS,
            PinEventColumns.CREATE_TIME,
            PinEventColumns.TIMESTAMP,
            PinEventColumns.UUID,
            PinEventColumns.UPDATE_TIME,
            PinEventColumns.AGENT_NAME
    };

    public PinEventDao(String dbUserId){
        super(dbUserId);
    }

    /**
     * Returns the DAO for the current account, or null when the user id is null or empty;
     * PinEventManager checks for that null before using it.
     */
    public static PinEventDao getInstance(){
        String dbUserId = AccountManager2.getInstance().getUserIdString();
        PinEventDao util = null;
        if (dbUserId != null && !dbUserId.isEmpty()) {
            String className = dbUserId + "_" + tag;
            Map<String, BaseDao<?>> utils = instances;
            // The first lookup takes no lock; the second lookup inside the synchronized block
            // stops two threads that both missed from each creating and storing a DAO for the same
            // key, e.g. "42_PinEventDBUtil" for user id 42.
            util = (PinEventDao) utils.get(className);
            if(util == null){
                synchronized(PinEventDao.class){
                    util = (PinEventDao) utils.get(className);
                    if(util == null){
                        util = new PinEventDao(dbUserId);
                        utils.put(className, util);
                    }
                }
            }
        }

        logNullDbUser(util, dbUserId, tag);
        return util;
    }

    /**
     * 根据uuid主键去删除本地数据库记录
     * @param pinEventList 要删除的事件列表
     */
    public void deleteAll(final List<PinEventListResponse.PinEventItem> pinEventList) {
        // A null or empty list does nothing, and no transaction is opened.
        if (pinEventList == null || pinEventList.size() == 0) {
            return;
        }

        SQLiteDatabase database = getHelper().getDatabase();
        // One transaction covers all the deletes: if any of them throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back the deletes already made in this call.
        database.beginTransaction();
        try {
            for (PinEventListResponse.PinEventItem pinEventItem : pinEventList) {
                // Each item removes the rows whose uuid equals its own; a uuid that matches no row
                // deletes nothing and is not an error.
                String sql = PinEventColumns.UUID + " = ?";
                database.delete(PinEventColumns.TABLE_NAME, sql, new String[] { pinEventItem.uuid });
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.e(tag, "", ex);
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return PinEventColumns.TABLE_NAME;
    }

    @Override
    public PinEventListResponse.PinEventItem fromCursor(Cursor cursor) {
        // Reads each field by name through getColumnIndex, so the cursor must carry every column
        // used here; numeric columns use getLong or getInt to match the item's field types.
        PinEventListResponse.PinEventItem item = new PinEventListResponse.PinEventItem();
        item.corpId = cursor.getLong(cursor.getColumnIndex(PinEventColumns.CORP_ID));
        item.agentId = cursor.getInt(cursor.getColumnIndex(PinEventColumns.AGENT_ID));
        item.chatId = cursor.getLong(cursor.getColumnIndex(PinEventColumns.CHAT_ID));
        item.chatType = cursor.getInt(cursor.getColumnIndex(PinEventColumns.CHAT_TYPE));
        item.msgDataId = cursor.getString(cursor.getColumnIndex(PinEventColumns.MSG_DATA_ID));
        item.msgData = cursor.getString(cursor.getColumnIndex(PinEventColumns.MSG_DATA));
        item.msgDataTemplate = cursor.getString(cursor.getColumnIndex(PinEventColumns.MSG_DATA_TEMPLATE));
        item.msgDataType = cursor.getInt(cursor.getColumnIndex(PinEventColumns.MSG_DATA_TYPE));
        item.msgDataTag = cursor.getString(cursor.getColumnIndex(PinEventColumns.MSG_DATA_TAG));
        item.status = cursor.getInt(cursor.getColumnIndex(PinEventColumns.STATUS));
        item.createTime = cursor.getLong(cursor.getColumnIndex(PinEventColumns.CREATE_TIME));
        item.updateTimeStamp = cursor.getLong(cursor.getColumnIndex(PinEventColumns.TIMESTAMP));
        item.uuid = cursor.getString(cursor.getColumnIndex(PinEventColumns.UUID));
        item.agentName = cursor.getString(cursor.getColumnIndex(PinEventColumns.AGENT_NAME));
        item.updateTime = cursor.getLong(cursor.getColumnIndex(PinEventColumns.UPDATE_TIME));
        return item;
    }

    /**
     * 根据uuid去删除本地的一条记录
     * @param item 要删除的事件, 为null时直接返回true
     * @return 操作是否成功
     */
    public boolean delete2(PinEventListResponse.PinEventItem item) {
        if (item == null) {
            return true;
        }

        // Stays true unless the delete throws; deleting zero rows, because no row has this uuid,
        // still reports success.
        boolean result = true;
        SQLiteDatabase database = getHelper().getDatabase();
        // The transaction means that a thrown exception leaves the table unchanged before false is
        // returned.
        database.beginTransaction();
        try {
            String sql = PinEventColumns.UUID + " = ?";
            database.delete(PinEventColumns.TABLE_NAME, sql, new String[] { item.uuid });
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            result = false;
            LogUtil.e(tag, "", ex);
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public ContentValues toContentValues(
            PinEventListResponse.PinEventItem pinEventItem) {
        // Uses the same column-to-field pairing that fromCursor reads, so writing an item and
        // reading its row back gives the same field values.
        ContentValues cv = new ContentValues();
        cv.put(PinEventColumns.AGENT_ID, pinEventItem.agentId);
        cv.put(PinEventColumns.CORP_ID, pinEventItem.corpId);
        cv.put(PinEventColumns.AGENT_ID, pinEventItem.agentId);
        cv.put(PinEventColumns.CHAT_ID, pinEventItem.chatId);
        cv.put(PinEventColumns.CHAT_TYPE, pinEventItem.chatType);
        cv.put(PinEventColumns.MSG_DATA_ID, pinEventItem.msgDataId);
        cv.put(PinEventColumns.MSG_DATA, pinEventItem.msgData);
        cv.put(PinEventColumns.MSG_DATA_TEMPLATE, pinEventItem.msgDataTemplate);
        cv.put(PinEventColumns.MSG_DATA_TYPE, pinEventItem.msgDataType);
        cv.put(PinEventColumns.MSG_DATA_TAG, pinEventItem.msgDataTag);
        cv.put(PinEventColumns.STATUS, pinEventItem.status);
        cv.put(PinEventColumns.CREATE_TIME, pinEventItem.createTime);
        cv.put(PinEventColumns.TIMESTAMP, pinEventItem.updateTimeStamp);
        cv.put(PinEventColumns.UUID, pinEventItem.uuid);
        cv.put(PinEventColumns.AGENT_NAME, pinEventItem.agentName);
        cv.put(PinEventColumns.UPDATE_TIME, pinEventItem.updateTime);
        return cv;
    }

    /**
     * 查询特定群聊中包含的pin事件
     * @param chatId -当前群的唯一id
     * @param chatType -当前群的类型
     * @return 模板为NORMAL的事件列表
     */
    public List<PinEventListResponse.PinEventItem> queryNormalByChat(long chatId, int chatType) {
        // Matches only rows with this exact chat id and chat type whose template is the literal
        // NORMAL, the same test getPinEvents applies to the memory cache.
        String selection = PinEventColumns.CHAT_ID + " = ? AND " + PinEventColumns.CHAT_TYPE + " = ? AND " + PinEventColumns.MSG_DATA_TEMPLATE + " = ?";
        // All three values are bound as strings, so chatId 1001 and chatType 2 become "1001" and
        // "2".
        String[] selectionArgs = new String[] { Long.toString(chatId), Integer.toString(chatType), "NORMAL"};
        return listWhere(selection, selectionArgs, null);
    }

}
