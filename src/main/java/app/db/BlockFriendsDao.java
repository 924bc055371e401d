/*
 * Stores blocked im ids as one-column rows in block_friends, with one cached instance per
 * signed-in user. Rows convert to and from bare Long values. isBlocked asks for at most one match,
 * and replaceAll2 rewrites the whole table inside one transaction.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.utils.LogUtil;

import java.util.List;

import account2.AccountManager2;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Data Access Object for table block_friends
 */
public class BlockFriendsDao extends BaseDao<Long> {
    public static final String TAG = "BlockFriendsDBUtil";

    public static final String TABLE_NAME = BlockFriendsColumns.TABLE_NAME;

    public static final String[] COLUMNS = { BlockFriendsColumns.IM_ID };
    
    public BlockFriendsDao(String userId) {
        super(userId);
    }

    /**
     * Returns null without a signed-in user. Otherwise it reuses or creates, under the class lock,
     * the instance keyed by user id plus TAG.
     */
    public static BlockFriendsDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        BlockFriendsDao instance = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_" + TAG;
            instance = (BlockFriendsDao) instances.get(key);
            if (instance == null) {
                synchronized (BlockFriendsDao.class) {
                    instance = (BlockFriendsDao) instances.get(key);
                    if (instance == null) {
                        instance = new BlockFriendsDao(userId);
                        instances.put(key, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, userId, TAG);
        return instance;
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
    public Long fromCursor(Cursor cursor) {
        // Reads the im_id column by name through BaseDao's getLong helper.
        return getLong(cursor, BlockFriendsColumns.IM_ID);
    }

    @Override
    public ContentValues toContentValues(Long data) {
        ContentValues values = new ContentValues();
        values.put(BlockFriendsColumns.IM_ID, data);
        return values;
    }

    /**
     * Takes an int, so ids outside int range can't be queried here, whereas isBlocked takes a
     * long. Every returned element equals imId.
     */
    public List<Long> findByImId(int imId) {
        String selection = BlockFriendsColumns.IM_ID + "=?";
        String[] selectionArgs = { String.valueOf(imId) };
        return listWhere(selection, selectionArgs, null);
    }

    public boolean isBlocked(long imId) {
        // The "1" limit caps the result at one row, and moveToFirst is true only if a match
        // exists. A null cursor yields false.
        Cursor cursor = queryWhereOrder(BlockFriendsColumns.IM_ID + "=?", new String[] { String.valueOf(imId) }, null, "1");
        boolean isBlocked = false;
        if (cursor != null) {
            isBlocked = cursor.moveToFirst();
            closeCursor(cursor);
        }
        return isBlocked;
    }

    /**
     * The delete and inserts share one transaction. If an exception occurs,
     * setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows stay and
     * false is returned. An empty list clears the table, and a null list fails inside the try and
     * returns false.
     */
    public boolean replaceAll2(List<Long> data) {
        boolean isComplete = true;
        SQLiteDatabase db = getHelper().getDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            for (Long imId : data) {
                db.insert(getTableName(), null, toContentValues(imId));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "insert values error!", e);
            isComplete = false;
        } finally {
            db.endTransaction();
        }
        return isComplete;
    }
}
