/*
 * Stores note details for the signed-in user in a per-user note database, mapping
 * NoteDetailsEntity objects to and from rows of the note table. getInstance keeps one DAO per user
 * id in the inherited instances map. Each DAO's constructor makes sure one NoteSQLHelper exists
 * for its database name in the shared helpers map. toContentValues and fromCursor mirror each
 * other over the same columns: the file list and chat source are stored as JSON text, and the two
 * boolean flags as 1 or 0.
 */
package app.notes;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.notes.bean.NotesChatSourceEntity;

import account2.AccountManager2;
import app.db.BaseDao;
import app.db.NoteSQLHelper;

public class NoteDetailsDao extends BaseDao<NoteDetailsEntity> {

    /**
     * TAG also forms the cache key userId + '_' + TAG under which this DAO sits in the instances
     * map.
     */
    public static final String TAG = "NoteListDBUtil";

    /**
     * The list includes _id, so a cursor queried with these columns has every field fromCursor
     * reads. getColumnIndex returns -1 for a column the cursor lacks.
     */
    public static final String[] COLUMNS = {
            NoteColumns.ID,
            NoteColumns.NOTE_ID,
            NoteColumns.TITLE,
            NoteColumns.ABSTRACT,
            NoteColumns.CONTENT,
            NoteColumns.CONTENT_MD5,
            NoteColumns.FILE,
            NoteColumns.FROM_TYPE,
            NoteColumns.FORMAT,
            NoteColumns.CHAT_SOURCE,
            NoteColumns.TAGS,
            NoteColumns.DIRECTORY_ID,
            NoteColumns.CREATE_TIME,
            NoteColumns.UPDATE_TIME,
            NoteColumns.LAST_UPDATE_TIME,
            NoteColumns.MODIFY_TIME,
            NoteColumns.IS_STICKED,
            NoteColumns.IS_SHARED,
            NoteColumns.IS_DELETE,
            NoteColumns.IS_SYNCED,
            NoteColumns.SHARE_ID,
            NoteColumns.EXTRA_INFO
    };

    /**
     * Returns null when no user id is available, and the result goes to logNullDbUser either way.
     * Double-checked locking on the class lock keeps two threads from creating separate DAOs for
     * one user, because the second lookup inside the lock sees an instance stored by whichever
     * thread got there first.
     */
    public static NoteDetailsDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        NoteDetailsDao noteListDao = null;
        if (!TextUtils.isEmpty(userId)) {
            noteListDao = (NoteDetailsDao) instances.get(userId + '_' + TAG);
            if (noteListDao == null) {
                synchronized (NoteDetailsDao.class) {
                    noteListDao = (NoteDetailsDao) instances.get(userId + '_' + TAG);
                    if (noteListDao == null) {
                        noteListDao = new NoteDetailsDao(userId);
                        instances.put(userId + '_' + TAG, noteListDao);
                    }
                }
            }
        }

        logNullDbUser(noteListDao, userId, TAG);

