/*
 * Maps MoviePlayRecord objects to and from the table named by CloudFileTable2.MOVIE_PLAY_TABLE,
 * where the MOVIE_ID column holds recordId and is the key for lookup and save. getInstance returns
 * one instance per signed-in user from the shared instances cache. The inherited BaseDao helpers
 * read rows through fromCursor and write them through toContentValues.
 */
package com.baidu.hi.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.entity.MoviePlayRecord;

import account2.AccountManager2;
import app.db.BaseDao;
import app.db.CloudFileTable2;

/**
 * The movie_play table: where each movie was left off, one row per recordId.
 */
public class PlayRecordDao extends BaseDao<MoviePlayRecord> {

    public static final String TAG = "PlayRecordDao";

    /**
     * Columns read back for each row. fromCursor finds each by name, so the order here does not
     * matter to it.
     */
    public static final String[] COLUMNS = new String[] {
            CloudFileTable2.ID,
            CloudFileTable2.MOVIE_ID,
            CloudFileTable2.PATH,
            CloudFileTable2.IS_CLOUD,
            CloudFileTable2.POSITION
    };

    public PlayRecordDao(String dbUser) {
        super(dbUser);
    }

    /**
     * Cached per user like the other tables' helpers; null without a user id.
     */
    public static PlayRecordDao getInstance() {
        String dbUser = AccountManager2.getInstance().getUserIdString();
        PlayRecordDao object = null;

        if (dbUser != null && !dbUser.isEmpty()) {
            // The key combines the user id and TAG, so different users and different tables never
            // share a cache entry.
            String key = dbUser + "_" + TAG;
            object = (PlayRecordDao) instances.get(key);
            if (object == null) {
                synchronized (PlayRecordDao.class) {
                    // The second lookup inside the lock stops two threads that both missed from
                    // each creating and storing an instance.
                    object = (PlayRecordDao) instances.get(key);
                    if (object == null) {
                        object = new PlayRecordDao(dbUser);
                        instances.put(key, object);
                    }
                }
            }
        }

        // Called even when object is null, which is the case when no user id is available.
        logNullDbUser(object, dbUser, TAG);
        return object;
    }

    public MoviePlayRecord findById(String recordId) {
        // First row whose MOVIE_ID equals recordId, with no ordering given; most likely null when
        // no row matches.
        return super.findFirstOrdered(CloudFileTable2.MOVIE_ID + "=?", new String[]{recordId}, null);
    }

    /**
     * Updates the row of the record's id, or adds one.
     */
    public boolean save(MoviePlayRecord record) {
        // Updates first and inserts only when the update returns false, so saving the same
        // recordId again overwrites its row instead of adding one. An insert result of -1 counts
        // as failure.
        return updateWhereString(toContentValues(record), CloudFileTable2.MOVIE_ID, record.recordId)
                || insertEntity(record) != -1;
    }

    @Override
    public MoviePlayRecord fromCursor(Cursor cursor) {
        MoviePlayRecord record = new MoviePlayRecord();
        record.id = cursor.getInt(cursor.getColumnIndex(CloudFileTable2.ID));
        // MOVIE_ID is read back into recordId, the same field that findById and save match on.
        record.recordId = cursor.getString(cursor.getColumnIndex(CloudFileTable2.MOVIE_ID));
        record.path = cursor.getString(cursor.getColumnIndex(CloudFileTable2.PATH));
        record.sourceType = cursor.getInt(cursor.getColumnIndex(CloudFileTable2.IS_CLOUD));
        record.position = cursor.getInt(cursor.getColumnIndex(CloudFileTable2.POSITION));
        return record;
    }

    @Override
    public ContentValues toContentValues(MoviePlayRecord record) {
        ContentValues cv = new ContentValues();
        // The ID column is never put, so an update keeps the row's id and an insert leaves it to
        // the table.
        cv.put(CloudFileTable2.MOVIE_ID, record.recordId);
        cv.put(CloudFileTable2.PATH, record.path);
        cv.put(CloudFileTable2.IS_CLOUD, record.sourceType);
        cv.put(CloudFileTable2.POSITION, record.position);
        return cv;
    }

    @Override
    public String getTableName() {
        return CloudFileTable2.MOVIE_PLAY_TABLE;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }
}
