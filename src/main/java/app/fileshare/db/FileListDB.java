/*
 * Stores file transfer rows in the per-user file_list table and maps them to and from StateData.
 * getInstance caches one DAO per user in the inherited instances map, keyed by user id plus TAG.
 * fromCursor and toContentValues pair each column with a StateData property, and the query, delete
 * and update methods build selections over fid, md5, gid and status and pass them to BaseDao
 * helpers. Status 3 marks completed rows in these queries.
 */
package app.fileshare.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import account2.AccountManager2;

import app.db.BaseDao;
import app.db.SecureDbHelper;
import app.model3.StateData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 与file_list相关的db操作
 *
 */
public class FileListDB extends BaseDao<StateData> {
    /**
     * Also forms the suffix of the per-user cache key, e.g. user 42 maps to 42_FileListDBUtil.
     */
    public static final String TAG = "FileListDBUtil";

    /**
     * Holds every FileListColumns name; fromCursor looks columns up by name, so the order here
     * does not affect the mapping.
     */
    public static final String[] columns = {
            FileListColumns.ID,
            FileListColumns.FID,
            FileListColumns.PATH,
            FileListColumns.NAME,
            FileListColumns.SUFFIX,
            FileListColumns.FROM_IMID,
            FileListColumns.TO_IMID,
            FileListColumns.GID,
            FileListColumns.STATUS,
            FileListColumns.MD5,
            FileListColumns.BMD5,
            FileListColumns.MSG_ID,
            FileListColumns.OP_TYPE,
            FileListColumns.TARGET_TYPE,
            FileListColumns.TIME,
            FileListColumns.SIZE,
            FileListColumns.UPLOAD_USER_NAME,
            FileListColumns.TRANSACTION_ID,
            FileListColumns.DOWNLOAD_URL,
            FileListColumns.THUMBNAIL_URL,
            FileListColumns.PROGRESS,
            FileListColumns.AUTHORITY,
            FileListColumns.VERSION,
            FileListColumns.CATEGORY

    };