        return noteListDao;
    }

    /**
     * The database name comes from the user id. A NoteSQLHelper is created only if none is
     * registered under that name, under the same class lock as getInstance, so DAOs for one
     * database share one helper.
     */
    public NoteDetailsDao(String userId) {
        dbName = SqliteCipherLogic.getNoteDbName(userId);
        synchronized (NoteDetailsDao.class) {
            NoteSQLHelper noteSQLHelper = (NoteSQLHelper) helpers.get(dbName);
            if (noteSQLHelper == null) {
                noteSQLHelper = new NoteSQLHelper(dbName);
                helpers.put(dbName, noteSQLHelper);
            }
        }
    }

    @Override
    public String getTableName() {
        return NoteColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    /**
     * _id is not written here; toContentValuesWithId adds it for callers that need it. The
     * ABSTRACT column stores the entity's remark, and the file list and chat source are stored as
     * JSON strings produced by fastjson.
     */
    @Override
    public ContentValues toContentValues(NoteDetailsEntity entity) {
        ContentValues values = new ContentValues();
        values.put(NoteColumns.NOTE_ID, entity.getNoteId());
        values.put(NoteColumns.TITLE, entity.getTitle());
        values.put(NoteColumns.ABSTRACT, entity.getRemark());
        values.put(NoteColumns.CONTENT, entity.getContent());
        values.put(NoteColumns.CONTENT_MD5, entity.getContentMD5());
        values.put(NoteColumns.FILE, JSON.toJSONString(entity.getFiles()));
        values.put(NoteColumns.FROM_TYPE, entity.getFromType());
        values.put(NoteColumns.FORMAT, entity.getFormat());
        values.put(NoteColumns.CHAT_SOURCE, JSON.toJSONString(entity.getChatSource()));
        values.put(NoteColumns.TAGS, entity.getTags());
        values.put(NoteColumns.DIRECTORY_ID, entity.getDirectoryId());
        values.put(NoteColumns.CREATE_TIME, entity.getCreateTime());
        values.put(NoteColumns.UPDATE_TIME, entity.getUpdateTime());
        values.put(NoteColumns.LAST_UPDATE_TIME, entity.getLastUpdateTime());
        values.put(NoteColumns.MODIFY_TIME, entity.getModifyTime());
        values.put(NoteColumns.IS_STICKED, entity.getIsSticked());
        values.put(NoteColumns.IS_SHARED, entity.getIsShared());
        // The flags go in as Boolean values, which SQLite stores as 1 or 0, and fromCursor reads
        // them back by comparing with 1.
        values.put(NoteColumns.IS_SYNCED, entity.isSynced());
        values.put(NoteColumns.IS_DELETE, entity.isDelete());
        values.put(NoteColumns.SHARE_ID, entity.getSharedId());
        values.put(NoteColumns.EXTRA_INFO, entity.getExtraInfo());
        return values;
    }

    /**
     * A null cursor yields null. Otherwise the cursor must already sit on a row. Each field is
     * looked up by column name, so the column order in the query does not matter.
     */
    @Override
    public NoteDetailsEntity fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        NoteDetailsEntity noteEntity = new NoteDetailsEntity();
        noteEntity.setId(cursor.getInt(cursor.getColumnIndex(NoteColumns.ID)));
        noteEntity.setNoteId(cursor.getLong(cursor.getColumnIndex(NoteColumns.NOTE_ID)));
        noteEntity.setTitle(cursor.getString(cursor.getColumnIndex(NoteColumns.TITLE)));
        noteEntity.setRemark(cursor.getString(cursor.getColumnIndex(NoteColumns.ABSTRACT)));
        noteEntity.setContent(cursor.getString(cursor.getColumnIndex(NoteColumns.CONTENT)));
        noteEntity.setContentMD5(cursor.getString(cursor.getColumnIndex(NoteColumns.CONTENT_MD5)));
        // The JSON columns are parsed back into a NoteFilesEntity list and a
        // NotesChatSourceEntity, matching the JSON.toJSONString calls in toContentValues.
        noteEntity.setFiles(JSON.parseArray(cursor.getString(cursor.getColumnIndex(NoteColumns.FILE)), NoteFilesEntity.class));
        noteEntity.setFromType(cursor.getInt(cursor.getColumnIndex(NoteColumns.FROM_TYPE)));
        noteEntity.setFormat(cursor.getInt(cursor.getColumnIndex(NoteColumns.FORMAT)));
        noteEntity.setChatSource(JSON.parseObject(cursor.getString(cursor.getColumnIndex(NoteColumns.CHAT_SOURCE)), NotesChatSourceEntity.class));
        noteEntity.setTags(cursor.getString(cursor.getColumnIndex(NoteColumns.TAGS)));
        noteEntity.setDirectoryId(cursor.getString(cursor.getColumnIndex(NoteColumns.DIRECTORY_ID)));
        noteEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex(NoteColumns.CREATE_TIME)));
        noteEntity.setUpdateTime(cursor.getLong(cursor.getColumnIndex(NoteColumns.UPDATE_TIME)));
        noteEntity.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex(NoteColumns.LAST_UPDATE_TIME)));
        noteEntity.setModifyTime(cursor.getLong(cursor.getColumnIndex(NoteColumns.MODIFY_TIME)));
        noteEntity.setIsSticked(cursor.getInt(cursor.getColumnIndex(NoteColumns.IS_STICKED)));
        noteEntity.setIsShared(cursor.getInt(cursor.getColumnIndex(NoteColumns.IS_SHARED)));
        // Any stored value other than 1 reads as false.
        noteEntity.setSynced(cursor.getInt(cursor.getColumnIndex(NoteColumns.IS_SYNCED)) == 1);
        noteEntity.setDelete(cursor.getInt(cursor.getColumnIndex(NoteColumns.IS_DELETE)) == 1);
        noteEntity.setSharedId(cursor.getString(cursor.getColumnIndex(NoteColumns.SHARE_ID)));
        noteEntity.setExtraInfo(cursor.getString(cursor.getColumnIndex(NoteColumns.EXTRA_INFO)));
        return noteEntity;
    }

    /**
     * Behaves the same as fromCursor, including returning null for a null cursor.
     */
    public NoteDetailsEntity readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Returns the same values as toContentValues, plus _id taken from the entity, so the row id
     * travels with the other columns.
     */
    public ContentValues toContentValuesWithId(NoteDetailsEntity entity) {
        ContentValues values = toContentValues(entity);
        values.put(NoteColumns.ID, entity.getId());
        return values;
    }
}