    public static FileListDB getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        FileListDB instance = null;
        // A null or empty user id skips the cache and returns null, after logNullDbUser is given
        // the null instance.
        if (null != userId && !userId.isEmpty()) {
            String key = userId + "_" + TAG;
            // The first lookup is unlocked; the second, inside the class lock, keeps two threads
            // from each creating and storing a DAO for the same key.
            instance = (FileListDB) instances.get(key);
            if (null == instance) {
                synchronized (FileListDB.class) {
                    instance = (FileListDB) instances.get(key);
                    if (null == instance) {
                        instance = new FileListDB(userId);
                        instances.put(key, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, userId, TAG);
        return instance;
    }

    public FileListDB(String userId) {
        super(userId);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return FileListColumns.TABLE_NAME;
    }


    @Override
    public StateData fromCursor(Cursor cursor) {
        // A null cursor yields null; otherwise the cursor must contain every column read below,
        // since getColumnIndex returns -1 for a missing one.
        if (null == cursor) {
            return null;
        }
        StateData item = new StateData();
        // The column-to-property pairing matches toContentValues, so a row written by insertItem
        // reads back into the same StateData fields: fid lives in title, status in level, gid in
        // expireTime.
        item.setTitle(cursor.getString(cursor.getColumnIndex(FileListColumns.FID)));
        item.setSubtitle(cursor.getString(cursor.getColumnIndex(FileListColumns.PATH)));
        item.setAuthor(cursor.getString(cursor.getColumnIndex(FileListColumns.NAME)));
        item.setContent(cursor.getString(cursor.getColumnIndex(FileListColumns.SUFFIX)));
        // Id, time and size columns are read as long; status, type, transaction and progress
        // columns as int.
        item.setTimestamp(cursor.getLong(cursor.getColumnIndex(FileListColumns.FROM_IMID)));
        item.setBaseTime(cursor.getLong(cursor.getColumnIndex(FileListColumns.TO_IMID)));
        item.setExpireTime(cursor.getLong(cursor.getColumnIndex(FileListColumns.GID)));
        item.setLevel(cursor.getInt(cursor.getColumnIndex(FileListColumns.STATUS)));
        item.setUrl(cursor.getString(cursor.getColumnIndex(FileListColumns.MD5)));
        item.setLabel(cursor.getString(cursor.getColumnIndex(FileListColumns.BMD5)));
        item.setToken(cursor.getString(cursor.getColumnIndex(FileListColumns.MSG_ID)));
        item.setCount(cursor.getInt(cursor.getColumnIndex(FileListColumns.OP_TYPE)));
        item.setTotal(cursor.getInt(cursor.getColumnIndex(FileListColumns.TARGET_TYPE)));
        item.setSequence(cursor.getLong(cursor.getColumnIndex(FileListColumns.TIME)));
        item.setOffset(cursor.getLong(cursor.getColumnIndex(FileListColumns.SIZE)));
        item.setPath(cursor.getString(cursor.getColumnIndex(FileListColumns.UPLOAD_USER_NAME)));
        item.setWidth(cursor.getInt(cursor.getColumnIndex(FileListColumns.TRANSACTION_ID)));
        item.setSummary(cursor.getString(cursor.getColumnIndex(FileListColumns.DOWNLOAD_URL)));
        item.setTag(cursor.getString(cursor.getColumnIndex(FileListColumns.THUMBNAIL_URL)));
        item.setHeight(cursor.getInt(cursor.getColumnIndex(FileListColumns.PROGRESS)));
        item.setStatus(cursor.getInt(cursor.getColumnIndex(FileListColumns.AUTHORITY)));
        item.setDescription(cursor.getString(cursor.getColumnIndex(FileListColumns.VERSION)));
        item.setIndex(cursor.getInt(cursor.getColumnIndex(FileListColumns.CATEGORY)));
        return item;
    }

    // 根据fid查询item
    public StateData findByFid(String fid) {
        // fid is bound as a selection argument rather than concatenated into the SQL.
        return findFirstBySelection(FileListColumns.FID + " = ? ", new String[]{fid});
    }

    public StateData findByMd5(String md5) {
        return findFirstBySelection(FileListColumns.MD5 + " = ? ", new String[]{md5});
    }

    // 删除Item
    public boolean deleteItem(StateData item) {
        // Deletes by the item's title, which holds fid; a null item or empty title returns false
        // without touching the database.
        return null != item && !TextUtils.isEmpty(item.getTitle()) && deleteWhere(FileListColumns.FID + " = ? ", new String[]{item.getTitle()});
    }

    // 根据fid删除Item
    public boolean deleteByFid(String fid) {
        // A null or empty fid returns false before deleteWhere runs.
        return !TextUtils.isEmpty(fid) && deleteWhere(FileListColumns.FID + " = ? ", new String[]{fid});
    }

    @Override
    public ContentValues toContentValues(StateData item) {
        ContentValues cv = new ContentValues();
        // Writes the same pairing that fromCursor reads; FileListColumns.ID is not among the
        // values.
        cv.put(FileListColumns.FID, item.getTitle());
        cv.put(FileListColumns.PATH, item.getSubtitle());
        cv.put(FileListColumns.NAME, item.getAuthor());
        cv.put(FileListColumns.SUFFIX, item.getContent());
        cv.put(FileListColumns.FROM_IMID, item.getTimestamp());
        cv.put(FileListColumns.TO_IMID, item.getBaseTime());
        cv.put(FileListColumns.GID, item.getExpireTime());
        cv.put(FileListColumns.STATUS, item.getLevel());
        cv.put(FileListColumns.MD5, item.getUrl());
        cv.put(FileListColumns.BMD5, item.getLabel());
        cv.put(FileListColumns.MSG_ID, item.getToken());
        cv.put(FileListColumns.OP_TYPE, item.getCount());
        cv.put(FileListColumns.TARGET_TYPE, item.getTotal());
        cv.put(FileListColumns.TIME, item.getSequence());
        cv.put(FileListColumns.SIZE, item.getOffset());
        cv.put(FileListColumns.UPLOAD_USER_NAME, item.getPath());
        cv.put(FileListColumns.TRANSACTION_ID, item.getWidth());
        cv.put(FileListColumns.DOWNLOAD_URL, item.getSummary());
        cv.put(FileListColumns.THUMBNAIL_URL, item.getTag());
        cv.put(FileListColumns.PROGRESS, item.getHeight());
        cv.put(FileListColumns.AUTHORITY, item.getStatus());
        cv.put(FileListColumns.VERSION, item.getDescription());
        cv.put(FileListColumns.CATEGORY, item.getIndex());
        return cv;
    }

    public boolean insertItem(StateData item) {
        // Rows without a fid are rejected with false, so each row stored through this method has a
        // fid for the update and delete lookups.
        return null != item && !TextUtils.isEmpty(item.getTitle()) && replaceEntity(item);
    }

    public Set<String> getCompletedFileIds() {
        // Status 3 is passed as a bind argument; rows come back ordered by name, but the HashSet
        // does not keep that order and folds duplicate fids into one.
        List<StateData> items = listWhere(FileListColumns.STATUS + " = ? ", new String[]{String.valueOf(3)}, FileListColumns.NAME);
        Set<String> ids = new HashSet<>();
        for (StateData item : items) {
            ids.add(item.getTitle());
        }
        return ids;
    }

    public Set<String> getCompletedFileIdsByGid(long gid) {
        // Same as getCompletedFileIds with gid added to the selection, e.g. gid 7 gives the
        // arguments 3 and 7.
        List<StateData> items = listWhere(FileListColumns.STATUS + " = ? AND " + FileListColumns.GID + " = ? ", new String[]{String.valueOf(3), String.valueOf(gid)}, FileListColumns.NAME);
        Set<String> ids = new HashSet<>();
        for (StateData item : items) {
            ids.add(item.getTitle());
        }
        return ids;
    }

    public List<StateData> getCompletedItems() {
        return listWhere(FileListColumns.STATUS + " = ? ", new String[]{"3"}, FileListColumns.NAME);
    }

    public List<StateData> getUnfinishedItemsByGid(long gid) {
        // Rows of the group whose status is not 3, in no stated order; SQL != also leaves out rows
        // whose status is NULL.
        return listWhere(FileListColumns.GID + " = ? AND " + FileListColumns.STATUS + " != ? ", new String[]{"" + gid, "3"}, null);
    }

    /**
     * 将所有状态不为1的条目置为状态5
     */
    public boolean cancelAllTasks() {
        ContentValues cv = new ContentValues();
        cv.put(FileListColumns.STATUS, 5);
        // Every row whose status is not 1 becomes 5, including rows already at 3; the return value
        // is updateWhere's.
        return updateWhere(cv, FileListColumns.STATUS + " != ? ", new String[]{"1"});
    }

    public boolean updatePath(String fid, String path) {
        ContentValues cv = new ContentValues();
        cv.put(FileListColumns.PATH, path);
        // Each update method sets only its listed columns on rows whose fid matches, through
        // updateWhereString.
        return updateWhereString(cv, FileListColumns.FID, fid);
    }

    public boolean updateStatus(String fid, int status) {
        ContentValues cv = new ContentValues();
        cv.put(FileListColumns.STATUS, status);
        return updateWhereString(cv, FileListColumns.FID, fid);
    }

    public boolean updateStatusAndOpType(String fid, int status, int opType) {
        ContentValues cv = new ContentValues();
        cv.put(FileListColumns.STATUS, status);
        cv.put(FileListColumns.OP_TYPE, opType);
        return updateWhereString(cv, FileListColumns.FID, fid);
    }

    public boolean updateProgressTransactionStatus(String fid, int status, int transactionId, int progress) {
        ContentValues cv = new ContentValues();
        cv.put(FileListColumns.PROGRESS, progress);
        cv.put(FileListColumns.TRANSACTION_ID, transactionId);
        cv.put(FileListColumns.STATUS, status);
        return updateWhereString(cv, FileListColumns.FID, fid);
    }

    public boolean updateMsgId(String fid, String msgId) {
        ContentValues cv = new ContentValues();
        cv.put(FileListColumns.MSG_ID, msgId);
        return updateWhereString(cv, FileListColumns.FID, fid);
    }

    public boolean updateTransferInfo(String fid, long offset, long time, int status, String path) {
        ContentValues cv = new ContentValues();
        // offset is stored in the size column, alongside time, status and path.
        cv.put(FileListColumns.TIME, time);
        cv.put(FileListColumns.STATUS, status);
        cv.put(FileListColumns.PATH, path);
        cv.put(FileListColumns.SIZE, offset);
        return updateWhereString(cv, FileListColumns.FID, fid);
    }

    public boolean updateStatusAndTransaction(String fid, int status, int transactionId) {
        ContentValues cv = new ContentValues();
        cv.put(FileListColumns.STATUS, status);
        cv.put(FileListColumns.TRANSACTION_ID, transactionId);
        return updateWhereString(cv, FileListColumns.FID, fid);
    }

    public boolean updateTransactionId(String fid, int transactionId) {
        ContentValues cv = new ContentValues();
        cv.put(FileListColumns.TRANSACTION_ID, transactionId);
        return updateWhereString(cv, FileListColumns.FID, fid);
    }

    /**
     * 使用指定的数据库构造，并注册为当前用户的实例
     */
    public FileListDB(SecureDbHelper mDb) {
        // Registers this DAO under the current user's key, replacing any cached one; a null user
        // id gives the key null_FileListDBUtil.
        super(mDb);
        String userId = AccountManager2.getInstance().getUserIdString();
        String key = userId + "_" + TAG;
        instances.put(key, this);
    }
}
